/*
 * Sends daily ranking points to the server's "updaterank" call. When the parsed reply status is 1,
 * it marks each day in daysToMark as sent in the local ranking database. The string parameters are
 * date and points pairs, which createParamsAsJsonArray packs into one request argument. Connection
 * error toasts are turned off for this task.
 */
package koala.my.communication;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ExceptionResolver;
import koala.my.database.RankingAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRankingUpdater extends AsyncLoader {
	private final String LOG_TAG = "gameAsyncRankingUpdater";
	private String API_CALL = "updaterank";
	private final String PARTS = "parts";
	private final String DATE = "date";
	private final String POINTS = "points";
	int responseStatus;
	private ArrayList<Integer> daysToMark;
	private ParseJsonRankingUpdater parseJsonRankingUpdater;

	public AsyncRankingUpdater(Context context, ArrayList<Integer> daysToMark) {
		super(context);
		setConnectionErrorToastEnabled(false);
		this.daysToMark = daysToMark;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String responseString = null;
		try {
			responseString = serverCommunication.httpRequestToServer(context, API_CALL, createParamsAsJsonArray(params));
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			exception = e;
			return -2;
		} catch (Exception e) {
			exception = e;
			return -2;
		}
		int responseStatus;
		try {
			parseJsonRankingUpdater = new ParseJsonRankingUpdater();
			responseStatus = parseJsonRankingUpdater.parse(responseString);
		} catch (Exception e) {
			exception = e;
			return -1;
		}
		// The status from ParseJsonRankingUpdater becomes the result code; -2 and -1 mean the
		// request or the parsing threw.
		return responseStatus;
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		if (resultCode == 1) {
			Log.i(LOG_TAG,"Updating rank on server ended succesfully - mark packages in database as sent.");
			RankingAdapter gameficationRankingAdapter = new RankingAdapter(context);
			// The database is opened once around the loop and closed after every day is marked.
			gameficationRankingAdapter.open();
			for (Integer day : daysToMark)
				gameficationRankingAdapter.markAsSent(day);
			gameficationRankingAdapter.close();
			super.onPostExecute(resultCode);
		}
	}

	/**
	 * Params must come in pairs, date then points; an odd count makes params[i + 1] throw
	 * ArrayIndexOutOfBoundsException, which the JSONException handler does not catch. Example:
	 * {"a","10","b","5"} gives parts:[{"date":"a","points":"10"},{"date":"b","points":"5"}].
	 */
	private String createParamsAsJsonArray(String[] params) {
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < params.length; i += 2) {
			JSONObject jObject = new JSONObject();
			try {
				jObject.put(DATE, params[i]);
				jObject.put(POINTS, params[i + 1]);
			} catch (JSONException e) {
				ExceptionResolver.reportExceptionAndShowMsg(e);
			}
			jArray.put(jObject);
		}
		Log.i(LOG_TAG, "JSONArray to send: " + PARTS + ":" + jArray.toString());
		return PARTS + ":" + jArray.toString();
	}
}
