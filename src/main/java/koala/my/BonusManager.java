/*
 * Awards and looks up item bonuses for the koala: a once-per-day bonus for the current fun shop
 * item, a threshold bonus once enough game stars are collected, and queries over bonus and upgrade
 * tables. Each query opens its own BonusDatabaseAdapter or ShopItemAdapter and closes it before
 * returning. Awarded amounts go to Koala through private helpers that also log them. Star progress
 * toward the game bonus is kept in memory and written to preferences only by saveCurrentItemStars.
 */
package koala.my;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import koala.core.database.BonusDatabaseAdapter;
import koala.my.database.ShopItemAdapter;
import koala.my.dialog.ItemBonusAppliedDialog;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;

public class BonusManager {
	private static final String LOG_TAG = "BonusManager";
	
	private Context context;
	private Koala koala;
	
	private SharedPreferences sharedPreferences;
	
	private ShopItemModel currentItem;
	
	private int expBonus, coinsBonus, starsBonus, starsLevel;
	/**
	 * Stars counted toward starsLevel, loaded from preferences in the constructor and persisted
	 * only when saveCurrentItemStars is called.
	 */
	private int currentStars;
	
	/**
	 * Rows of background image id and drawable resource, searched linearly by
	 * getBackgroundImageId.
	 */
	public static int[][] BACKGROUNDS_ID = new int[][]{
		new int[] {1000, R.drawable.boisko},
		new int[] {1001, R.drawable.boat_background},
		new int[] {1002, R.drawable.stage_background},
		new int[] {1003, R.drawable.island_background}
	};
	
	public BonusManager(Context context, Koala koala) {
		this.context = context.getApplicationContext();
		this.koala = koala;
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		currentStars = sharedPreferences.getInt("currentItemStarsCountInt", 0);
	}
	
	public void saveCurrentItemStars() {
		sharedPreferences.edit().putInt("currentItemStarsCountInt", currentStars).commit();
		return;
	}
	
	public boolean isBonusForBuyingIt(int itemID) {
		BonusDatabaseAdapter databaseAdapter = new BonusDatabaseAdapter(context);
		databaseAdapter.open();
		boolean status = databaseAdapter.checkIfBonusAvaible(itemID);
		databaseAdapter.close();
		return status;
	}
	
	public void getBonusForNewDay(Activity activity) {
		currentItem = koala.getCurrentFunShopItem();
		if(currentItem == null)
			return;
		// Compares whole days since the epoch, counted in UTC, so the bonus comes once per UTC
		// date rather than every 24 hours. A bonus at 23:00 and a check at 01:00 the next day
		// gives a difference of 1. With no saved time the default 0 makes the first call pay.
		if(System.currentTimeMillis()/(1000*60*60*24)-
				sharedPreferences.getLong("lastBonusTimeLong", 0)/(1000*60*60*24)>=1) {
			BonusDatabaseAdapter databaseAdapter = new BonusDatabaseAdapter(context);
			databaseAdapter.open();
			int exp = databaseAdapter.getBonusForEverydayStart(currentItem.getServerId(), 1112);
			int stars = databaseAdapter.getBonusForEverydayStart(currentItem.getServerId(), 1111);
			int coins = databaseAdapter.getBonusForEverydayStart(currentItem.getServerId(), 1113);
			//Adding
			addExp(exp); addStars(stars); addCoins(coins);
			// The dialog appears only when something was awarded, but the time below is saved
			// either way, so a day that yields all zeros is still used up.
			if((exp>0) || (stars>0) || (coins>0)) {
				//Showing dialog
				new ItemBonusAppliedDialog(currentItem, exp, stars, coins)
					.show();
			}
			databaseAdapter.close();
			sharedPreferences.edit().putLong("lastBonusTimeLong", System.currentTimeMillis()).commit();
		}
	}
	
	/**
	 * 
	 * @param stars
	 */
	
	public void getBonusForGame(int stars) {
		// A zero starsLevel turns the game bonus off; without this check the comparison below
		// would hold on every call and pay each time.
		if(starsLevel == 0) return;
		currentStars += stars;
		// Crossing the threshold pays once and resets the count to zero, dropping any surplus.
		// With starsLevel 10, holding 8 and earning 5 gives one award and a count of 0, not 3.
		if(currentStars>=starsLevel) {
			addStars(starsBonus);
			addExp(expBonus);
			addCoins(coinsBonus);
			currentStars = 0;
		}
		return;
	}
	/**
	 * 
	 * @param itemID
	 * @return null if no one bonus available
	 */
	public ShopItemModel getFunForThisItem(int itemID) {
		ShopItemModel shopItemModel;
		BonusDatabaseAdapter databaseAdapter = new BonusDatabaseAdapter(context);
		databaseAdapter.open();
		int funID = databaseAdapter.getFunForThisItem(itemID, true);
		databaseAdapter.close();
		//Queryin' for shop item
		if(funID < 0) return null;
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		shopItemModel = gamificationShopItemAdapter.getShopItemModel(funID); 
		gamificationShopItemAdapter.close();
		return shopItemModel;
	}
	
	public ShopItemModel getHighestBoughtBonusItem(int funID) {
		BonusDatabaseAdapter databaseAdapter = new BonusDatabaseAdapter(context);
		ShopItemModel shopItemModel = null;
		databaseAdapter.open();
		List<Integer> bonusProductsList = databaseAdapter.getBonusProductsForFun(funID);
		// The first entry left after this filtering is the one used, so the order returned by
		// getBonusProductsForFun decides which item comes back.
		bonusProductsList = ShopItemAdapter.pickBoughtOrNotItemsFromList(context, bonusProductsList, true);
		databaseAdapter.close();
		if(bonusProductsList == null || bonusProductsList.size()==0) return null;
		//Getting most profitable product of this kind
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		shopItemModel = gamificationShopItemAdapter.getShopItemModel(
				bonusProductsList.get(0));
		gamificationShopItemAdapter.close();
		return shopItemModel;
	}
	
	public int getBonusForThisFunItem(int funID) {
		// This adapter stays open while getHighestBoughtBonusItem opens and closes its own. The
		// result is the 1112 bonus of the item found, or 0 when no item is found.
		BonusDatabaseAdapter databaseAdapter = new BonusDatabaseAdapter(context);
		databaseAdapter.open();
		int highest = 0;
		ShopItemModel gamificationShopItem = getHighestBoughtBonusItem(funID);
		if(gamificationShopItem == null) {
			databaseAdapter.close();
			return 0;
		}
		else highest = databaseAdapter.getBonusForBuying(gamificationShopItem.getServerId(),
					funID, 1112); 
		databaseAdapter.close();
		return highest;
	}
	
	public boolean isUpgradeExist(ShopItemModel shopItemModel) {
		BonusDatabaseAdapter databaseAdapter = new BonusDatabaseAdapter(context);
		databaseAdapter.open();
		boolean isExist = databaseAdapter.isBonusForThis(shopItemModel.getServerId());
		databaseAdapter.close();
		return isExist;
	}
	
	public List<Integer> getUpgradesList(int itemId, boolean levelDescending) {
		BonusDatabaseAdapter databaseAdapter = new BonusDatabaseAdapter(context);
		databaseAdapter.open();
		List<Integer> upgradesList = databaseAdapter.getBonusProductsForFun(itemId, levelDescending);
		databaseAdapter.close();
		return upgradesList;
	}
	
	public List<ShopItemModel> getUpgradesForItem(Context context, ShopItemModel item) {
		// Defaults to descending level order.
		return getUpgradesForItem(context, item, true);
	}
	
	public List<ShopItemModel> getUpgradesForItem(Context context, ShopItemModel item, boolean levelDescending) {
		List<ShopItemModel> upgradesList = new ArrayList<ShopItemModel>();
		int itemServerId = item.getServerId();
		List<Integer> upgradesIdsList = getUpgradesList(itemServerId, levelDescending);
		// Uses the context parameter, not the field, and looks up each id in turn while a single
		// adapter stays open.
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		for(int upgradeServId : upgradesIdsList)
			upgradesList.add(gamificationShopItemAdapter.getShopItemModel(upgradeServId));
		gamificationShopItemAdapter.close();
		return upgradesList;
	}
	
	public List<ShopItemModel> getBoughtUpgradesForItem(Context context, ShopItemModel item) {
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		List<ShopItemModel> upgradesList = gamificationShopItemAdapter.getBoughtItemUpgrades(item);
		gamificationShopItemAdapter.close();
		return upgradesList;
	}
	
	public boolean areAllUpgradesBought(Context context, ShopItemModel shopItemModel) {
		// Compares counts only, so it is true whenever the two lists are the same size, including
		// when both are empty.
		return getBoughtUpgradesForItem(context, shopItemModel).size()
				== getUpgradesList(shopItemModel.getServerId(), true).size();
	}
	
	public boolean areItemsToBuy(Context context, ShopItemModel shopItemModel) {
		int userLevel = koala.getLevel();
		List<Integer> innerUpgrades = getUpgradesList(shopItemModel.getServerId(), true);
		// Returns true at the first upgrade that is not bought and whose level restriction is at
		// or below the koala's level. A null or empty list gives false.
		if(innerUpgrades != null && innerUpgrades.size() > 0) {
			for(int upgradeId : innerUpgrades) {
				ShopItemModel upgradeModel = ShopItemProvider.getSpecifiedShopItem(context, upgradeId);
				if((!upgradeModel.isBought())&&(upgradeModel.getLevelRestriction() <= userLevel))
					return true;
			}
		}
		return false;
	}
	
	public int getBackgroundImageId(int imageId) {
		for(int i = 0; i < BACKGROUNDS_ID.length; i++) {
			if(BACKGROUNDS_ID[i][0] == imageId)
				return BACKGROUNDS_ID[i][1];
		}
		// Ids not in the table fall back to the default koala background.
		return R.drawable.koala_background;
	}
	
	//Private methods
	
	private void addStars(int stars) {
		koala.addStarsWithoutBonus(stars);
		Log.i("BONUS", "+"+stars+" stars");
	}
	
	private void addExp(int exp) {
		koala.addExperience(exp); 
		Log.i("BONUS", " + "+exp+"exp");
	}
	
	private void addCoins(int coins) {
		// Needs currentItem to be set, which getBonusForNewDay does, because its server id is
		// passed along with the coins.
		koala.addCoins(18, currentItem.getServerId(), coins);
		Log.i("BONUS", " + "+coins+"coins");
	}
	
	private void addHunger(int hunger) {
		koala.addHungerTime(hunger);
		Log.i("BONUS", " + "+hunger+"hunger time");
	}
}
