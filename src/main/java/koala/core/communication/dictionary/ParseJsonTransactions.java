/*
 * Extracts transaction amounts from the server's transaction-list reply, skipping the entries
 * already counted locally. parse throws JSONException with the localized error text when status is
 * "0". Otherwise it reads the "list" value as an array and returns, as Integers, the "amount" of
 * each entry from index localCount onward.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import koala.core.R;
import koala.core.communication.ParseJson;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.InvalidDictionaryException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonTransactions extends ParseJson{
	private Context context;
	/**
	 * Number of leading entries to skip. With localCount 3 and five entries, the amounts of
	 * entries 3 and 4 are returned. A localCount at or above the length gives an empty list.
	 */
	private int localCount;
	
	public  ParseJsonTransactions(Context context, int localCount) {
		this.context = context.getApplicationContext();
		this.localCount = localCount;
	}
	
	@Override
	public ArrayList<Integer> parse(String json) throws JSONException,
			ApiErrorException, InvalidDictionaryException {
		ArrayList<Integer> list;
		JSONObject jsonObject = new JSONArray(json).getJSONObject(0);
		
		if (getJsonString(jsonObject, "status").equals("0")) {
			Log.i(this.toString(), "AsyncDictListLoader::onPostExecute -> server returned status 0 (API error)");
			
			throw new JSONException(context.getString(R.string.error_occured));
		}
		
		JSONArray array = new JSONArray(getJsonString(jsonObject, "list"));
		list = new ArrayList<Integer>();
		
		for (int i = localCount; i < array.length(); i++) {
			jsonObject = array.getJSONObject(i);			
			// Amount is parsed with Integer.parseInt, so a non-numeric amount throws
			// NumberFormatException rather than a declared exception.
			list.add(Integer.parseInt(getJsonString(jsonObject, "amount")));		
		}
		return list;
	}

}
