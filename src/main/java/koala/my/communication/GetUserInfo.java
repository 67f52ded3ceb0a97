/*
 * Fetches the user's scores from the server synchronously and returns them as a
 * GetUserInfoResponse. When the status is 1, it also stores the seven-day score in default shared
 * preferences under "latest_7_day_score". It returns null when offline or when the status is not
 * 1. Request and JSON exceptions pass up to the caller.
 */
package koala.my.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.io.IOException;

import koala.core.Utilities;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfo {
	/*
	 * API call to communication with server.
	 */
	public static final String API_CALL_GET_USER_INFO = "getuserinfo";

	/**
	 * Passes -1 as the user id, which sends a null parameter string and no userid.
	 */
	public static GetUserInfoResponse getUserInfo(Context context) throws ApiErrorException, IOException, JSONException {
		return getUserInfo(context, -1);
	}
	
	public static GetUserInfoResponse getUserInfo(Context context, int userId) throws ApiErrorException, IOException, JSONException {
		String responseText;
		GetUserInfoResponse response = null;
		if (!Utilities.isOnline(context, false)) {
			return null;
		}
		
		Context appContext = context.getApplicationContext();
		ServerCommunication serverCommunication = new ServerCommunication();
		
		String params = null;
		// Zero and negative ids also send a null parameter string. For example, id 42 sends
		// "userid:42".
		if (userId > 0) {
			params = "userid:" + userId;
		}
		responseText = serverCommunication.httpRequestToServer(appContext.getApplicationContext(), API_CALL_GET_USER_INFO, params);

		JSONArray jsonArrayOfStatusAndData = new JSONArray(responseText);
		int serverStatus = jsonArrayOfStatusAndData.getJSONObject(0).getInt("status");
		 
		if (serverStatus == 1) {
			response = parseUserInfoJSON(jsonArrayOfStatusAndData);
			
			//Update last 7 days score in shared preferences
			SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(appContext);
			Editor editor = defaultSP.edit();
			// The preference is written only on success, so a failed call keeps the last stored
			// score.
			editor.putInt("latest_7_day_score", response.getPointsOver7Days()).commit();
		}

		return response;
	}

	private static GetUserInfoResponse parseUserInfoJSON(JSONArray jsonArrayOfStatusAndData) throws JSONException {
		// Reads the first object of "data" inside the first array element. Its points7 becomes
		// pointsOver7Days and its pointstop becomes maxPoints.
		JSONObject userInfoResponse = jsonArrayOfStatusAndData.getJSONObject(0).getJSONArray("data").getJSONObject(0);
		
		int points7 = userInfoResponse.getInt("points7");
		int pointstop = userInfoResponse.getInt("pointstop");
		
		GetUserInfoResponse userInfoRespose = new GetUserInfoResponse(points7, pointstop);
		return userInfoRespose;
	}

}
