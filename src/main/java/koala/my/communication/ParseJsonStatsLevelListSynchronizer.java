/*
 * Builds the level table from the "levelsToUpdate" string in the first array element, where each
 * entry gives one level's width.
 */
package koala.my.communication;

import java.util.ArrayList;

import koala.core.communication.ParseJson;
import koala.my.level.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonStatsLevelListSynchronizer extends ParseJson {
	private final String LEVELS_TO_UPDATE_PARAM = "levelsToUpdate";
	private final String LEVEL_WIDTH_PARAM = "width";
	
	@Override
	public ArrayList<Level> parse(String responseText) throws JSONException{
		ArrayList<Level> levelList = new ArrayList<Level>();

		JSONArray jsonArray = new JSONArray(responseText);
		JSONObject jsonObjectElement = jsonArray.getJSONObject(0);
		
		jsonArray = new JSONArray(jsonObjectElement.getString(LEVELS_TO_UPDATE_PARAM));
		
		int currentLevelId = 1;
		int currentExperienceMaxAmount = 0;
		// Levels are numbered from 1, and each stores the running total of widths as its maximum
		// experience. For example, widths 100, 150 and 200 give levels 1, 2 and 3 with maxima 100,
		// 250 and 450.
		for(int i = 0; i < jsonArray.length(); ++i){
			currentExperienceMaxAmount += jsonArray.getJSONObject(i).getInt(LEVEL_WIDTH_PARAM);
			levelList.add(new Level(currentLevelId, currentExperienceMaxAmount));
			++currentLevelId;
		}
		
		return levelList;
	}
}
