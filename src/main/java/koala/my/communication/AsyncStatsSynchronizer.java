/*
 * Extends the core statistics synchronizer so that a successful upload also refreshes local data
 * from the same server response. Recommendations are added to the history, and a non-empty level
 * list updates the stored levels. onPostExecute then hands the recommendations to the
 * recommendations screen check.
 */
package koala.my.communication;

import android.content.Context;

import java.util.ArrayList;

import koala.my.level.Level;
import koala.my.level.LevelProvider;
import koala.my.recommendations.Recommendation;
import koala.my.recommendations.RecommendationsHistoryProvider;
import koala.my.shop.item.ShopItemModel;

import org.json.JSONException;

public class AsyncStatsSynchronizer extends koala.core.database.AsyncStatsSynchronizer {
	/*
	 * Stats Synchronizator odpowiedzialny za wysyłanie statystyk do serwera.
	 * 
	 * W odpowiedzi serwera zawarte są także przedmioty sklepu, rekomendacje
	 * i poziomy, które są tutaj parsowane.
	 */
	private ArrayList<Recommendation> recommendationsList = null;
	private ArrayList<ShopItemModel> shopItemList = new ArrayList<ShopItemModel>();
	private ArrayList<Integer> shopItemServerIdListDelete = 	new ArrayList<Integer>();
	private ArrayList<Level> levelList = null;
	private boolean isImageDownloadNeeded = false;

	public AsyncStatsSynchronizer(Context context) {
		super(context);
	}
	
	/*
	 * The superclass sends the statistics and keeps the server response in responseString,
	 * which is parsed further here.
	 */
	@Override
	protected Integer doInBackground(String... param) {
		// Any result other than 1 is passed through unchanged, and the response is parsed only
		// after a result of 1.
		int result = super.doInBackground(param);
		if (result!=1){
			return result;
		}
		try {
			ParseJsonStatsShopItemSynchronizer jsonStatsShopItemParser = new ParseJsonStatsShopItemSynchronizer(
					context, responseString);
			shopItemList = jsonStatsShopItemParser.parse(responseString);
			shopItemServerIdListDelete = jsonStatsShopItemParser.getShopItemIdListDelete();
			recommendationsList = AsyncGetRecommendations.decodeRecommendationListFromJson(responseString);
			levelList = new ParseJsonStatsLevelListSynchronizer().parse(responseString);
		} catch (JSONException e) {
			this.exception = e;
			return -1;
		}
		
		RecommendationsHistoryProvider.addRecommendations(context, recommendationsList);
		// A null or empty level list leaves the stored levels as they are. Otherwise updateLevels
		// runs before countLevel with the same list.
		if (levelList!=null && levelList.size()!=0){
			LevelProvider.updateLevels(context, levelList);
			LevelProvider.countLevel(context, levelList);
		}

		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs for every result, including failures, when recommendationsList can still be null.
		AsyncGetRecommendations.checkAndShowRecommendationsActivity(context, recommendationsList);
	}
}
