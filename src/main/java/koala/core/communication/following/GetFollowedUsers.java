package koala.core.communication.following;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;
import koala.core.data.follow.SimpleUser;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the users followed in the current language pair.
 */
public class GetFollowedUsers {

	/*
	 * API Call for downloading list of users for a user. 
	 */
	private static final String API_CALL = "getfollowedusers";

	private static final String JSON_ARRAY_LIST = "list";
	private static final String JSON_OBJECT_USER_ID = "id";
	private static final String JSON_OBJECT_USER_NAME = "name";
	private static final String JSON_OBJECT_USER_DICT_COUNT = "dicts";
	
	private static final int SERVER_STATUS_EMPTY = 2;
	
	/**
	 * Returns a parsed list on status 1, an empty list on SERVER_STATUS_EMPTY and null on any
	 * other status.
	 */
	public List<SimpleUser> getFollowedUsers(Context context) 
			throws ClientProtocolException, DeviceOfflineException, ApiErrorException, IOException, JSONException{
		/*
		 * Initiate connection to server
		 */
		ServerCommunication serverCommunication = new ServerCommunication();
		
		/*
		 * Call API
		 */
		String response = serverCommunication.httpRequestToServer(context.getApplicationContext(), 
				API_CALL, FollowingUtils.getLanguageParams(context));
		
		/*
		 * Analyze response.
		 */
		JSONArray JSONResponse = new JSONArray(response);
		
		int serverStatus = JSONResponse.getJSONObject(0).getInt("status");
			
		List<SimpleUser> userList = null;
		
		if(serverStatus == 1){
			/*
			 * Answer received...parse json array and populate user List
			 */
			userList = parseJSONResponse(JSONResponse);
		} else if(serverStatus == SERVER_STATUS_EMPTY){
			/*
			 * Server reports that there are no followed users. Create empty List and return it to caller. 
			 */
			userList = new ArrayList<SimpleUser>();
		}
			
		return userList;
	}
	
	/*
	 * Construct the users returned from server into a List.
	 */
	private List<SimpleUser> parseJSONResponse(JSONArray JSONResponse) throws JSONException{
		/*
		 * List that holds found users.
		 */
		List<SimpleUser> users = new ArrayList<SimpleUser>();
		/*
		 * We are interested in List 0 object.
		 */
		JSONObject rootContentJsonObject = JSONResponse.getJSONObject(0);
		/*
		 * Extract the List Json array from the root Json Object
		 */
		JSONArray rootUsersJsonArray = rootContentJsonObject.getJSONArray(JSON_ARRAY_LIST);
		/*
		 * Construct Simple User Objects one by one from Json Object List
		 */
		for (int i = 0; i < rootUsersJsonArray.length(); i++){
			JSONObject userJSONObject = rootUsersJsonArray.getJSONObject(i);
			
			int id = userJSONObject.getInt(JSON_OBJECT_USER_ID);
			// This endpoint uses "name" and "dicts" where GetBestUsers uses "login" and
			// "dictionaries".
			String login = userJSONObject.getString(JSON_OBJECT_USER_NAME);
			int dictCount = userJSONObject.getInt(JSON_OBJECT_USER_DICT_COUNT);
			// The response carries no rate, so 0.0F is filled in.
			SimpleUser simpleUser = new SimpleUser(id, login, dictCount, 0.0F);
			/*
			 * Construction complete, add to list
			 */
			users.add(simpleUser);
		}
		
		return users;
	}
}
