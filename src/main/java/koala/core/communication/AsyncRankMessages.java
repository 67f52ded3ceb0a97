/*
 * Fetches rank messages from the server in the background and, back on the UI thread, turns the
 * first parsed message into a notification that opens the supplied intent. The request result is
 * kept in the response field by doInBackground, and onPostExecute parses it before handing over to
 * AsyncLoader, which reports any exception stored during the request.
 */
package koala.core.communication;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import koala.core.R;
import koala.core.alarms.NotificationCreator;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.ExceptionResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches rank messages from the server and shows a notification about the
 * user who just beat this one.
 */
public class AsyncRankMessages extends AsyncLoader {
	private static final String API_CALL = "getRankMessages";

	private String response = null;

	// JSON keys
	private final String BEATS = "beats";
	private final String ID = "id";
	private final String NAME = "name";

	private Intent dialogIntent;

	public AsyncRankMessages(Context context, Intent dialogIntent) {
		super(context);
		this.dialogIntent = dialogIntent;
	}

	/**
	 * A failed request leaves response null and stores the exception, so onPostExecute skips
	 * parsing and the parent reports the error for the negative result.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		try {
			response = serverCommunication.httpRequestToServer(context, API_CALL);

		} catch (Exception e) {
			exception = e;
			return CommunicationConsts.ERROR_API_CONNECTION;
		}

		return CommunicationConsts.STATUS_OK;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			// Parse failures are reported here and never reach the parent; a non-numeric status
			// throws NumberFormatException, which this catch also handles.
			if (response != null) {
				parse(response);
			}
		} catch (Exception ex) {
			ExceptionResolver.reportExceptionAndShowMsg(ex, "recived responce: "
					+ response, true);
		}

		super.onPostExecute(result);
	}

	public Object parse(String response) throws JSONException, ApiErrorException {
		JSONArray ja = new JSONArray(response);

		JSONObject jo = ja.getJSONObject(0);

		Object isOk = null;
		// A missing status reads as "0" through getJsonString, so it takes the API error branch.
		int m = Integer.parseInt(getJsonString(jo,
				CommunicationConsts.STATUS_PARAM));

		switch (m) {
		case 0: // API error
			Log.i(this.toString(),
					"AsyncDictListLoader::onPostExecute -> server returned status 0 (API error)");
			throw new JSONException(context.getString(R.string.error_occured));

		case 1: // new beat messages
			// The beats value is itself parsed as a JSON array, and only its first element is
			// used; the case then falls through into default with jo pointing at that element.
			JSONArray beatsArray = new JSONArray(jo.getString(BEATS));
			jo = beatsArray.getJSONObject(0);
			if (jo == null) {
				break;
			}
		// Any status other than 0, 1 or 2 also lands here, reading the name from the top-level
		// object.
		default:

			NotificationCreator gn = new NotificationCreator(context);
			String msg = String
					.format(context.getString(R.string.just_beat_you),
							jo.getString(NAME));
			gn.createNotification(msg, dialogIntent);
			isOk = 1;
			break;
		// Status 2 shows nothing and leaves the result null.
		case 2:
			break;
		}
		return isOk;
	}
}
