package koala.core.communication.session;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import koala.core.R;
import koala.core.communication.ServerCommunication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Performs a login with given credentials
 * 
 */
public class AsyncLogin extends AsyncBaseSessionAction {
	/**
	 * API call used for login
	 */
	private static final String API_CALL = "mlogin";

	/**
	 * Session key we receive if authentication succeeds
	 */
	private String sessionKey = new String();

	/*
	 * JSon response key for session
	 */
	private static final String OUTPUT_SESSION_KEY = "session";

	/*
	 * Primitive API error codes
	 */

	/**
	 * API returned status invalid credentials
	 */
	private static final int RETURN_INVALID_CREDENTIALS = 2;

	/*
	 * Log Tags
	 */
	private static final String LOG_TAG = "AsyncLogin";

	/**
	 * Error code reported to listeners on invalid credentials
	 */
	public static final int ERROR_CREDENTIALS = -385125;

	/*
	 * Human readable messages
	 */
	private static final String ERROR_INVALID_CREDENTIALS = "Invalid username/password.";

	/**
	 * our constructor asks for the root context in order to operate with dialogs
	 * and preferences
	 * 
	 * @param context
	 */
	public AsyncLogin(Context context) {
		// CALL_PARAMS_COUNT is a compile-time constant, so it can be used here even though it is
		// declared below.
		super(context, CALL_PARAMS_COUNT);
		setDialogMessage(context.getString(R.string.logging_in_));
	}

	/**
	 * params[0] - user params[1] - password params[2] - permanent
	 */
	private static final int CALL_PARAMS_COUNT = 3;

	/**
	 * Returns the server status, -2 when the request fails, or -1 when the response cannot be
	 * parsed.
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
			 * Make authentication call to API
			 */
			String authenticationParams = "email:" + params[0] + "|pass:" + params[1] + "|permanent:" + params[2];

			response = serverCommunication.httpRequestToServer(context,
					API_CALL, authenticationParams);

		} catch (IOException e) {
			// An IOException leaves errorMessage unchanged, so listeners may get an empty message
			// with ERROR_REMOTE.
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
			// Read after status; a missing session field makes the whole parse fail with -1.
			sessionKey = getJsonString(jResponse, OUTPUT_SESSION_KEY);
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

		// The session key is saved to preferences before listeners run, so they can read it from
		// there.
		if (result == 1) {
			sharedPreference.edit().putString("sessionKey", sessionKey).commit();

			notifySessionActionSucceded(sessionKey);
		} else if (result == RETURN_INVALID_CREDENTIALS) {
			/*
			 * We used invalid credentials. Perhaps send a custom event? BUT
			 * then, we'd have code duplicated between the different types of
			 * activities that use Login. Let's think about this later.
			 */
			Log.e(API_CALL, ERROR_INVALID_CREDENTIALS);

			notifySessionActionFailed(ERROR_INVALID_CREDENTIALS,
					ERROR_CREDENTIALS);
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
