package koala.core.communication.following;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.follow.SimpleUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a page of best users, optionally filtered by login.
 */
public class GetBestUsers {

	/*
	 * API Call for downloading best users. 
	 */
	private static final String API_CALL = "getbestusers";
	
	private static final String JSON_PARAM_PAGE = "page";
	private static final String JSON_PARAM_LIMIT = "limit";
	private static final String JSON_PARAM_LOGIN = "login";
	private static final String JSON_ARRAY_LIST = "list";
	private static final String JSON_OBJECT_USER_ID = "id";
	private static final String JSON_OBJECT_USER_LOGIN = "login";
	private static final String JSON_OBJECT_USER_DICT_COUNT = "dictionaries";
	private static final String JSON_OBJECT_USER_RATE = "rate";
	
	private static final int MIN_SEARCH_LENGTH = 2; 
	
	private static final int SERVER_STATUS_EMPTY = 2;
	
	/**
	 * Returns null for a query shorter than MIN_SEARCH_LENGTH or for any status other than 1 or
	 * SERVER_STATUS_EMPTY; callers must handle null separately from an empty list.
	 */
	public List<SimpleUser> getBestUsers(Context context, 
			Integer page, Integer limit, String searchQuery) 
			throws ApiErrorException, IOException, JSONException{
		
		/*
		 * Initiate connection to server
		 */
		ServerCommunication serverCommunication = new ServerCommunication();
		
		List<SimpleUser> userList = null;
		// A null query means no filter; "" and one-character queries skip the call.
		if(searchQuery == null || searchQuery.length() >= MIN_SEARCH_LENGTH){
			/*
			 * Create call parameters
			 */
			String callParams = buildParamsString(page, limit, searchQuery);
			
			/*
			 * Append language params.
			 */
			callParams = callParams + "|" + FollowingUtils.getLanguageParams(context);
			
			/*
			 * Call API
			 */
			String response = serverCommunication.httpRequestToServer(context.getApplicationContext(), 
					API_CALL, callParams);
			
			/*
			 * Analyze response.
			 */
			JSONArray JSONResponse = new JSONArray(response);
			
			int serverStatus = JSONResponse.getJSONObject(0).getInt("status");
				
			if(serverStatus == 1){
				/*
				 * Answer received...parse json array and populate user List
				 */
				userList = parseJSONResponse(JSONResponse);
			} else if(serverStatus == SERVER_STATUS_EMPTY){
				/*
				 * Server reports that there were no users found. Return empty List<>().
				 */
				userList = new ArrayList<SimpleUser>();
			}
		} else{
			Log.e(getClass().getSimpleName(), "Search query too short!");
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
			String login = userJSONObject.getString(JSON_OBJECT_USER_LOGIN);
			int dictCount = userJSONObject.getInt(JSON_OBJECT_USER_DICT_COUNT);
			// Rate is read as double and narrowed to float.
			float rate = (float) userJSONObject.getDouble(JSON_OBJECT_USER_RATE);
			SimpleUser simpleUser = new SimpleUser(id, login, dictCount, rate);
			/*
			 * Construction complete, add to list
			 */
			users.add(simpleUser);
		}
		
		return users;
	}
	
	/*
	 * Build the parameter string for the API call
	 */
	private String buildParamsString(Integer page, Integer limit, String searchQuery){
		StringBuilder callParamsBuilder = new StringBuilder();
		
		if(page != null){
			callParamsBuilder.append(JSON_PARAM_PAGE);
			callParamsBuilder.append(":");
			callParamsBuilder.append(page);
			callParamsBuilder.append("|");
		}
		
		if(limit != null){
			callParamsBuilder.append(JSON_PARAM_LIMIT);
			callParamsBuilder.append(":");
			callParamsBuilder.append(limit);
			callParamsBuilder.append("|");
		}

		if(searchQuery != null){
			callParamsBuilder.append(JSON_PARAM_LOGIN);
			callParamsBuilder.append(":");
			callParamsBuilder.append(searchQuery);
			callParamsBuilder.append("|");
		}
		
		if(callParamsBuilder.length() > 0){
			callParamsBuilder.deleteCharAt(callParamsBuilder.length() - 1);
		}
		return callParamsBuilder.toString();
	}
}
