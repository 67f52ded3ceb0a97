/*
 * Applies bonus definitions sent by the server to the local bonus database. parse reads the first
 * array element and rejects status "0" with a JSONException carrying a localized error text.
 * Otherwise it inserts or updates one bonus per entry of "bonusToUpdate", according to that
 * entry's "bonusCreateNew" flag. After all entries, it records the update time in default shared
 * preferences under "bonusUpdateTimeLong" and closes the database. It always returns null, so its
 * effects show only in the database and the preference.
 */
package koala.my.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import koala.core.communication.ParseJson;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.InvalidDictionaryException;
import koala.core.database.BonusDatabaseAdapter;
import koala.my.ru.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonBonusUpdater extends ParseJson {
	private final String BONUS_TO_UPDATE = "bonusToUpdate";
	private final String BONUS_CREATE_NEW = "bonusCreateNew";
	Context context;
	
	public ParseJsonBonusUpdater(Context context) {
		// Only the application context is kept; it serves the database adapter, the preferences
		// and the error string.
		this.context = context.getApplicationContext();
	}

	@Override
	public Object parse(String responseText) throws JSONException, ApiErrorException, InvalidDictionaryException {
		JSONArray jsonArray = new JSONArray(responseText);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		if (getJsonString(jsonObject, "status").equals("0")) {
			// rzuć Exception -> na pewno coś poszło nie tak 
        	Log.i(toString(), "AsyncBonusListLoader::onPostExecute -> server returned status 0 (API error)");
        	throw new JSONException(context.getString(R.string.error_occured));
        }
        else {
    		// bonusToUpdate is read as a string and then parsed again as an array.
    		JSONArray jsonArrayBonus = new JSONArray(getJsonString(jsonObject, BONUS_TO_UPDATE));
            BonusDatabaseAdapter bonusPointsDatabaseAdapter = new BonusDatabaseAdapter(context);
            // The database is opened before the loop and closed only after the timestamp is
            // written. A JSON error on any entry throws before close, and the inserts and updates
            // already made stay in place.
            bonusPointsDatabaseAdapter.open();

            for (int i = 0; i < jsonArrayBonus.length(); i ++) {
            	jsonObject = jsonArrayBonus.getJSONObject(i);
            	
            	int bonusWhatFor = jsonObject.getInt("bonus_what_for");
            	int bonusItemId = jsonObject.getInt("bonus_item_id");
            	int bonusValuePerReach = jsonObject.getInt("bonus_value_to_reach");
            	int bonusType = jsonObject.getInt("bonus_type");
            	int bonusAmount = jsonObject.getInt("bonus_amount");
            	int bonusServerId = jsonObject.getInt("bonus_server_id");
            	
            	// A missing bonusCreateNew throws JSONException after the six integers have been
            	// read.
            	if (jsonObject.getBoolean(BONUS_CREATE_NEW)) {
            		bonusPointsDatabaseAdapter.insertNewBonus(bonusWhatFor, 
            				bonusItemId, bonusValuePerReach, bonusType, bonusAmount, bonusServerId);
            		
            	} else {
            		bonusPointsDatabaseAdapter.updateBonus(bonusWhatFor, 
            				bonusItemId, bonusValuePerReach, bonusType, bonusAmount, bonusServerId);
            	}
            }
            
			SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// The timestamp is written only after every entry has been applied.
			defaultSharedPreferences.edit().putLong("bonusUpdateTimeLong", System.currentTimeMillis()).commit();
            bonusPointsDatabaseAdapter.close();
        }

        return null;
	}
}
