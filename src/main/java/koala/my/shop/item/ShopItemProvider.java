/*
 * Static helpers that wrap every shop item database operation in its own open/close cycle of a
 * ShopItemAdapter, so callers hold no adapter state between calls. Queries are expressed as SQL
 * WHERE fragments built here from column names and values, with type filters from
 * fetchShopTypeQuery and the image flag filter from IMAGE_DONWLOADED_QUERY joined by AND.
 * ImageStorageAdapter handles the image files that go with items: bundled drawables at first
 * setup, deletion alongside row removal, and downloads for rows still flagged as lacking an image.
 * Methods are independent and may be called in any order, except that the image flag only changes
 * through updateShopItemList, setShopItemImageDownloaded or the adapter itself.
 */
package koala.my.shop.item;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import koala.core.Utilities;
import koala.core.data.exceptions.EmptyCurosorException;
import koala.core.data.exceptions.ExceptionResolver;
import koala.my.database.ShopItemAdapter;
import koala.my.ru.R;

public class ShopItemProvider {
	
	/**
	 * Shared WHERE fragment appended with AND by the type and level queries, so those lists only
	 * contain items whose image is already stored.
	 */
	public static final String IMAGE_DONWLOADED_QUERY = "image_downloaded = 1";
	
	/**
	 * Seeds the shop on setup: base items, their bundled images, a reload into memory, then patch
	 * rows, all on one open adapter that is closed only at the end.
	 */
	public static void insertRowsWithInitialValues(Context context){
		
		//used for inserting all shop items
		ShopItemAdapter gameficationShopItemAdapter = new ShopItemAdapter(context);
		gameficationShopItemAdapter.open();
		ArrayList<ShopItemModel> shopItemsInserted;
		// The adapter is told through the boolean whether the "shopitems" count was zero; both
		// branches must return the inserted items, because insertInitialImages reads them by
		// position.
		if(gameficationShopItemAdapter.fetchPlacesCount("shopitems") == 0){
			shopItemsInserted = gameficationShopItemAdapter.insertRowsWithInitialValues(true);
		}
		else{
			shopItemsInserted = gameficationShopItemAdapter.insertRowsWithInitialValues(false);
		}
		ShopItemProvider.insertInitialImages(context, shopItemsInserted);
		gameficationShopItemAdapter.loadNewItemsToMemory();
		
		//used for inserting all shop items patches
		gameficationShopItemAdapter.insertPatchRowsWithInitialValues();
		
		gameficationShopItemAdapter.close();
	}
	
	/**
	 * Assigns one bundled drawable to each of the first 25 items by list position, storing it
	 * under that item's server id; the list must hold at least 25 items in the fixed insertion
	 * order, or get(24) throws IndexOutOfBoundsException and a reordered list would pair images
	 * with the wrong items.
	 */
	private static void insertInitialImages(Context context, ArrayList<ShopItemModel> shopItems) {
		ImageStorageAdapter internalStorageAdapter = new ImageStorageAdapter();
		internalStorageAdapter.createImage(context, shopItems.get(0).getServerId(), R.drawable.eukaliptus);
    	internalStorageAdapter.createImage(context, shopItems.get(1).getServerId(), R.drawable.woda);
    	internalStorageAdapter.createImage(context, shopItems.get(2).getServerId(), R.drawable.banan);
    	internalStorageAdapter.createImage(context, shopItems.get(3).getServerId(), R.drawable.food_kiwi);
    	internalStorageAdapter.createImage(context, shopItems.get(4).getServerId(), R.drawable.food_chocolade);
    	internalStorageAdapter.createImage(context, shopItems.get(5).getServerId(), R.drawable.food_spagetti);
    	internalStorageAdapter.createImage(context, shopItems.get(6).getServerId(), R.drawable.food_drink);
    	internalStorageAdapter.createImage(context, shopItems.get(7).getServerId(), R.drawable.food_juice);
    	internalStorageAdapter.createImage(context, shopItems.get(8).getServerId(), R.drawable.food_bread);
    	internalStorageAdapter.createImage(context, shopItems.get(9).getServerId(), R.drawable.food_sandwich);
    	internalStorageAdapter.createImage(context, shopItems.get(10).getServerId(), R.drawable.pilka);
    	internalStorageAdapter.createImage(context, shopItems.get(11).getServerId(), R.drawable.scooter);
    	internalStorageAdapter.createImage(context, shopItems.get(12).getServerId(), R.drawable.kredki);
    	internalStorageAdapter.createImage(context, shopItems.get(13).getServerId(), R.drawable.fun_vacation);
    	internalStorageAdapter.createImage(context, shopItems.get(14).getServerId(), R.drawable.fun_rollerblades);
    	internalStorageAdapter.createImage(context, shopItems.get(15).getServerId(), R.drawable.fun_baseball);
    	internalStorageAdapter.createImage(context, shopItems.get(16).getServerId(), R.drawable.fun_fishing);
    	internalStorageAdapter.createImage(context, shopItems.get(17).getServerId(), R.drawable.fun_guitar);
    	internalStorageAdapter.createImage(context, shopItems.get(18).getServerId(), R.drawable.koszka);
    	internalStorageAdapter.createImage(context, shopItems.get(19).getServerId(), R.drawable.buty);
    	internalStorageAdapter.createImage(context, shopItems.get(20).getServerId(), R.drawable.czapa);
    	internalStorageAdapter.createImage(context, shopItems.get(21).getServerId(), R.drawable.oksy);
    	internalStorageAdapter.createImage(context, shopItems.get(22).getServerId(), R.drawable.pill);
    	internalStorageAdapter.createImage(context, shopItems.get(23).getServerId(), R.drawable.injection);
    	internalStorageAdapter.createImage(context, shopItems.get(24).getServerId(), R.drawable.hospital);
	}

	/**
	 * Matches on the serverId column through a text selection; for serverId 42 the WHERE clause is
	 * "serverId = 42".
	 */
	public static ShopItemModel getSpecifiedShopItem(Context context, int serverId){
		
		StringBuilder selection = new StringBuilder();
		
		selection.append("serverId")
		.append(" = ")
		.append(serverId);
		
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
        ShopItemModel shopItem = gamificationShopItemAdapter.getShopItemModel(selection.toString());
        gamificationShopItemAdapter.close();
        return shopItem;
	}
	
	/**
	 * Same lookup as getSpecifiedShopItem but passes the id to the adapter directly instead of
	 * building a selection string.
	 */
	public static ShopItemModel getSpecifiedShopItemByServerId(Context context, int itemServerId) {
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
        ShopItemModel shopItem = gamificationShopItemAdapter.getShopItemModel(itemServerId);
        gamificationShopItemAdapter.close();
        return shopItem;
	}

	/**
	 * Common runner for the selection-based list queries below; the where string goes to the
	 * adapter unchanged.
	 */
	public static ArrayList<ShopItemModel> getSpecifiedShopItems(Context context, String where){
		
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
        ArrayList<ShopItemModel> shopItemsList = new ArrayList<ShopItemModel>();
        shopItemsList = gamificationShopItemAdapter.getAllSpecified(where);
        gamificationShopItemAdapter.close();
        return shopItemsList;
	}
	
	/**
	 * Returns list of items from specific level and with images downloaded 
	 * level - level item restriction
	 */
	public static ArrayList<ShopItemModel> getSpecifiedLevelShopItems(Context context, int level){
		
		// For level 3 this yields "level = 3 AND image_downloaded = 1".
		StringBuilder selection = new StringBuilder();
		
		selection.append("level")
		.append(" = ")
		.append(level)
		.append(" AND ")
		.append(IMAGE_DONWLOADED_QUERY);
		
		return getSpecifiedShopItems(context, selection.toString());	
	}
	
	/**
	 * Returns items of specific type and with images downloaded 
	 */	
	public static ArrayList<ShopItemModel> getSpecifiedShopItems(Context context, int shopType){
		
		StringBuilder selection = new StringBuilder();
		
		// AND binds tighter than OR in SQL, so the type clause is wrapped in parentheses and for
		// type 8 the image filter applies to every customize type.
		selection.append("(").append(fetchShopTypeQuery(shopType)).append(")")
		.append(" AND ")
		.append(IMAGE_DONWLOADED_QUERY);
		
		return getSpecifiedShopItems(context, selection.toString());	
	}
	
	/**
	 * Returns list of items with images not downloaded
	 */	
	public static ArrayList<ShopItemModel> getShopItemsWithNoImage(Context context) {
		StringBuilder selection = new StringBuilder();
		
		// Complement of IMAGE_DONWLOADED_QUERY: selects rows whose flag is 0.
		selection.append("image_downloaded")
		.append(" = 0");
		
		return getSpecifiedShopItems(context, selection.toString());	
	}

	/**
	 * Returns latest shop item of the given type.
	 * If the query finds no item it returns null.
	 */
	public static ShopItemModel getLatestShopItem(Context context, int shopType, int currentLevel) {
		// Returns null when the adapter throws EmptyCurosorException; the exception is reported
		// and swallowed so the adapter is still closed below.
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		ShopItemModel latestShopItem = null;

		shopItemAdapter.open();

		try {
			latestShopItem = shopItemAdapter.getLatestShopItemModel(fetchShopTypeQuery(shopType), currentLevel);
		} catch (EmptyCurosorException e) {			
			//there are no shop items within shopType
			ExceptionResolver.reportExceptionAndShowMsg(e);
		}
		
		shopItemAdapter.close();

		return latestShopItem;
	}
	
	/**
	 * Variant that also hands cost types to the adapter; with no varargs given, dependOnCostType
	 * is an empty array rather than null.
	 */
	public static ShopItemModel getLatestShopItem(Context context, int shopType, int currentLevel, 
			ShopItemModel.CostType... dependOnCostType) {
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		ShopItemModel latestShopItem = null;

		shopItemAdapter.open();

		try {
			// An empty result is handled like the two-argument overload: reported, then null is
			// returned.
			latestShopItem = shopItemAdapter.getLatestShopItemModel(fetchShopTypeQuery(
					shopType), currentLevel, dependOnCostType);
		} catch (EmptyCurosorException e) {			
			//there are no shop items within shopType
			ExceptionResolver.reportExceptionAndShowMsg(e);
		}
		
		shopItemAdapter.close();

		return latestShopItem;
	}
	
	/**
	 * Returns first not bought item among the customize types
	 */
	public static ShopItemModel getFirstNotBoughtShopItem(Context context, int currentLevel) {
		// Passes type 8 so the adapter searches across all customize types at once.
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		shopItemAdapter.open();
		ShopItemModel firstNotBoughtShopItem = shopItemAdapter.getFirstNotBoughtShopItemModel(fetchShopTypeQuery(
				8), currentLevel);

		shopItemAdapter.close();

		return firstNotBoughtShopItem;
	}
	
	/**
	 * Updates existing items and inserts new ones; returns true if any new item was inserted
	 */	
	public static boolean updateShopItemList(Context context, List<ShopItemModel> shopItemList){
		// Partitions the incoming items into rows to update and rows to insert, then writes both
		// batches on the same open adapter.
		ArrayList<ShopItemModel> shopItemsUpdate = new ArrayList<ShopItemModel>();
		ArrayList<ShopItemModel> shopItemsInsert = new ArrayList<ShopItemModel>();
		boolean isNewItem = false;
		
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		for(ShopItemModel shopItem: shopItemList){
			// Existence is decided by server id alone, so an incoming item with an existing server
			// id overwrites that row even if other fields differ.
			if(gamificationShopItemAdapter.findByServerId(shopItem.getServerId())){
				//shopItem exists
				shopItemsUpdate.add(shopItem);
			}
			else{
				//new shop item
				shopItem.setImageDownloaded(false);
				shopItemsInsert.add(shopItem);
				// Stays true once any single item is new; an empty input list returns false and
				// writes two empty batches.
				isNewItem = true;
			}
		}
		gamificationShopItemAdapter.updateShopItemModelList(shopItemsUpdate);
		gamificationShopItemAdapter.insertShopItemModelList(shopItemsInsert);
		gamificationShopItemAdapter.close();		
		return isNewItem;
	}

	/**
	 * Inserts every item without the existence check done in updateShopItemList.
	 */
	public static void insertShopItemList(Context context, List<ShopItemModel> shopItemList){
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		gamificationShopItemAdapter.insertShopItemModelList(shopItemList);
		gamificationShopItemAdapter.close();
	}
	
	public static void insertNewShopItem(Context context, ShopItemModel shopItem) {
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		gamificationShopItemAdapter.insertNewShopItemModel(shopItem);
		gamificationShopItemAdapter.close();		
	}
	
	/**
	 * Removes items in shop item list together with their images
	 */
	public static void removeShopItemList(Context context, List<Integer> shopItemServerIdList){
		// Rows are deleted and the adapter closed before the image files are removed for the same
		// server ids.
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		gamificationShopItemAdapter.removeShopItemModelList(shopItemServerIdList);
		gamificationShopItemAdapter.close();
		
		ImageStorageAdapter imageStorageAdapter = new ImageStorageAdapter();
    	imageStorageAdapter.deleteImageList(context, shopItemServerIdList);
	}

	/**
	 * Set shop item as bought under given id
	 */
	public static void setShopItemBought(Context context, int shopItemServerId) {
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		gamificationShopItemAdapter.setShopItemModelBought(shopItemServerId);
		gamificationShopItemAdapter.close();
	}
	
	/**
	 * Set shop item status as image_downloaded=true/false
	 */
	public static void setShopItemImageDownloaded(Context context, int shopItemServerId, boolean isDownloaded) {
		ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
		gamificationShopItemAdapter.open();
		gamificationShopItemAdapter.setShopItemModelImageDownloaded(shopItemServerId, isDownloaded);
		gamificationShopItemAdapter.close();
	}
	
	/**
	 * Sets list of shop items as unmarked
	 */
	public static void setShopItemListUnmarked(Context context, List<ShopItemController> shopItems) {
		// All unmark updates run inside one adapter transaction, which is ended with
		// stopTransaction(true) after the loop.
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		shopItemAdapter.open();
		shopItemAdapter.startTransaction();
		for(ShopItemController shopItem: shopItems){
			// Only items whose model is flagged new are written; others are skipped, so an empty
			// or all-old list leaves the database unchanged.
			if(shopItem.getShopItemModel().isNewItem()){
				shopItemAdapter.setShopItemModelUnmarked(shopItem.getShopItemModel().getServerId());
			}
		}
		shopItemAdapter.stopTransaction(true);
		shopItemAdapter.close();		
	}

	/**
	 * Downloads all images which belongs to shop items that are in database, but their images were not downloaded
	 */
	public static void downloadMissingShopItemImages(Context context) {
		// Does nothing when Utilities.isOnline reports no connection; the false argument is passed
		// straight through.
		if(Utilities.isOnline(context, false)){
			ArrayList<Integer> shopItemsIdList = new ArrayList<Integer>();
			ShopItemAdapter gamificationShopItemAdapter = new ShopItemAdapter(context);
			gamificationShopItemAdapter.open();
			shopItemsIdList = gamificationShopItemAdapter.getAllWithNoImage();
			// The adapter is closed before any download starts, so the database is not held open
			// during network work.
			gamificationShopItemAdapter.close();
			// Skips creating the storage adapter when every item already has its image.
			if(shopItemsIdList.size() != 0){
				ImageStorageAdapter imageStorageAdapter = new ImageStorageAdapter();
				imageStorageAdapter.downloadImageList(context, shopItemsIdList);	
			}
		}
	}

	/**
	 * Returns health ShopItem for the given defcon value.
	 */
	public static ShopItemModel getHealthShopItem(Context context, int defcon) {
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		ShopItemModel healthShopItem;
		shopItemAdapter.open();
		healthShopItem = shopItemAdapter.getHealthItem(defcon);
		shopItemAdapter.close();
		return healthShopItem;
	}
	
	/**
	 * Builds the type part of a WHERE clause; any type other than 8 gives a single equality, e.g.
	 * 5 gives "type = 5".
	 */
	public static String fetchShopTypeQuery(int shopType) {
		
		StringBuilder selection = new StringBuilder();
		
		// type 8 selects all customize types
		if(shopType == 8) {
			selection.append(createItemSelectionByType(
					ShopItemModel.SHOP_TYPES_OF_CUSTOMIZE, "type"));
		}
		else {
			selection.append("type")
			.append(" = ")
			.append(shopType);
		}
		
		return selection.toString();
	}
	
	/**
	 * Joins one equality per array entry with " or "; for types {3, 4} and column "type" the
	 * result is "type = 3 or type = 4". Callers that combine it with AND must parenthesize it, as
	 * getSpecifiedShopItems(Context, int) does.
	 */
	public static String createItemSelectionByType(int[] arrayOfTypes, String columnName) {
		StringBuilder selection = new StringBuilder();
		for(int i = 0; i < arrayOfTypes.length; i++) {
			selection.append(columnName)
			.append(" = ")
			.append(arrayOfTypes[i]);
			
			// Skips the separator after the last entry so the clause does not end in a dangling
			// "or".
			if(i != arrayOfTypes.length - 1) {
				selection.append(" or ");
			}
		}
		return selection.toString();
	}
}
