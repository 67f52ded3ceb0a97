/*
 * Downloads the ids of the dictionaries owned by the logged-in user and saves them to shared
 * preferences under "array_user_dicts". doInBackground checks the session held in the default
 * shared preferences and sends the session key with "getmydictionarylist". It then reads the
 * status from the first object of the reply array and hands that object's "dicts" array to
 * parseDictionaryArray. It returns ERROR_NOT_LOGGED_IN without a session, -2 for a failed request,
 * -1 for any failure while reading the reply, and otherwise the server's status.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import koala.core.R;
import koala.core.SharedPreferencesArray;
import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.session.SessionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMyDictionariesListDownloader extends AsyncLoader {
	
	SharedPreferences defaultSharedPreferences;
	
	private static final String JSON_PARAMETER_DICT_ID = "id";
	private static final String JSON_PARAMETER_DICTIONARY_ARRAY = "dicts";
	public static String API_CALL = "getmydictionarylist";
	private static final String LOG_TAG = "AsyncMyDictionariesListDownloader";
	/**
	 * Returned before any request is made.
	 */
	private static final int ERROR_NOT_LOGGED_IN = -2137;
	
	public AsyncMyDictionariesListDownloader(Context context) {
		super(context);
		
		setDialogMessage(context.getString(R.string.logging_in_));
		defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	@Override
	protected Integer doInBackground(String... params) {
		SessionHelper sessionHelper = SessionHelper.getInstance(
				defaultSharedPreferences);
		Integer result;
		
		// Gosc nie pobierze sobie przeciez listy swoich slowek :)
		if (!sessionHelper.isLoggedIn())
			return ERROR_NOT_LOGGED_IN;
		String string = sessionHelper.getSessionKey();
		String response;
			
		try {
			response = serverCommunication.httpRequestToServer(context,
				API_CALL,
				"session:" + string);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			exception = e;
			return -2;
		} catch (Exception e) {			
			exception = e;
			Log.e(LOG_TAG, e.getMessage());
			return -2;
		}		
		
		try {
			JSONArray jsonArray = new JSONArray(response);
			JSONObject jsonObject = jsonArray.getJSONObject(0);		
			// Status is parsed before the array, so a non-numeric status lands in the catch and
			// gives -1 even if "dicts" is present.
			result = Integer.parseInt(getJsonString(jsonObject, "status"));
			JSONArray dictionaryArray = getJsonArray(jsonObject, JSON_PARAMETER_DICTIONARY_ARRAY);
			// Saving happens inside the try, so a failure here returns -1.
			parseDictionaryArray(dictionaryArray);
		} catch (Exception e) {
			exception = e;
			Log.e(LOG_TAG, e.getMessage());
			return -1;
		}
		return result;
	}

	private void parseDictionaryArray(JSONArray dictionaryArray) {	
		// The array is sized from the reply. An entry whose id can't be read is only logged and
		// stays null in the saved array. For example, three entries with the second lacking "id"
		// save {5, null, 9}.
		Long[] dictIds = new Long[dictionaryArray.length()];

		for (int i = 0; i < dictionaryArray.length(); i++) {
			try {
				dictIds[i] = dictionaryArray.getJSONObject(i).getLong(JSON_PARAMETER_DICT_ID);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "Error parsing array!");
			}
		}
		
		SharedPreferencesArray.saveArray(dictIds, "array_user_dicts", 
				context);
	}
	

}
