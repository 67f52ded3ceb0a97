/*
 * Reads a transaction sum from the first object of the reply array and returns 0 on status "0", so
 * an API error looks the same as a zero sum.
 */
package koala.core.communication.dictionary;

import koala.core.communication.ParseJson;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.InvalidDictionaryException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonTransactionsCount extends ParseJson{

	
	@Override
	public Integer parse(String json) throws JSONException, ApiErrorException,
			InvalidDictionaryException {
		JSONArray array = new JSONArray(json);
		
		JSONObject jsonObject = array.getJSONObject(0);
		
		// The sum is parsed with Integer.parseInt, so a non-numeric sum throws
		// NumberFormatException.
		if (getJsonString(jsonObject, "status").equals("0")) 
			return 0;
		else return Integer.parseInt(getJsonString(jsonObject, "sum"));
	}

}
