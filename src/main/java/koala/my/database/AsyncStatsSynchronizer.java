/*
 * Extends the core stats synchronizer. When the inherited background step returns status 1, the
 * response string is parsed three times: for shop item changes, for recommendations and for level
 * thresholds. The results are then written through the providers. A JSONException changes the
 * status to -1, keeps the exception and skips every provider write. onPostExecute then shows
 * recommendations and downloads shop images when the shop update reported them as needed, with the
 * fields carrying the parsed data between the two steps.
 */
package koala.my.database;

import android.content.Context;

import java.util.ArrayList;

import koala.my.communication.AsyncGetRecommendations;
import koala.my.level.Level;
import koala.my.level.LevelProvider;
import koala.my.recommendations.Recommendation;
import koala.my.recommendations.RecommendationsHistoryProvider;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncStatsSynchronizer extends koala.core.database.AsyncStatsSynchronizer{
	
	private final String PRODUCTS_TO_UPDATE_PARAM="productsToUpdate";
	private final String ID_PARAM="id";
	private final String NAME_PARAM="name";
	private final String SHOP_PARAM="shop";
	private final String SHOP_TIME_PARAM="shopTime";
	private final String DELAY_HUNGER_TIME_PARAM="delayHungerTime";
	private final String LEVEL_PARAM="level";
	private final String COINS_COST_PARAM="coins";
	private final String STARS_COST_PARAM="stars";
	private final String COINS_TO_SPEED_UP_PARAM="coins_to_speed_up";
	private final String EXP_PARAM="experience";
	private final String SHORT_DESCRIPTION_PARAM="short_desc";
	private final String LONG_DESCRIPTION_PARAM="desc";
	private final String DELETE_PARAM="fdelete"; //if item is deleted, it has value '1'
	private final int DELETE_PARAM_TRUE = 1;
	private final String LEVELS_TO_UPDATE_PARAM = "levelsToUpdate";
	private final String LEVEL_WIDTH_PARAM = "width";
	
	/**
	 * Left null when the request fails or parsing throws before it is set, and still passed to
	 * checkAndShowRecommendationsActivity in that case.
	 */
	private ArrayList<Recommendation> recommendationsList = null;
	private ArrayList<ShopItemModel> shopItemList = new ArrayList<ShopItemModel>();
	private ArrayList<Integer> shopItemServerIdListDelete =new ArrayList<Integer>();
	private ArrayList<Level> levelList = null;
	private	boolean isImageDownloadNeeded = false;

	public AsyncStatsSynchronizer(Context context) {
		super(context);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Any status other than 1 is returned unchanged, with nothing parsed or stored.
		int status = super.doInBackground(params);
		if (status != 1) {
			return status;
		}
		else {
			try {
				// All three parses finish before any provider write, so a JSON error in any of
				// them leaves the stored data untouched.
				decodeUpdateAndDeleteShopItemListFromJson(responseString);
				recommendationsList = AsyncGetRecommendations.decodeRecommendationListFromJson(responseString);
				levelList = decodeUpdateLevelListFromJson(responseString);
			} catch (JSONException e) {
				exception = e;
				return -1;
			}
		}
		RecommendationsHistoryProvider.addRecommendations(context, recommendationsList);
		// An empty levelsToUpdate array leaves the stored levels as they are.
		if (levelList != null && levelList.size() != 0)
		{
			LevelProvider.updateLevels(context, levelList);
			LevelProvider.countLevel(context, levelList);
		}
		
		if (shopItemList.size() != 0) {
			isImageDownloadNeeded = ShopItemProvider.updateShopItemList(context, shopItemList);
			// The last-update time is saved only when at least one non-deleted item arrived; a
			// response containing only deletions leaves it unchanged.
			sharedPreference.edit().putLong("lastProductsUpdate", System.currentTimeMillis()).commit();
		}
		if (shopItemServerIdListDelete.size()!=0){
			ShopItemProvider.removeShopItemList(context, shopItemServerIdListDelete);
		}
		return status;
	}
	
	@Override
	protected void onPostExecute(Integer status) {
		AsyncGetRecommendations.checkAndShowRecommendationsActivity(context, recommendationsList);
		if(isImageDownloadNeeded){
			ShopItemProvider.downloadMissingShopItemImages(context);
		}
	}
	
	
	/**
	 * Updates and deletes list of shopItem. 
	 */
	private void decodeUpdateAndDeleteShopItemListFromJson(String stringResponse) throws JSONException{
   		//GETTING JSON ARRAY WITCH CONTAINS RESPONSE FROM SERVER  
		JSONArray responseArray=new JSONArray(stringResponse);
		// Only the first element of the top-level array is read.
		JSONObject responseJSONObject=responseArray.getJSONObject(0);
		//GETTING SPECIFIC NOTE FROM RESPOND CONTAINS ARRAY OF PRODUCTS TO UPDATE 
		JSONArray productsToUpdateArray= new JSONArray(responseJSONObject.getString(PRODUCTS_TO_UPDATE_PARAM));
		//GOING THROUGH PRODUCTS TO UPDATE
		for (int i=0; i<productsToUpdateArray.length();i++){
			responseJSONObject=productsToUpdateArray.getJSONObject(i);
			//checking 'delete' parameter
			if (responseJSONObject.getInt(DELETE_PARAM)==DELETE_PARAM_TRUE){
				shopItemServerIdListDelete.add(responseJSONObject.getInt(ID_PARAM));
			}
			else{
				// Every field below is required; one missing key aborts the whole sync with
				// JSONException.
				shopItemList.add(new ShopItemModel(context,
					responseJSONObject.getInt(ID_PARAM),
					responseJSONObject.getString(NAME_PARAM),
					responseJSONObject.getInt(STARS_COST_PARAM),
					responseJSONObject.getInt(COINS_COST_PARAM),
					responseJSONObject.getInt(COINS_TO_SPEED_UP_PARAM),
					responseJSONObject.getInt(LEVEL_PARAM),
					responseJSONObject.getLong(SHOP_TIME_PARAM),
					responseJSONObject.getLong(DELAY_HUNGER_TIME_PARAM),
					responseJSONObject.getInt(SHOP_PARAM),
					responseJSONObject.getInt(EXP_PARAM),
					responseJSONObject.getString(SHORT_DESCRIPTION_PARAM),
					responseJSONObject.getString(LONG_DESCRIPTION_PARAM)));
			}
		}
	}
	
		/**
		 * Builds cumulative experience thresholds: widths 100, 150 and 200 give Level(1, 100),
		 * Level(2, 250) and Level(3, 450). Level ids come from array order, starting at 1.
		 */
		private ArrayList<Level> decodeUpdateLevelListFromJson(String stringResponse) throws JSONException {
		ArrayList<Level> levelList = new ArrayList<Level>();
		//GETTING JSON ARRAY WITCH CONTAINS RESPONSE FROM SERVER
		JSONArray responseArray= new JSONArray(stringResponse);
		JSONObject responseJSONObject = responseArray.getJSONObject(0);
		//GETTING SPECIFIC NOTE FROM RESPOND CONTAINS ARRAY OF LEVELS TO UPDATE
		JSONArray levelsToUpdateArray = new JSONArray(responseJSONObject.getString(LEVELS_TO_UPDATE_PARAM));
		int currentLevelId = 1;
		int currentExperienceMaxAmount = 0;
		//SUMMING LEVEL WIDTHS INTO EXPERIENCE THRESHOLDS
		for (int i = 0; i < levelsToUpdateArray.length(); i++) {
			currentExperienceMaxAmount += levelsToUpdateArray.getJSONObject(i).getInt(LEVEL_WIDTH_PARAM);
			levelList.add(new Level(currentLevelId, currentExperienceMaxAmount));
			currentLevelId++;
		}
		return levelList;
	}

}
