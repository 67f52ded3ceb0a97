package koala.core.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.R;
import koala.core.Utilities;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;
import koala.core.data.exceptions.ExceptionResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is parent class for all loading tasks which want to provide
 * progress dialogs.
 * 
 * 
 */

public abstract class AsyncLoader extends AsyncWithDialog<String, Integer> {
	protected static final String STATUS_JSON_STRING = "status";
	public static final int RETURN_OK = 1;

	private final String LOG_TAG = "AsyncLoader";

	protected ServerCommunication serverCommunication;
	protected SharedPreferences sharedPreference;

	/*
	 * ! Dictionaries to add (if any) !
	 */
	protected ArrayList<Dictionary> dictionariesToAdd;
	protected Exception exception;
	protected int nativeLangId;
	protected int learningLangId;

	private boolean isConnectionErrorToastEnabled = true;

	protected String exceptionDetail;

	/**
	 * Default constructor for <i>Async</i> classes
	 * 
	 * @param context
	 */
	public AsyncLoader(Context context) {
		super(context);

		Log.i(LOG_TAG, ">>> object creating <<<");

		serverCommunication = new ServerCommunication();
		sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);

		// -1 means the language has not been chosen yet.
		nativeLangId = sharedPreference.getInt("nativeLangId", -1);
		learningLangId = sharedPreference.getInt("learningLangId", -1);
	}

	/**
	 * Checks connectivity state before every AsyncTask operation execution
	 * and cancels the task when the device is offline.
	 */
	@Override
	protected void onPreExecute() {
		// Cancelling here still lets doInBackground start, but afterwards onCancelled runs instead
		// of onPostExecute.
		if (!Utilities.isOnline(context, false)) {
			if (isConnectionErrorToastEnabled())
				CoreKoalaApplication.showToast(context,
						R.string.you_need_internet_connection);

			Log.e(this.toString(), " <-> OFFLINE. CAN NOT CONTACT EDUKOALA API");
			cancel(true);
		}

		// Called after the cancel so the progress dialog is shown even for a cancelled task;
		// onCancelled dismisses it again.
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {

		// report failures that carried an exception
		if (result < 0 && exception != null) {
			reportException(exception);
		}

		// Unboxing result fails with a NullPointerException if a subclass returns null.
		Log.i("AsyncLoader", "onPostExecute(" + result.toString() + ") called");
		super.onPostExecute(result);
	}

	final protected void reportException(Exception ex) {

		// IOExceptions are not sent to the resolver, only logged and shown as a toast.
		if (!(ex instanceof IOException)) {
			ExceptionResolver.reportExceptionAndShowMsg(ex, true);
		}

		Log.e("AsyncLoader", "ERROR OCCURED IN " + toString() + " : " + ex.toString() + ex.getMessage());

		String msg;
		if (ex instanceof DeviceOfflineException) {
			msg = context.getString(R.string.you_need_internet_connection);
		} else {
			msg = context.getString(R.string.api_error);
		}

		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 
	 * @param response
	 *            string from api
	 * @return 1 if returned status code is not 0
	 * @throws JSONException
	 * @throws ApiErrorException
	 *             if got status node, but it is 0.
	 */
	protected int veryfiyResponse(String response) throws JSONException,
			ApiErrorException {
		// The API wraps its reply in a JSON array; only the first object is read.
		JSONObject jo = new JSONArray(response).getJSONObject(0);

		// A missing status field also reads as "0", so it is treated the same as an explicit
		// status 0 and throws.
		if (getJsonString(jo, AsyncLoader.STATUS_JSON_STRING).equals(
				CommunicationConsts.STATUS_CODE_ZER0)) {
			throw new ApiErrorException(context.getString(R.string.error_occured));
		}
		return RETURN_OK;
	}

	/**
	 * 
	 * @param response
	 * @return returns status code from response or 0 if got nothing
	 * @throws JSONException
	 */
	protected int getJsonStatus(String response) throws JSONException {

		JSONObject jo = new JSONArray(response).getJSONObject(0);
		// A missing status becomes "0". A non-numeric status throws NumberFormatException.
		return Integer.parseInt(getJsonString(jo, AsyncLoader.STATUS_JSON_STRING));
	}


	public String getJsonString(JSONObject getObject, String name) {
	    // The fallback "0" means a missing field cannot be told apart from a real zero value.
	    String v = CommunicationConsts.STATUS_CODE_ZER0;
	    try {
	        v = getObject.getString(name);
	    } catch (JSONException ex) {
	        // do nothing
	    }
	    return v;
	}
	
	
	public JSONArray getJsonArray(JSONObject getObject, String name) {
		try {
			JSONArray items = getObject.getJSONArray(name);
			return items;
		} catch (JSONException e) {
			Log.e("AsyncLoader", "Could not get JSON ARRAY!");
			// Callers must handle null when the key is missing or is not an array.
			return null;
		}
	}

	protected void setConnectionErrorToastEnabled(boolean flag) {
		isConnectionErrorToastEnabled = flag;
	}

	protected boolean isConnectionErrorToastEnabled() {
		return isConnectionErrorToastEnabled;
	}
}
