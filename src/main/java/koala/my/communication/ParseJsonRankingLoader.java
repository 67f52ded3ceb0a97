/*
 * Parses a ranking response into UserInRanking objects. The constructor's API call name chooses
 * between the Facebook layout and the plain layout. Every object of the outer array contributes
 * its "results" entries in order, and each entry gets a photo URL built from its "fbid".
 */
package koala.my.communication;

import java.util.ArrayList;

import koala.core.communication.ParseJson;
import koala.core.facebook.FacebookUtils;
import koala.my.ranking.UserInRanking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonRankingLoader extends ParseJson{
	private final String RESULTS_PARAM = "results";
	private final String ID_PARAM = "id";
	private final String NAME_PARAM = "name";
	private final String POINTS_PARAM = "points";
	private final String POSITION_PARAM = "position";
	private final String MY_PARAM = "my";
	private final String TOP_PARAM = "top";
	private final String FB_ID = "fbid";
	private final String FB_NAME = "fb_name";
	private final String FB_SURNAME = "fb_surname";
	private final String FB_POSITION = "position";
	private int myPosition;
	private String apiCall;
	
	public ParseJsonRankingLoader(String apiCall) {
		this.apiCall = apiCall;
	}

	@Override
	public ArrayList<UserInRanking> parse(String responseText) throws JSONException {
		ArrayList<UserInRanking> userList = new ArrayList<UserInRanking>();
		UserInRanking user;
		
		JSONArray jsonArray = new JSONArray(responseText);
		
		for(int i = 0; i < jsonArray.length(); ++i){
			JSONArray resultsArray = jsonArray.getJSONObject(i).getJSONArray(RESULTS_PARAM);
			
			for(int j = 0; j < resultsArray.length(); ++j){
				JSONObject jsonUserObject = resultsArray.getJSONObject(j);
				// fbid is required in both layouts, because getString throws when it is missing.
				String photoUrl = FacebookUtils.getPhotoURL(jsonUserObject.getString(FB_ID));
				// Any call other than "getrankfb" and "getRankHighFb" uses name and position.
				// These two calls use id, fb_name, fb_surname and fbid parsed as a long.
				if (!apiCall.equals("getrankfb") && !apiCall.equals("getRankHighFb")) {
					// Points and top arrive as strings and are rounded to the nearest whole
					// number, so "12.5" becomes 13 and "7.4" becomes 7. A non-integer position
					// string makes parseInt throw NumberFormatException, which is not a
					// JSONException.
					user = new UserInRanking(jsonUserObject.getString(NAME_PARAM), Math.round(Float.parseFloat(jsonUserObject.getString(POINTS_PARAM))), Integer.parseInt(jsonUserObject.getString(POSITION_PARAM)), Boolean.parseBoolean(jsonUserObject.getString(MY_PARAM)),Math.round(Float.parseFloat(jsonUserObject.getString(TOP_PARAM))), photoUrl); 
				} else {
					user = new UserInRanking(jsonUserObject.getString(ID_PARAM), Math.round(Float.parseFloat(jsonUserObject.getString(POINTS_PARAM))), Integer.parseInt(jsonUserObject.getString(FB_POSITION)), Boolean.parseBoolean(jsonUserObject.getString(MY_PARAM)), jsonUserObject.getString(FB_NAME), jsonUserObject.getString(FB_SURNAME),Long.parseLong(jsonUserObject.getString(FB_ID)),Math.round(Float.parseFloat(jsonUserObject.getString(TOP_PARAM))), photoUrl);
				}
				userList.add(user);
				user.printUser();
				if(user.isCurrentUser()) myPosition = j;
			}
		}
		
		return userList;
	}

}
