package koala.core.communication.dictionary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import koala.core.R;
import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads count of dictionaries matching a dictionary list search.
 * 
 * Takes a mode id parameter (what list of dictionaries we want to count).
 * Also can take 2 optional parameters (category id and search phrase).
 * Modes:
 * 0 NEW dictionaries
 * 1 BEST MATCH dictionaries
 * 2 BEST PAID dictionaries
 * 
 * If a handler is given, the count is sent to it as the message object.
 * 
 */

public class AsyncDictionaryCountDownloader extends AsyncLoader {

	private static final String LOG_TAG = "AsyncDictionaryCountDownloader";
	private static String API_CALL = "getdictionarycount";
	
	private static final String JSON_STRING_DICTSUM = "dictsnum";
	
	public static final int MODE_NEW = 0;
	public static final int MODE_BEST_MATCH = 1;
	public static final int MODE_BEST_PAID = 2;
	/**
	 * The index equals the matching MODE_ constant, for example MODES[MODE_BEST_PAID] is
	 * "best_paid", so the order of this array and those constants must stay in step.
	 */
	public static final String[] MODES = {"new",
										   "best_match",
										   "best_paid"};
	//Returned values:
	
	/**
	 * Invalid mode id passed to execute as the first parameter. First parameter must be
	 * an index into MODES.
	 */
	public static final int ERROR_MODE_INVALID		= -1339;
	/**
	 * A parameter of execute() couldn't be parsed as a number.
	 */
	public static final int ERROR_INVALID_TYPE		= -1338;
	private Handler handler;
	private int dictionaryCount;
	
	public AsyncDictionaryCountDownloader(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setDialogMessage(context.getString(R.string.downloading_dictionary_list));
	}
	
	public AsyncDictionaryCountDownloader(Context context) {
		super(context);
		setDialogMessage(context.getString(R.string.downloading_dictionary_list));
	}

	@Override
	protected Integer doInBackground(String... path) {
		
		// These fields are always sent. Example full string:
		// "source:2|lang1:N|lang2:L|mode:new|category:5|type:2|keywords:cat".
		String apiCallParams = "source:2|lang1:" + nativeLangId + "|lang2:"
				+ learningLangId;
		String mode = null;
		long category = -1;
		String keywords = null;
		
		//Interpreting parameters
		if (path[0] != null) {
			try {
				int modeId = Integer.parseInt(path[0]);
				if ((modeId < 0) || (modeId >= MODES.length)) {
					Log.e(LOG_TAG, "Mode id out of range (unknown mode)!!! Aborting task!");
					return ERROR_MODE_INVALID;
				}
				mode = MODES[modeId];
			} catch (NumberFormatException e) {
				Log.e(LOG_TAG, "First parameter of execute() must be a mode id (int)!!! Aborting task!");
				return ERROR_INVALID_TYPE;
			}
		}
		if ((path.length >= 2) &&  (path[1] != null)) {
			try {
				category = Long.parseLong(path[1]);
			} catch (NumberFormatException e) {
				Log.e(LOG_TAG, "Second parameter of execute() must be a category id (int)!!!" +
						" Aborting task!");
				return ERROR_INVALID_TYPE;
			}
		}
		if ((path.length >= 3) &&  (path[2] != null)) {
			keywords = path[2];
		}
		
		if (mode != null) {
			apiCallParams += "|mode:" + mode;
		}
		// Any category of 0 or below, including the default -1, omits the category filter.
		if (category > 0) {
			apiCallParams += "|category:" + category;
		}
		
		String responseString;
		
		// type is 2 when keywords are given and 1 otherwise. The keywords are not encoded, so a
		// "|" or ":" in them adds extra fields.
		if (keywords != null) {
			apiCallParams += "|type:2";
			apiCallParams += "|keywords:" + keywords;
		} else {
			apiCallParams += "|type:1";
		}
		
		try {
			responseString = serverCommunication.httpRequestToServer(
													context, API_CALL, apiCallParams); 
			// call API
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			exception = e;
			return -2;
		} catch (Exception e) {
			exception = e;
			return -2;
		}

		try {
			dictionaryCount = parseResponse(responseString);
			// The message is sent from the background thread and delivered on the handler's own
			// thread. A malformed count of -1 is still sent, and the task returns 1.
			if (handler != null) {
				Message message = new Message();
				message.obj = dictionaryCount;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			exception = e;
			return -1;
		}
		return 1;
	}	
	
	/**
	 * Loads count of dictionaries from JSON object recieved from server.
	 * @param serverResponse
	 * @return count of dictionaries, or -1 if the count is malformed
	 * @throws JSONException 
	 * @throws ApiErrorException 
	 */
	private int parseResponse(String serverResponse) throws ApiErrorException, JSONException {

		veryfiyResponse(serverResponse);
		JSONArray serverResponseArray = new JSONArray(serverResponse);
        JSONObject serverResponseObject = serverResponseArray.getJSONObject(0);
        												/*No need to check, veryfiyResponse(...), called on top, does it*/
		int dictSum = -1;
		// The count arrives as a string, so "12" gives 12. A non-numeric value gives -1 without
		// throwing.
		String dictSumString = getJsonString(serverResponseObject, JSON_STRING_DICTSUM);
		try {
			   dictSum = Integer.parseInt(dictSumString);
			} catch(NumberFormatException nfe) {
			   Log.e(LOG_TAG, "Server response malformed!!!");
			}

		return dictSum;
	}
}
