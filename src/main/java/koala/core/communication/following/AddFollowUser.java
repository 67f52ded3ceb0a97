/*
 * Asks the server to add one user ID to the current user's following list and returns the "status"
 * integer from the first object of the JSON array reply. Callers compare that value with
 * RESPONSE_ERROR_NO_USER (0) or RESPONSE_ERROR_ALREADY_TRACKED (2).
 */
package koala.core.communication.following;

import android.content.Context;

import java.io.IOException;

import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;

import org.json.JSONArray;
import org.json.JSONException;

public class AddFollowUser {

	/*
	 * API Call for adding a user to Following list. 
	 */
	private static final String API_CALL = "addfollowuser";
	
	private static final String JSON_PARAM_USER_ID = "uid";
	
	public static final int RESPONSE_ERROR_NO_USER = 0;
	public static final int RESPONSE_ERROR_ALREADY_TRACKED = 2;
	
	/**
	 * Network and API errors propagate to the caller, and a reply that is not a JSON array with a
	 * first object holding "status" throws JSONException.
	 */
	public int addFollowUser(Context context, int userID) 
			throws ApiErrorException, IOException, JSONException{
		
		/*
		 * Initiate connection to server
		 */
		ServerCommunication serverCommunication = new ServerCommunication();
		/*
		 * Build call parameters.
		 */
		String callParams = JSON_PARAM_USER_ID + ":" + userID;
		
		/*
		 * Call API
		 */
		String response = serverCommunication.httpRequestToServer(context.getApplicationContext(), 
				API_CALL, callParams);
		
		JSONArray JSONResponse = new JSONArray(response);

		return JSONResponse.getJSONObject(0).getInt("status");
	}
}
