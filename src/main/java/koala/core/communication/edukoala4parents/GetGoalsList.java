/*
 * Fetches the goals with a given status from the server and turns the nested reply into Goal
 * objects. getGoalsList sends the status value as its only parameter and reads the status code
 * from the first object of the reply array. Status 1 leads to parsing, status 2 gives an empty
 * list and any other code gives null. Parsing walks the tracks, then each track's goals, then each
 * goal's dictionaries, and every goal takes its track's name as author. When at least one goal is
 * found, a preference flag for the requested status is set to true; network and JSON errors
 * propagate to the caller.
 */
package koala.core.communication.edukoala4parents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;
import koala.core.edukoala4parents.Goal;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance keeps the context and status of its latest request, which updateSharedPrefs reads
 * after parsing, so one instance should not serve overlapping calls.
 */
public class GetGoalsList {
	
	private static final String	API_CALL	 = "gettrackgoals";

	private static final String	JSON_PARAM_GOAL_STATUS		  = "status";
	
	private static final String	JSON_ARRAY_TRACKS = "tracks"; 
	
	private static final String	JSON_ARRAY_DICTS = "dicts"; 

	private static final String JSON_ARRAY_GOALS = "goals";
	
	private static final String	JSON_OBJECT_GOAL_ID			  = "id";
	
	/**
	 * Author and goal title share the key "name" but are read at different levels: the track
	 * object and the goal object.
	 */
	private static final String	JSON_OBJECT_GOAL_AUTHOR	= "name";
	
	private static final String	JSON_OBJECT_GOAL_TITLE		   = "name";
	
	/**
	 * Goal id and dictionary web id share the key "id", read from the goal object and from each
	 * entry of its dicts array.
	 */
	private static final String	JSON_OBJECT_GOAL_DICT_WEBID 	   = "id";
	
	private static final String	JSON_OBJECT_GOAL_PRIZE_TEXT 		= "prize";
	
	private static final String	JSON_OBJECT_GOAL_PRIZE_IMAGE	= "picture";
	
	private static final String	JSON_OBJECT_GOAL_DICT_TITLE		   = "title";
	
	private Goal.GoalStatus goalStatus;
	
	private Context context;
	
	/**
	 * Status code meaning the server has no goals with the requested status.
	 */
	private static final int	SERVER_STATUS_EMPTY	= 2;
	
	public List<Goal> getGoalsList(Context context, Goal.GoalStatus goalStatus)
			throws ClientProtocolException, DeviceOfflineException,
			ApiErrorException, IOException, JSONException {

		// The application context is stored so updateSharedPrefs can open the default preferences
		// after parsing.
		this.context  = context.getApplicationContext();
		this.goalStatus = goalStatus;
		
		ServerCommunication serverCommunicationObject = new ServerCommunication();
		
		String response = serverCommunicationObject.httpRequestToServer(
				context.getApplicationContext(), API_CALL,
				JSON_PARAM_GOAL_STATUS + ":" + goalStatus.getValue());

		JSONArray responseJSONArray = new JSONArray(response);

		JSONObject status = responseJSONArray.getJSONObject(0);

		int statusCode = status.getInt("status");

		if (statusCode == 1) {
			return parseJSONResponse(responseJSONArray);
		} else if (statusCode == SERVER_STATUS_EMPTY) {
			return new ArrayList<Goal>();
		}else {
			// TODO maybe throw some exception here?
			return null;
		}
	}

	private List<Goal> parseJSONResponse(JSONArray responseJSONArray) throws JSONException {

		List<Goal> goalsList = new ArrayList<Goal>();
		
		// All data sits in the first reply object, which also holds the status, e.g.
		// [{"status":1,"tracks":[{"name":...,"goals":[...]}]}].
		JSONObject root = responseJSONArray.getJSONObject(0);
		
		JSONArray trackJSONArray = root.getJSONArray(JSON_ARRAY_TRACKS);
		
		// Iterate through every `track`
		for ( int j = 0 ; j<trackJSONArray.length() ; j++){
			
			JSONObject trackJSONObject = trackJSONArray.getJSONObject(j);
					
			String authorName = trackJSONObject.getString(JSON_OBJECT_GOAL_AUTHOR);
			
			JSONArray goalJSONArray = trackJSONObject.getJSONArray(JSON_ARRAY_GOALS);
			
			// Iterate through every `goal` (within track)
			for (int i = 0; i < goalJSONArray.length(); i++) {
				
				JSONObject goalJSONObject = goalJSONArray.getJSONObject(i);

				long goalId = goalJSONObject.getLong(JSON_OBJECT_GOAL_ID);

				String goalTitle = goalJSONObject .getString(JSON_OBJECT_GOAL_TITLE);
				
				String prizeText = goalJSONObject.getString(JSON_OBJECT_GOAL_PRIZE_TEXT);
				
				String prizeImage = goalJSONObject.getString(JSON_OBJECT_GOAL_PRIZE_IMAGE);

				Goal newGoal = new Goal(goalId, goalTitle, authorName, prizeText, prizeImage);

				JSONArray dictJSONArray = goalJSONObject.getJSONArray(JSON_ARRAY_DICTS);
				
				List<Goal.GoalDictionaryInfo> dictList = new ArrayList<Goal.GoalDictionaryInfo>();
				
				// Iterate through every `dict` within current 'goal'
				for (int k = 0; k < dictJSONArray.length(); k++) {
					
					JSONObject goalDictJSONObject = dictJSONArray.getJSONObject(k);

					long dictWebId = goalDictJSONObject.getLong(JSON_OBJECT_GOAL_DICT_WEBID);

					String dictName = goalDictJSONObject.getString(JSON_OBJECT_GOAL_DICT_TITLE);

					// GoalDictionaryInfo is an inner class, so each entry is created through the
					// goal that owns it.
					Goal.GoalDictionaryInfo goalDict = newGoal.new GoalDictionaryInfo(dictName, dictWebId);
					
					dictList.add(goalDict);
				}
				
				newGoal.setDictionaries(dictList);
				
				goalsList.add(newGoal);		
			}
		}
		
		// Flags are only ever set here, never cleared: a fetch that finds no goals leaves an
		// earlier true value in place.
		updateSharedPrefs(goalsList.size());
		return goalsList;
	}
	
	private void updateSharedPrefs(int goalsCount) {

		if (goalsCount > 0) {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			
			switch (goalStatus) {
			case IN_PROGRESS:
				sharedPrefs.edit().putBoolean("goals_in_progress_avaliable", true).commit();
				break;
			case COMPLETED:
				sharedPrefs.edit().putBoolean("goals_completed_avaliable", true).commit();
				break;
			// Other statuses set no flag.
			default:
				break;
			}
		}
	}
}
