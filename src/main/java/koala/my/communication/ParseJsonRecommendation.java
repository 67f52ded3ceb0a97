/*
 * Extracts the coins granted by the server from the first object of a JSON array. It returns 0
 * when there is no first object or the status is "0", and otherwise the "coins" value parsed as an
 * integer.
 */
package koala.my.communication;

import koala.core.communication.ParseJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonRecommendation extends ParseJson {
	private static final String COINS_PARAM = "coins";

	@Override
	public Integer parse(String responseText) throws JSONException {
		JSONArray jsonArray = new JSONArray(responseText);
		JSONObject jsonObject = jsonArray.optJSONObject(0);
		if(jsonObject == null) return 0;
		
		String status = jsonObject.opt("status").toString();
		if(status != null && !status.equals("0")){
			String value = jsonObject.opt(COINS_PARAM).toString();
			if(value == null){
				return 0;
			}else{
				// A non-numeric coins value throws NumberFormatException rather than
				// JSONException.
				return Integer.parseInt(value);
			}
		}
		return 0;
	}
}
