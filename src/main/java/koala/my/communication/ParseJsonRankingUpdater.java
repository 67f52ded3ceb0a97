/*
 * Reads the reply to a ranking update from the first array element. Status "0" returns 0.
 * Otherwise the points difference, opponent id and full name, Facebook id and imei are stored as
 * strings and 1 is returned. The getters return null until a parse succeeds.
 */
package koala.my.communication;

import android.util.Log;

import koala.core.communication.ParseJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonRankingUpdater extends ParseJson {
	private final String LOG_TAG = "gameAsyncRankingUpdater"; 
	public static final String POINTS_DIFF_PARAM = "pointsDiff";
	public static final String OPPONENT_ID_PARAM = "opponentId";
	public static final String OPPONENT_FULL_NAME_PARAM = "opponentFullname";
	public static final String FB_ID_PARAM = "fbid";
	public static final String IMEI_PARAM = "imei";
	
	private String pointsDiff;
	private String opponentId;
	private String opponentFullname;
	private String fbId;
	private String imei;

	@Override
	public Integer parse(String responseText) throws JSONException {
		Log.i(LOG_TAG, "Odebralem: " + responseText);
		JSONArray jsonArray = new JSONArray(responseText);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		
		// On status "0" the fields keep their previous values, so getters after a failed parse
		// return what an earlier parse stored.
		if(getJsonString(jsonObject, "status").equals("0")){
			return 0;
		}
		pointsDiff = jsonObject.getString(POINTS_DIFF_PARAM);
		opponentId = jsonObject.getString(OPPONENT_ID_PARAM);
		opponentFullname = jsonObject.getString(OPPONENT_FULL_NAME_PARAM);
		fbId = jsonObject.getString(FB_ID_PARAM);
		imei = jsonObject.getString(IMEI_PARAM);
		
		return 1;
	}

	public String getPointsDiff() {
		return pointsDiff;
	}

	public String getOpponentId() {
		return opponentId;
	}

	public String getOpponentFullname() {
		return opponentFullname;
	}

	public String getFbId() {
		return fbId;
	}

	public String getImei() {
		return imei;
	}
}
