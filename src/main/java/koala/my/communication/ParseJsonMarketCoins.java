/*
 * Turns the server's product catalogue into MarketProduct objects. The response is a JSON array
 * whose first object holds a "products" string, which is parsed again as an array. Each kept entry
 * contributes its id, type, value and cost.
 */
package koala.my.communication;

import java.util.ArrayList;

import koala.core.communication.ParseJson;
import koala.core.market.MarketProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonMarketCoins extends ParseJson{
	private final String PRODUCTS_PARAM = "products";
	private final String ID_PARAM = "id";
	private final String TYPE_PARAM = "type";
	private final String VALUE_PARAM = "value";
	private final String COST_PARAM = "cost";
	
	@Override
	public ArrayList<MarketProduct> parse(String responseText) throws JSONException {
		ArrayList<MarketProduct> list = new ArrayList<MarketProduct>();
		JSONArray jsonArray = null;
		
		jsonArray = new JSONArray(responseText);
		JSONObject jsonObjectElement = jsonArray.getJSONObject(0);
		
		jsonArray = new JSONArray(jsonObjectElement.getString(PRODUCTS_PARAM));
		
		for(int i = 0; i < jsonArray.length(); ++i){
			jsonObjectElement = jsonArray.getJSONObject(i);
			
			// Entries of any other type are skipped, so a catalogue with no type-1 products
			// returns an empty list.
			if(jsonObjectElement.getInt(TYPE_PARAM) == 1){
				list.add(new MarketProduct(jsonObjectElement.getInt(ID_PARAM), jsonObjectElement.getInt(TYPE_PARAM), jsonObjectElement.getInt(VALUE_PARAM), jsonObjectElement.getInt(COST_PARAM)));
			}
		}
		
		return list;
	}
}
