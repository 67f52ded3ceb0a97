package koala.core.communication.session;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import koala.core.communication.ServerCommunication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Performs account registration on server calling API.
 * 
 */
public class AsyncRegister extends AsyncBaseSessionAction {
	/*
	 * API call used for register
	 */
	private static final String API_CALL = "mregister";

	/*
	 * JSON response code used through API
	 */
	public final static int ERROR_INVALID_EMAIL = 2;
	/**
	 * These are server status values, passed straight to listeners as the error code.
	 */
	public final static int ERROR_PASSWORD_SHORT = 3;
	public final static int ERROR_USER_EXISTS = 4;

	/**
	 * our constructor asks for the root context in order to operate with dialogs
	 * and preferences
	 * 
	 * @param context
	 */
	public AsyncRegister(Context context) {
		super(context, CALL_PARAMS_COUNT);
	}

	/*
	 * Human readable messages
	 */
	private static final String ERROR_STRING_INVALID_EMAIL = "Invalid email.";

	private static final String ERROR_STRING_PASSWORD_SHORT = "Password too short.";

	private static final String ERROR_STRING_USER_EXISTS = "User already exists.";

	private static final String LOG_TAG = "AsyncRegister";

	/**
	 * params[0] - user params[1] - password
	 */
	private static final int CALL_PARAMS_COUNT = 2;

	/**
	 * Same return contract as AsyncLogin: the server status, -2 when the request fails, -1 when
	 * the response cannot be parsed.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		Integer status;
		/*
		 * Store response
		 */
		String response;
		try {
			/*
			 * Make registration call to API
			 */
			String authenticationParams = "email:" + params[0] + "|pass:" + params[1];

			response = serverCommunication.httpRequestToServer(context,
					API_CALL, authenticationParams);

		} catch (IOException e) {
			// As in login, an IOException leaves errorMessage unset.
			ServerCommunication.onIOException(e);
			exception = e;
			return -2;
		} catch (Exception e) {
			exception = e;
			errorMessage = exception.getMessage();
			Log.e(LOG_TAG, exception.getMessage());

			return -2;
		}

		/*
		 * Analyze response.
		 */
		JSONArray JSONResponse;
		try {
			JSONResponse = new JSONArray(response);

			JSONObject jResponse = JSONResponse.getJSONObject(0);
			status = Integer.parseInt(getJsonString(jResponse,
					"status"));
		} catch (Exception e) {
			exception = e;
			errorMessage = exception.getMessage();
			/*
			 * There were Json parsing exceptions. Should investigate further.
			 */
			Log.e(LOG_TAG, errorMessage);
			status = -1;
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// Registration yields no session key, so listeners receive null.
		if (result == 1) {
			/*
			 * Registration successful
			 */
			notifySessionActionSucceded(null);
		} else if (result == ERROR_INVALID_EMAIL) {
			Log.e(API_CALL, ERROR_STRING_INVALID_EMAIL);

			notifySessionActionFailed(ERROR_STRING_INVALID_EMAIL, result);
		} else if (result == ERROR_PASSWORD_SHORT) {
			Log.e(API_CALL, ERROR_STRING_PASSWORD_SHORT);

			notifySessionActionFailed(ERROR_STRING_PASSWORD_SHORT, result);
		} else if (result == ERROR_USER_EXISTS) {
			Log.e(API_CALL, ERROR_STRING_USER_EXISTS);

			notifySessionActionFailed(ERROR_STRING_USER_EXISTS, result);
		} else if (result == -1
				|| result == -2) {

			// -1 is a parse failure and -2 a transport failure; both are reported as ERROR_REMOTE.
			notifySessionActionFailed(errorMessage, ERROR_REMOTE);
		} else if (result == ERROR_LOCAL) {
			notifySessionActionFailed(ERROR_PARAM_COUNT, ERROR_LOCAL);
		} else {
			notifySessionActionFailed("Unknown error",
					-1);
		}

	}

}
