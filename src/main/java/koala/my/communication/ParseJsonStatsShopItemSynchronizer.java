/*
 * Turns a server reply for shop item synchronization into two results: items to store or update,
 * and ids of items to delete. All parsing happens in the constructor. It reads the first element
 * of the outer array, takes its productsToUpdate entry and sorts each product by its fdelete flag.
 * parse and getShopItemIdListDelete then only hand back those lists. Any missing key or wrongly
 * typed value makes the constructor throw JSONException, so no partly filled object is ever
 * returned.
 */
package koala.my.communication;

import android.content.Context;

import java.util.ArrayList;

import koala.core.communication.ParseJson;
import koala.my.shop.item.ShopItemModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonStatsShopItemSynchronizer extends ParseJson{
	
	private final String PRODUCTS_TO_UPDATE_PARAM = "productsToUpdate";
	private final String ID_PARAM = "id";
	private final String NAME_PARAM = "name";
	private final String SHOP_PARAM = "shop";
	private final String SHOP_TIME_PARAM = "shopTime";
	private final String DELAY_HUNGER_TIME_PARAM = "delayHungerTime";
	private final String LEVEL_PARAM =  "level";
	private final String COINS_COST_PARAM = "coins";
	private final String STARS_COST_PARAM = "stars";
	private final String COINS_TO_SPEED_UP_PARAM = "coins_to_speed_up";
	private final String EXP_PARAM = "experience";
	private final String SHORT_DESCRIPTION_PARAM = "short_desc";
	private final String LONG_DESCRIPTION_PARAM = "desc";
	private final String DELETE_PARAM = "fdelete";
	private final int DELETE_PARAM_TRUE = 1;
	
		
	/**
	 * Ids of products whose fdelete flag equals 1; filled only in the constructor.
	 */
	private ArrayList<Integer> tempShopItemIdListDelete = new ArrayList<Integer>();
	ArrayList<ShopItemModel> shopItemList = new ArrayList<ShopItemModel>();
	
    public ParseJsonStatsShopItemSynchronizer(Context context,String str) throws JSONException{            
        
        JSONArray jsonArray = new JSONArray(str);
        JSONObject obj = jsonArray.getJSONObject(0);
    	// The value is read with getString and parsed again, so it may arrive either as a nested
    	// array or as a string holding array text.
    	JSONArray array = new JSONArray(obj.getString(PRODUCTS_TO_UPDATE_PARAM));
    	for(int i = 0; i < array.length(); i++){
    		obj = array.getJSONObject(i);
    		// Only the exact value 1 marks a deletion; any other number keeps the product, which
    		// then must carry every field read below.
    		if(obj.getInt(DELETE_PARAM) == DELETE_PARAM_TRUE){
    			tempShopItemIdListDelete.add(obj.getInt(ID_PARAM));
    		}
    		else{
    			shopItemList.add(new ShopItemModel(context, 
    					obj.getInt(ID_PARAM), 
    					obj.getString(NAME_PARAM), 
    					obj.getInt(STARS_COST_PARAM),
    					obj.getInt(COINS_COST_PARAM),
    					obj.getInt(COINS_TO_SPEED_UP_PARAM),
    					obj.getInt(LEVEL_PARAM),
    					obj.getLong(SHOP_TIME_PARAM),
    					obj.getLong(DELAY_HUNGER_TIME_PARAM),
    					obj.getInt(SHOP_PARAM),
    					obj.getInt(EXP_PARAM),
    					obj.getString(SHORT_DESCRIPTION_PARAM),
    					obj.getString(LONG_DESCRIPTION_PARAM)));
    		}
    	}
    	
    }
	
	/**
	 * Returns the list built by the constructor; the argument is not read.
	 */
	@Override
	public ArrayList<ShopItemModel> parse(String str) {
		
		return shopItemList;
	}
	public ArrayList<Integer> getShopItemIdListDelete(){
		return tempShopItemIdListDelete;
	}

}
