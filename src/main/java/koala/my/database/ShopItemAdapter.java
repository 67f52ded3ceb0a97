/*
 * Keeps the shop-item table of the local SQLite database in step with the game. It reads rows into
 * ShopItemModel objects, writes models back as inserts or partial updates, and flips single flags
 * such as bought, image downloaded and new. Every read that builds a model goes through
 * buildShopItemModelFormCursor, which maps the current cursor row onto the model constructor.
 * Writes fill the inherited _values map before calling insert or update. Seed rows come from
 * insertRowsWithInitialValues, while insertPatchRowsWithInitialValues upgrades an existing table
 * one numbered patch at a time, storing the last applied number in default shared preferences so
 * each patch runs once per install.
 */
package koala.my.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import koala.core.data.exceptions.EmptyCurosorException;
import koala.core.database.DatabaseHelper;
import koala.core.database.DatabaseTableAdapter;
import koala.my.HealthManager;
import koala.my.Koala;
import koala.my.config.MyKoalaApplication;
import koala.my.ru.R;
import koala.my.shop.item.ImageStorageAdapter;
import koala.my.shop.item.ShopItemModel;

/**
 ** Class responsible for controlling shop item table from SQLite DB.
 */

public class ShopItemAdapter extends DatabaseTableAdapter {

	/**
	 * Static flag read after the patch loop in insertPatchRowsWithInitialValues; while it is
	 * false, resetImagesId runs at the end of that method. Nothing in this class assigns it true.
	 */
	private static boolean imagesUpdated = false;
	/**
	 * Highest patch number handled by insertPatchRowsWithInitialValues; any stored patch version
	 * below it makes the pending cases run. A new patch needs both a new switch case and this
	 * number raised to match it, otherwise the case is never reached.
	 */
	public static final int PATCH_NUMBER = 7;
	
	private final String LOG_TAG = "gameficationShopItemAdapter"; 	
	/**
	 * Projection for every direct query in this class. It must contain each column
	 * buildShopItemModelFormCursor reads, because getColumnIndex returns -1 for a column absent
	 * from the cursor and that index names no valid column.
	 */
	final String[] columns = new String[] { 
			"name",
			"stars",
			"coins",
			"level",
			"shopTime",
			"delayHungerTime",
			"type",
			"experience",
			"serverId",
			"bought",
			"type",
			"short_desc",
			"desc",
			"speed_up",
			"koala_image",
			"image_downloaded",
			"new_item",
			"itemLine"
			};
	
	/**
	 ** Creates shop item db adapter.
	 */
	public ShopItemAdapter(Context context) {
		super(context);
		// Every query and SQL statement in this class targets _tableName, so it is set right after
		// the superclass is built and before any other method runs.
		_tableName = "shopitems";
	}	
	
	/**
	 ** Changes buying status for all items to not bought
	 */
	public void setAllItemsNotBought(){
		// The value placed by putValue is applied by update to every row matching the where
		// clause, so only rows with a positive bought value are rewritten to 0.
		putValue("bought", 0);
		update("bought > 0");
	}
	
	
	/**
	 ** Returns ArrayList<Integer> of server ids of all shop items 
	 ** which are bought, or null if there are none
	 */
	public ArrayList<Integer> getBoughtItems(){
		ArrayList<Integer> shop_item_array = new ArrayList<Integer>();		
		// The filter is "bought > 0", so any positive value counts here, while
		// buildShopItemModelFormCursor treats a row as bought only when the value is exactly 1.
		Cursor cr = fetchAll("bought > 0");
		// An empty result gives null rather than an empty list, unlike getAllWithNoImage, so
		// callers must check for null.
		if(!cr.moveToFirst()){
			cr.close();
			return null;
		}
		do{
			// Only serverId is read from each row, so the list holds ids in cursor order, not
			// models.
			shop_item_array.add(cr.getInt(cr.getColumnIndex("serverId")));
		}while(cr.moveToNext());
		cr.close();
		return shop_item_array;
	}
	

	/**
	 * Return all shop items matching specified selection
	 * @param type_selection SQL selection of shop items
	 * @return ArrayList containing all matching shop items
	 */
	public ArrayList<ShopItemModel> getAllSpecified( String type_selection ) {

		ArrayList<ShopItemModel> to_return = new ArrayList<ShopItemModel>();
		// type_selection is passed straight through as the SQL where clause with no bound
		// arguments; a null selection matches every row.
		Cursor cr = _database.query(_tableName, columns,type_selection, null, null, null, null);
		
		// An empty result skips the loop and yields an empty list, never null.
		if (cr.moveToFirst()) {
			do{
				ShopItemModel shopItemModel = buildShopItemModelFormCursor(cr);
				if(shopItemModel != null)
					to_return.add(shopItemModel);
			}while(cr.moveToNext()); 
		}
		
		cr.close();
		return to_return;
    }
	
	
	
	/**
	 ** Returns first ShopItemModel matching the selection, or null.
	 */
	public ShopItemModel getShopItemModel(String type){		
		
		ShopItemModel item_to_buy = null;		
		// The parameter is a full where clause, not a type number. Only the first row is mapped;
		// with no ORDER BY that is whichever row SQLite yields first.
		Cursor cr = _database.query(_tableName, columns, type, null, null, null, null);
		
		if(!cr.moveToFirst()){
			cr.close();
			return null;
		}
		else{
			item_to_buy = buildShopItemModelFormCursor(cr);
			cr.close();
			return item_to_buy;
		}
	}
		
	
	/**
	 * Get cursor for set of shop items - all items which belongs to 
	 * specified category and, with level equal or lower to current level
	 * @param typeQuery SQL query
	 * @param currentLevel current character level
	 * @return cursor for specific set of shop items
	 */
	private Cursor getItemsCursorUptoLevel(String typeQuery, int currentLevel) {	
				
		// Builds "(typeQuery) AND level <= currentLevel". The parentheses keep an OR inside
		// typeQuery from escaping the level check: typeQuery "type = 4 OR type = 5" with level 3
		// gives "(type = 4 OR type = 5) AND level <= 3". Without them AND binds tighter, and type
		// 4 rows of any level would match.
		StringBuilder where = new StringBuilder();
		where.append("(");
		where.append(typeQuery);
		where.append(")");
		where.append(" AND ");
		where.append("level");
		where.append(" <= ");
		where.append(currentLevel); 
		// The cursor is returned open, so closing it falls to the caller.
		Cursor cr = _database.query(_tableName, columns, where.toString(), null, null, null, null);		
		return cr;
	}
	
	
	/**
	 * Returns latest shop item to be achieved
	 * by specific shop item type 
	 * @param typeQuery SQL query
	 * @param currentLevel user stats level
	 */
	public ShopItemModel getLatestShopItemModel(String typeQuery, int currentLevel) throws EmptyCurosorException {	
				
		Cursor cr = getItemsCursorUptoLevel(typeQuery, currentLevel);
		ShopItemModel item_to_buy = null;	
					
		///Throws when no item of this type is available up to the user's level
		if(!cr.moveToLast()){
			throw new EmptyCurosorException();
		}
		else{
			// With no ORDER BY in the query, "last" means the last row in the order SQLite returns
			// them, and that row is taken as the latest item.
			item_to_buy = buildShopItemModelFormCursor(cr);
			cr.close();
			return item_to_buy;
		}
	}
		
	
	/**
	 * Returns latest shop item to be achieved
	 * by specific shop item type
	 * @param typeQuery SQL query
	 * @param currentLevel current level of character
	 * @return ShopItemModel for latest item to be achieved among specific item category
	 */
	public ShopItemModel getLatestShopItemModel(String typeQuery, int currentLevel, ShopItemModel.CostType ... allowedCostType) throws EmptyCurosorException {	
				
		// Same level-limited cursor as the two-argument overload; here the scan walks backwards
		// from the last row instead of taking it outright.
		Cursor cr = getItemsCursorUptoLevel(typeQuery,  currentLevel);
		ShopItemModel item_to_buy = null;	
		
		///Throws when no item of this type is available up to the user's level
		if(!cr.moveToLast()){
			throw new EmptyCurosorException();
		}
		else{
			
			// Rows are visited from last to first, and the first one whose cost type equals any
			// entry of allowedCostType is returned. Example: allowed {X}, the last row costs Y,
			// and the row before it costs X; the row before the last is returned. With an empty
			// allowedCostType array no row can match, so the whole cursor is scanned.
			do{			
				ShopItemModel itemToCheck = buildShopItemModelFormCursor(cr);
				
				for (int i = 0; i < allowedCostType.length; i++) {
					if(allowedCostType[i] == itemToCheck.getCostType()){
						item_to_buy = itemToCheck;
						cr.close();
						return item_to_buy;
					}				
				}
				
			}while(cr.moveToPrevious());			
			cr.close();
			// Reached when rows exist up to the level but none has an allowed cost type; an empty
			// cursor throws instead of returning null.
			return null;
		}
	}
	
	
	
	
	/**
	 * Return shop item, which is not bought yet and level restriction is satisfied
	 * @param typeQuery SQL query
	 * @param currentLevel current level of character
	 * @return first matching shop item, or null
	 */
	public ShopItemModel getFirstNotBoughtShopItemModel(String typeQuery, int currentLevel) {
		// Same clause as getItemsCursorUptoLevel plus "AND bought = 0", so only rows holding
		// exactly 0 in bought qualify. Example: typeQuery "type = 4" and level 3 give "(type = 4)
		// AND level <= 3 AND bought = 0".
		StringBuilder where = new StringBuilder();
		where.append("(");
		where.append(typeQuery);
		where.append(")");
		where.append(" AND ");
		where.append("level");
		where.append(" <= ");
		where.append(currentLevel);
		where.append(" AND ");
		where.append("bought");
		where.append(" = 0");		
		ShopItemModel item_to_buy = null;		
		Cursor cr = _database.query(_tableName, columns, where.toString(), null, null, null, null);		
		// Returns the first match in SQLite order, or null when nothing matches.
		if(!cr.moveToFirst()){
			cr.close();
			return null;
		}
		else{
			item_to_buy = buildShopItemModelFormCursor(cr);
			cr.close();
			return item_to_buy;
		}
	}
	
	
	
	/**
	 * Get bought upgrades for specific shopItem
	 * @param shopItem
	 * @return list of bought upgrades,
	 * null on error 
	 */
	public List<ShopItemModel> getBoughtItemUpgrades(ShopItemModel shopItem) {
		
		List<ShopItemModel> upgradesList = new ArrayList<ShopItemModel>();
		// The bonus manager supplies the server ids of the item's upgrades, with true passed
		// through as its flag. A null list from it becomes a null result, which differs from an
		// empty list meaning no upgrade is bought.
		List<Integer> lLowerItemServerId = Koala.getInstance(context.getApplicationContext()).getBonusManager().getUpgradesList(shopItem.getServerId(), true);
				
		if(lLowerItemServerId == null)
			return null;
		
		for(Integer lowerItemServerId : lLowerItemServerId){
				// The Integer unboxes, so the int overload is used, and an id missing from the
				// table yields the -1 placeholder model rather than null.
				ShopItemModel lowerShopItem = getShopItemModel(lowerItemServerId);				
				// Only upgrades whose row holds exactly 1 in bought are kept.
				if(lowerShopItem.isBought())
					upgradesList.add(lowerShopItem);
		}
				
		return upgradesList;		
	}
	
	
	/**
	 * Get Bought or not bought items from list of server ids.
	 * @param ids list of server ids
	 * @return list server ids of picked items
	 * null on error
	 */
	public static List<Integer> pickBoughtOrNotItemsFromList(Context context, List<Integer> ids, boolean bought) {
				
		// A null input list gives null; an empty one gives an empty list.
		if(ids == null){
			return null;
		}
		
		List<Integer> boughtOrNotItemsIds = new ArrayList<Integer>();
		// A separate adapter is created and opened for the lookups and closed after the loop, so
		// callers need no open adapter of their own.
		ShopItemAdapter dbAdapter = new ShopItemAdapter(context);
		dbAdapter.open();		
		
		for(int id : ids){			
			// getShopItemModel(int) never returns null, so isBought can be called directly;
			// unknown ids come back as the placeholder model.
			ShopItemModel sim = dbAdapter.getShopItemModel(id);			
			// Keeps ids whose bought state equals the requested flag, preserving input order and
			// any duplicates.
			if(sim.isBought() == bought){				
				boughtOrNotItemsIds.add(id);
			}
		}		
		dbAdapter.close();		
		return boughtOrNotItemsIds;
	}
	
	
	/**
	 * Get Bought or not bought items from list of server ids.
	 * @param ids list of server ids
	 * @return list of ShopItemModel's of picked items
	 * null on error
	 */
	public static List<ShopItemModel> pickBoughtOrNotShopItemModelsFromList(Context context, List<Integer> ids, boolean bought) {
				
		if(ids == null){
			return null;
		}		
		// Same filtering as pickBoughtOrNotItemsFromList, but the models themselves are collected,
		// so callers avoid a second lookup per id.
		List<ShopItemModel> boughtOrNotItems = new ArrayList<ShopItemModel>();
		ShopItemAdapter dbAdapter = new ShopItemAdapter(context);
		dbAdapter.open();		
		
		for(int id : ids){			
			ShopItemModel sim = dbAdapter.getShopItemModel(id);			
			if(sim.isBought() == bought){				
				boughtOrNotItems.add(sim);
			}
		}		
		dbAdapter.close();		
		return boughtOrNotItems;
	}
	
	
	

	/**
	 * Get items which you can buy. Applying game levels and "boughtOrNot" filters.
	 * @param ids list of server ids
	 * @return list of ShopItemModel's of picked items
	 * null on error
	 */
	public static List<ShopItemModel> pickItemsAbleToBuyFromList(Context context, List<Integer> ids) {
				
		if(ids == null){
			return null;
		}
		
		// The character's level is read once from the Koala singleton and applied to every id.
		int level = Koala.getInstance(context.getApplicationContext()).getLevel();
		List<ShopItemModel> items = new ArrayList<ShopItemModel>();
		ShopItemAdapter dbAdapter = new ShopItemAdapter(context);
		dbAdapter.open();		
		
		for(int id : ids){			
			ShopItemModel sim = dbAdapter.getShopItemModel(id);			
			// Example: at level 3, an unbought item restricted to level 3 is kept, while one
			// restricted to level 4, or any bought item, is dropped.
			if(sim.isBought() == false && sim.getLevelRestriction() <= level){				
				items.add(sim);
			}
		}		
		dbAdapter.close();		
		return items;
	}
	
	
	/**
	 * Inserts list of shop item models into database
	 * @param shopItemList - list of shop item models in memory to insert into database
	 */
	public void insertShopItemModelList(List<ShopItemModel> shopItemList) {
		
		// All inserts run between startTransaction and stopTransaction(true), so a whole list is
		// written as one batch instead of one statement at a time.
		startTransaction();
		for (ShopItemModel shopItemModel : shopItemList) {
			insertNewShopItemModel(shopItemModel);
		}
		stopTransaction(true);
	}
	
	
	/**
	 * Creates new shop item inside database
	 * @param sim new shop item model to insert into database. 
	 */
	public void insertNewShopItemModel(ShopItemModel sim) {	
		// Null entries are skipped without logging.
		if(sim == null){
			return;
		}
		
		Log.i(LOG_TAG, "Inserting shop item to database: " + sim.toString());		
		
		// Each model field is copied into the column that buildShopItemModelFormCursor reads back;
		// new_item is stored as 1 or 0.
		_values.put("serverId", sim.getServerId());
		_values.put("name", sim.getName());
		_values.put("stars", sim.getStarsToPay());
		_values.put("coins", sim.getCoinsToPay());
		_values.put("speed_up", sim.getCoinsToSpeedUp());
		_values.put("level", sim.getLevelRestriction());
		_values.put("shopTime", sim.getBuyingTime());
		_values.put("type", sim.getShopType());
		_values.put("experience", sim.getExperience());
		_values.put("short_desc", sim.getShortDescription());
		_values.put("desc", sim.getDescription());		
		_values.put("koala_image", sim.getKoalaImageResourceId());
		_values.put("bought", sim.isBoughtForDb());
		_values.put("new_item", sim.isNewItem() ? 1 : 0);
		_values.put("image_downloaded", sim.isImageDownloadedForDb());
		_values.put("itemLine", sim.getLine());
		
		_database.insert(_tableName, null, _values);
	}
	
	
	/** 
	 * Update shop item model into database
	 * @param sim - shop item model to update 
	 */
	public void updateShopItemModel(ShopItemModel sim){
		
		Log.i(LOG_TAG, "Updating shop item in database: " + sim.toString());
		
		StringBuilder sb = new StringBuilder();
		// Rows are matched on serverId: server id 25 gives the where clause "serverId = 25", and
		// every row with that id is updated.
		sb.append("serverId");
		sb.append(" = ");
		sb.append(sim.getServerId());
		
		// Clearing first means only the columns put below are written. serverId, bought,
		// koala_image and image_downloaded keep their stored values, so a catalogue update does
		// not undo a purchase or a downloaded image.
		_values.clear();
		_values.put("name", sim.getName());
		_values.put("stars", sim.getStarsToPay());
		_values.put("coins", sim.getCoinsToPay());
		_values.put("speed_up", sim.getCoinsToSpeedUp());
		_values.put("level", sim.getLevelRestriction());
		_values.put("shopTime", sim.getBuyingTime());
		_values.put("type", sim.getShopType());
		_values.put("experience", sim.getExperience());
		_values.put("short_desc", sim.getShortDescription());
		_values.put("new_item", sim.isNewItem() ? 1 : 0);
		_values.put("desc", sim.getDescription());		
		_values.put("itemLine", sim.getLine());
		
		update(sb.toString());		
	}
	
	
	/** 
	 * Update shop item model list into database
	 * @param simList - list of shop item models to update 
	 */
	public void updateShopItemModelList(List<ShopItemModel> simList) {

		// Same one-batch transaction pattern as insertShopItemModelList, applied to updates.
		startTransaction();
		for (ShopItemModel shopItemModel : simList) {
			updateShopItemModel(shopItemModel);
		}
		stopTransaction(true);
	}
	
	
	/**
	 ** Removes shop item from sqlite database
	 */
	public void removeShopItemModel(int shopItemServerId){
		// Deletes every row with that server id; an unknown id deletes nothing.
		delete("serverId = " + shopItemServerId);
	}
	
	
	/**
	 ** Removes shop items from sqlite database
	 */
	public void removeShopItemModelList(List<Integer> shopItemServerIdList){
		// All deletes run inside one transaction, each through removeShopItemModel.
		startTransaction();
		for(int i:shopItemServerIdList){
			removeShopItemModel(i);
		}
		stopTransaction(true);
	}

		
	/**
	 * Find shop item by serverId
	 * @param serverId
	 * @return true if item was found
	 */
	public boolean findByServerId(int serverId) {
		Cursor cr = fetchRow("serverId = " + serverId);
		// True when at least one row carries the id.
		boolean matched = cr.moveToFirst();
		cr.close();
		return matched;
	}
	
		
	
	/**
	 ** Returns Shop item model by its server id. 
	 ** Retuns model with -1 id when item with this server id is not found.
	 */
	public ShopItemModel getShopItemModel(int id){
		
		ShopItemModel itemModel = null;
		Cursor cr = fetchRow("serverId = " + id);
		// The result of moveToFirst is not checked. For an id with no row, the cursor is empty and
		// buildShopItemModelFormCursor returns null, which is handled below.
		cr.moveToFirst();
		
		itemModel = buildShopItemModelFormCursor(cr);
		
		if(itemModel == null){
			Log.e(toString(), "I have shop item NULL! For server ID: " + id);
			cr.close();
			// Unknown ids get a placeholder model with server id -1, so callers can call methods
			// on the result without a null check.
			itemModel = new ShopItemModel(context, -1, "Invalid item", 0, 0, 0, 0, 0, 0, 0, 0, "Report bug please", "Invalid item");
		}
		else{
			cr.close();			
		}		
		return itemModel;
	}
	
		
	/**
	 * Return all shop items, which don't have downloaded images.
	 * @return list of server id's of items with no images
	 */
	public ArrayList<Integer> getAllWithNoImage() {		
		ArrayList<Integer> shop_item_array = new ArrayList<Integer>();		
		// Lists rows with image_downloaded = 0. Unlike getBoughtItems, no match gives an empty
		// list, not null.
		Cursor cr = _database.query(_tableName, columns, "image_downloaded = 0", null, null, null, null);
		if(!cr.moveToFirst()){
			cr.close();
			return shop_item_array;
		}
		do{
			shop_item_array.add(cr.getInt(cr.getColumnIndex("serverId")));
		}while(cr.moveToNext());
		cr.close();
		return shop_item_array;
	}
	
	
	/**
	 * Set shop item model as bought.
	 * @param shopItemServerId
	 */
	public void setShopItemModelBought(int shopItemServerId) {
		// Clearing _values first keeps columns left over from earlier writes out of this
		// single-flag update.
		_values.clear();
		_values.put("bought", 1);
		update("serverId = " + shopItemServerId);
	}
	
	
	
	/**
	 * Set shop item model as image downloaded.
	 * @param shopItemServerId
	 */
	public void setShopItemModelImageDownloaded(int shopItemServerId, boolean isDownloaded) {
		// The boolean is stored as 1 or 0, the same encoding buildShopItemModelFormCursor decodes
		// with "== 1".
		int imgDownloaded = isDownloaded ? 1 : 0;
		_values.clear();
		_values.put("image_downloaded", imgDownloaded);
		update("serverId = " + shopItemServerId);
	}
	
	
	/**
	 * Set shop item model as not new.
	 * @param shopItemServerId
	 */
	public void setShopItemModelUnmarked(int shopItemServerId) {
		// 0 unmarks the item; insert and update write 1 for items the model reports as new.
		_values.clear();
		_values.put("new_item", 0);
		update("serverId = " + shopItemServerId);
	}


	/**
	 * Returns health item based on defcon level
	 * @param defcon - defcon level, clamped to [1 - 6]
	 * @return health item for the defcon level, or null if not found
	 */
	public ShopItemModel getHealthItem(int defcon) {
		
		// Clamps the level: 0 or below becomes 1 and 9 becomes 6. The result indexes
		// HealthManager.defconShopItemId directly, so index 0 is never used here.
		if(defcon < 1)
			defcon = 1;
		else if(defcon > 6)
			defcon = 6;
		
		int shopItemId = HealthManager.defconShopItemId[defcon];
		Cursor cr = fetchRow("serverId = " + shopItemId);
		
		ShopItemModel itemModel = null;
		// Stays null when the mapped health item has no row in the table.
		if (cr.moveToFirst()){
			itemModel = buildShopItemModelFormCursor(cr);
		}
		
		cr.close();
		
		return itemModel;
	}
	
	
	
	/**
	 * Create new shop item model from database cursor
	 * @param cr database cursor
	 * @return build ShopItemModel
	 */
	private ShopItemModel buildShopItemModelFormCursor(Cursor cr) {
		
		// A null or empty cursor gives null; otherwise the current row is read, so callers must
		// have positioned the cursor first.
		if(cr == null || cr.getCount() < 1)
			return null;
		
		// Columns are looked up by name, so the order of the columns array does not matter. bought
		// and image_downloaded become true only when the stored value is exactly 1.
		return new ShopItemModel(
				context,
				cr.getInt(cr.getColumnIndex("serverId")),
				cr.getString(cr.getColumnIndex("name")),
				cr.getInt(cr.getColumnIndex("stars")),
				cr.getInt(cr.getColumnIndex("coins")),
				cr.getInt(cr.getColumnIndex("speed_up")),
				cr.getInt(cr.getColumnIndex("level")),
				cr.getLong(cr.getColumnIndex("shopTime")),
				cr.getInt(cr.getColumnIndex("type")),
				cr.getInt(cr.getColumnIndex("experience")),
				cr.getInt(cr.getColumnIndex("bought"))==1,
				cr.getString(cr.getColumnIndex("short_desc")),		
				cr.getString(cr.getColumnIndex("desc")),
				cr.getInt(cr.getColumnIndex("koala_image")),
				true,
				cr.getInt(cr.getColumnIndex("image_downloaded"))==1,
				cr.getInt(cr.getColumnIndex("itemLine"))
			);		
	}

	
	
	
	/**
	 * Use this method only when new koala images are uploaded and user already has
	 * some of koala items with skins which have changed. 
	 * Method will fix it in specified database background. 
	 */
	public void resetImagesId() {		
		// Android resource ids are generated at build time and can differ between builds. This
		// rewrites the stored koala_image for server ids 8, 7, 9, 25 and 21 with this build's
		// drawable ids. Each statement goes through DatabaseHelper's writable database rather than
		// _database.
		String sql = "UPDATE " + _tableName + " SET koala_image = " + R.drawable.shoes + " WHERE serverId = 8";
		DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
		sql = "UPDATE " + _tableName + " SET koala_image = " + R.drawable.shirt + " WHERE serverId = 7";
		DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
		sql = "UPDATE " + _tableName + " SET koala_image = " + R.drawable.pirate_hat + " WHERE serverId = 9";
		DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
		sql = "UPDATE " + _tableName + " SET koala_image = " + R.drawable.mp3 + " WHERE serverId = 25";
		DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
		sql = "UPDATE " + _tableName + " SET koala_image = " + R.drawable.koala_glasses + " WHERE serverId = 21";
		DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
	}
	
	
	/**
	 * Insert some initial shop item values to database.
	 * @param addToDb - if true then insert items to database
	 * @return items added to shop db.
	 */
	public ArrayList<ShopItemModel> insertRowsWithInitialValues(boolean addToDb) {		
		
		// shopItemReturnList collects all three groups whatever addToDb is, while shopItemList is
		// reused for each group and cleared between them.
		ArrayList<ShopItemModel> shopItemReturnList = new ArrayList<ShopItemModel>();
		ArrayList<ShopItemModel> shopItemList = new ArrayList<ShopItemModel>();
		
		// Several arguments are written as products such as 5*60*1000 = 300000 and 960*60*1000 =
		// 57600000; the largest still fits in an int.
		shopItemList.add(new ShopItemModel(context, 4, context.getResources().getString(koala.core.R.string.leaf), 10, 0, 1, 1, 5*60*1000, 5*60*1000, 4, 0, context.getResources().getString(koala.core.R.string.leaf_short_desc), context.getResources().getString(koala.core.R.string.leaf_desc), 0));
		shopItemList.add(new ShopItemModel(context, 5, context.getResources().getString(koala.core.R.string.water), 24, 0, 1, 2, 15*60*1000, 15*60*1000, 4, 0, context.getResources().getString(koala.core.R.string.water_short_desc), context.getResources().getString(koala.core.R.string.water_desc), 0));
		shopItemList.add(new ShopItemModel(context, 6, context.getResources().getString(koala.core.R.string.banana), 40, 0, 1, 2, 30*60*1000, 30*60*1000, 4, 0, context.getResources().getString(koala.core.R.string.banana_short_desc), context.getResources().getString(koala.core.R.string.banana_desc), 0));
		shopItemList.add(new ShopItemModel(context, 12, context.getResources().getString(koala.core.R.string.kiwi), 75, 0, 1, 3, 60*60*1000, 60*60*1000, 4, 0, "", "", 0));
		shopItemList.add(new ShopItemModel(context, 30, context.getResources().getString(koala.core.R.string.chocolate), 0, 1, 1, 3, 480*60*1000, 480*60*1000, 4, 0, "", "", 0));
		shopItemList.add(new ShopItemModel(context, 31, context.getResources().getString(koala.core.R.string.spaghetti), 0, 2, 1, 3, 960*60*1000, 960*60*1000, 4, 0, "", "", 0));
		shopItemList.add(new ShopItemModel(context, 13, context.getResources().getString(koala.core.R.string.rainbow_drink), 132, 0, 1, 4, 120*60*1000, 120*60*1000, 4, 0, "", "", 0));
		shopItemList.add(new ShopItemModel(context, 14, context.getResources().getString(koala.core.R.string.eucalyptus_juice), 240, 0, 1, 5, 240*60*1000, 240*60*1000, 4, 0, "", "", 0));
		shopItemList.add(new ShopItemModel(context, 15, context.getResources().getString(koala.core.R.string.bread), 324, 0, 1, 6, 360*60*1000, 360*60*1000, 4, 0, "", "", 0));
		shopItemList.add(new ShopItemModel(context, 16, context.getResources().getString(koala.core.R.string.sandwich), 384, 0, 1, 7, 480*60*1000, 480*60*1000, 4, 0, "", "", 0));
		
		// Each group is inserted in its own transaction when addToDb is true, so a failure in a
		// later group leaves earlier groups written.
		if(addToDb)
			insertShopItemModelList(shopItemList);
		shopItemReturnList.addAll(shopItemList);
		shopItemList.clear();
				
		// Second group of eight models, inserted after the first group's transaction.
		shopItemList.add(new ShopItemModel(context, 1, context.getResources().getString(koala.core.R.string.football), 20, 0, 1, 1, 5*60*1000, 5*60*1000, 5, 40, context.getResources().getString(koala.core.R.string.football_short_desc), context.getResources().getString(koala.core.R.string.football_desc), 0));			
		shopItemList.add(new ShopItemModel(context, 2, context.getResources().getString(koala.core.R.string.scooter), 1392, 0, 1, 7, 360*60*1000, 360*60*1000, 5, 1920, context.getResources().getString(koala.core.R.string.scooter_short_desc), context.getResources().getString(koala.core.R.string.scooter_desc), 0));			
		shopItemList.add(new ShopItemModel(context, 3, context.getResources().getString(koala.core.R.string.painting), 2160, 0, 1, 8, 480*60*1000, 480*60*1000, 5, 2880, context.getResources().getString(koala.core.R.string.painting_short_desc), context.getResources().getString(koala.core.R.string.painting_desc), 0));			
		shopItemList.add(new ShopItemModel(context, 11, context.getResources().getString(koala.core.R.string.vacation), 156, 0, 1, 4, 60*60*1000, 60*60*1000, 5, 240, "", "", 0));			
		shopItemList.add(new ShopItemModel(context, 17, context.getResources().getString(koala.core.R.string.skates), 324, 0, 1, 5, 120*60*1000, 120*60*1000, 5, 480, "", "", 0));			
		shopItemList.add(new ShopItemModel(context, 18, context.getResources().getString(koala.core.R.string.baseball), 672, 0, 1, 6, 240*60*1000, 240*60*1000, 5, 960, "", "", 0));			
		shopItemList.add(new ShopItemModel(context, 19, context.getResources().getString(koala.core.R.string.fishing), 44, 0, 1, 2, 20*60*1000, 20*60*1000, 5, 80, "", "", 0));			
		shopItemList.add(new ShopItemModel(context, 20, context.getResources().getString(koala.core.R.string.guitar), 72, 0, 1, 3, 40*60*1000, 40*60*1000, 5, 120, "", "", 0));			
		
		if(addToDb){
			insertShopItemModelList(shopItemList);
		}
		shopItemReturnList.addAll(shopItemList);
		shopItemList.clear();
		
		
				
		// Third group: four models passing drawable ids in the last argument, followed by three
		// passing 0.
		shopItemList.add(new ShopItemModel(context, 7, context.getResources().getString(koala.core.R.string.shirt), 500,  3, 0 , 2, 0, 0, 1, 0, context.getResources().getString(koala.core.R.string.shirt_short_desc), context.getResources().getString(koala.core.R.string.shirt_desc), R.drawable.shirt));
		shopItemList.add(new ShopItemModel(context, 8, context.getResources().getString(koala.core.R.string.shoes), 500,  2, 0 , 3, 0, 0, 1, 0, context.getResources().getString(koala.core.R.string.shoes_short_desc), context.getResources().getString(koala.core.R.string.shoes_desc), R.drawable.shoes));
		shopItemList.add(new ShopItemModel(context, 9, context.getResources().getString(koala.core.R.string.hat), 300,  2, 0 , 3, 0, 0, 2, 0, context.getResources().getString(koala.core.R.string.hat_short_desc), context.getResources().getString(koala.core.R.string.hat_desc), R.drawable.pirate_hat));
		shopItemList.add(new ShopItemModel(context, 21, context.getResources().getString(koala.core.R.string.glasses), 300,  4, 0 , 5, 0, 0, 2, 0, context.getResources().getString(koala.core.R.string.glasses_short_desc), context.getResources().getString(koala.core.R.string.glasses_desc), R.drawable.koala_glasses));
		
		shopItemList.add(new ShopItemModel(context, 22, context.getResources().getString(koala.core.R.string.syrup), 400,  1, 0 , 0, 0, 0, 9, 0, context.getResources().getString(koala.core.R.string.syrup_short_desc), context.getResources().getString(koala.core.R.string.syrup_desc), 0));
		shopItemList.add(new ShopItemModel(context, 23, context.getResources().getString(koala.core.R.string.injection), 1000,  2, 0 , 0, 0, 0, 9, 0, context.getResources().getString(koala.core.R.string.injection_short_desc), context.getResources().getString(koala.core.R.string.injection_desc), 0));
		shopItemList.add(new ShopItemModel(context, 24, context.getResources().getString(koala.core.R.string.hospital), 2000,  5, 0 , 0, 0, 0, 9, 0, context.getResources().getString(koala.core.R.string.hospital_short_desc), context.getResources().getString(koala.core.R.string.hospital_desc), 0));
		
		if(addToDb){
			insertShopItemModelList(shopItemList);
		}
		// The third list is not cleared; the result holds all 25 models, 10 + 8 + 7, in group
		// order.
		shopItemReturnList.addAll(shopItemList);
		
		return shopItemReturnList;
		
	}



	/**
	 * Load new shop items into memory and create their images.
	 * @return list of loaded new items
	 */
	public ArrayList<ShopItemModel> loadNewItemsToMemory() {
		
		// Builds five models with server ids 1000, 1001, 1002, 1003 and 25, and stores an image
		// for each through ImageStorageAdapter, keyed by server id. Nothing is inserted here;
		// patch case 1 inserts the returned list.
		ArrayList<ShopItemModel> shopItemList = new ArrayList<ShopItemModel>();
			
		shopItemList.add(new ShopItemModel(context, 1000, context.getResources().getString(koala.core.R.string.stadium), 300,  1, 0 , 2, 0, 0, 6, 0, context.getResources().getString(koala.core.R.string.stadium_short_desc), context.getResources().getString(koala.core.R.string.stadium_desc), R.drawable.stadium_icon));
		shopItemList.add(new ShopItemModel(context, 1001, context.getResources().getString(koala.core.R.string.boat), 500,  3, 0 , 4, 0, 0, 6, 0, context.getResources().getString(koala.core.R.string.boat_short_desc), context.getResources().getString(koala.core.R.string.boat_desc), R.drawable.boat_icon));
		shopItemList.add(new ShopItemModel(context, 1002, context.getResources().getString(koala.core.R.string.stage), 500,  3, 0 , 5, 0, 0, 6, 0, context.getResources().getString(koala.core.R.string.stage_short_desc), context.getResources().getString(koala.core.R.string.stage_desc), R.drawable.stage_icon));
		shopItemList.add(new ShopItemModel(context, 1003, context.getResources().getString(koala.core.R.string.island), 500,  5, 0 , 6, 0, 0, 6, 0, context.getResources().getString(koala.core.R.string.island_short_desc), context.getResources().getString(koala.core.R.string.island_desc), R.drawable.island_icon));
		shopItemList.add(new ShopItemModel(context, 25, context.getResources().getString(koala.core.R.string.mp3), 300,  3, 0 , 4, 0, 0, 2, 0, context.getResources().getString(koala.core.R.string.mp3_short_desc), context.getResources().getString(koala.core.R.string.mp3_desc), R.drawable.mp3));			
		
		ImageStorageAdapter isa = new ImageStorageAdapter();
		
		// Indices 0 to 4 follow the add order above, so moving an add without moving its
		// createImage call pairs an image with the wrong server id.
		isa.createImage(context,
				shopItemList.get(0).getServerId(),
				R.drawable.stadium_icon);
		
		isa.createImage(context,
				shopItemList.get(1).getServerId(),
				R.drawable.boat_icon);
		
		isa.createImage(context,
				shopItemList.get(2).getServerId(),
				R.drawable.stage_icon);
		
		isa.createImage(context,
				shopItemList.get(3).getServerId(),
				R.drawable.island_icon);
		
		// Item 25's stored image comes from fun_music, while its model carries R.drawable.mp3.
		isa.createImage(context,
				shopItemList.get(4).getServerId(),
				R.drawable.fun_music);
		
		return shopItemList;
	}	
	
	
	/**
	 * Load initial cloth items to ShopItemModel list
	 * and create their images.
	 * @return list of loaded cloth items
	 */
	private ArrayList<ShopItemModel> loadClothItems() {
		
		// Builds 31 cloth models, grouped by a shared constructor value from 11 to 20, and then
		// stores an image for each. Nothing is inserted here.
		ArrayList<ShopItemModel> shopItemList = new ArrayList<ShopItemModel>();		
		shopItemList.clear();
		
		shopItemList.add(new ShopItemModel(context, 26, context.getString(koala.core.R.string.jacket), 300, 1, 0, 5, 0, 0, 11, 0, null,null, R.drawable.fire_dress, 1));
		shopItemList.add(new ShopItemModel(context, 27, context.getString(koala.core.R.string.helmet), 400, 1, 0, 6, 0, 0, 11, 0, null,null, R.drawable.fire_hat, 0));
		
		shopItemList.add(new ShopItemModel(context, 28, context.getString(koala.core.R.string.ball), 2500, 1, 0, 9, 0, 0, 12, 0, null,null, R.drawable.football_ball, 3));		
		shopItemList.add(new ShopItemModel(context, 29, context.getString(koala.core.R.string.costume), 3500, 1, 0, 11, 0, 0, 12, 0, null,null, R.drawable.football_dress, 1));
		shopItemList.add(new ShopItemModel(context, 59, context.getString(koala.core.R.string.helmet), 3000, 1, 0, 10, 0, 0, 12, 0, null,null, R.drawable.football_hat, 1));
		
		shopItemList.add(new ShopItemModel(context, 60, context.getString(koala.core.R.string.baguette), 1200, 1, 0, 6, 0, 0, 13, 0, null,null, R.drawable.france_bread, 4));
		shopItemList.add(new ShopItemModel(context, 32, context.getString(koala.core.R.string.shirt), 1400, 1, 0, 8, 0, 0, 13, 0, null,null, R.drawable.france_dress, 1));
		shopItemList.add(new ShopItemModel(context, 33, context.getString(koala.core.R.string.hat_cloth), 1500, 1, 0, 9, 0, 0, 13, 0, null,null, R.drawable.france_hat, 1));
		shopItemList.add(new ShopItemModel(context, 34, context.getString(koala.core.R.string.mustache), 1300, 1, 0, 7, 0, 0, 13, 0, null,null, R.drawable.france_mustache, 2));
		
		shopItemList.add(new ShopItemModel(context, 35, context.getString(koala.core.R.string.cap), 100, 1, 0, 3, 0, 0, 14, 0, null,null, R.drawable.hh_hat, 1));		
		shopItemList.add(new ShopItemModel(context, 37, context.getString(koala.core.R.string.neck_chain), 100, 1, 0, 3, 0, 0, 14, 0, null,null, R.drawable.hh_dollar, 2));
		shopItemList.add(new ShopItemModel(context, 36, context.getString(koala.core.R.string.trausers), 200, 1, 0, 4, 0, 0, 14, 0, null,null, R.drawable.hh_dress, 1));
		
		shopItemList.add(new ShopItemModel(context, 39, context.getString(koala.core.R.string.bowtie), 2500, 1, 0, 9, 0, 0, 15, 0, null,null, R.drawable.italia_bowtie, 2));
		shopItemList.add(new ShopItemModel(context, 40, context.getString(koala.core.R.string.suit), 3000, 1, 0, 10, 0, 0, 15, 0, null,null, R.drawable.italia_dress, 1));
		shopItemList.add(new ShopItemModel(context, 41, context.getString(koala.core.R.string.hat_cloth), 2000, 1, 0, 8, 0, 0, 15, 0, null,null, R.drawable.italia_hat, 1));
		
		shopItemList.add(new ShopItemModel(context, 42, context.getString(koala.core.R.string.poncho), 3500, 1, 0, 11, 0, 0, 16, 0, null,null, R.drawable.mexico_dress, 1));
		shopItemList.add(new ShopItemModel(context, 43, context.getString(koala.core.R.string.hat_cloth), 4000, 1, 0, 12, 0, 0, 16, 0, null,null, R.drawable.mexico_hat, 1));
		shopItemList.add(new ShopItemModel(context, 44, context.getString(koala.core.R.string.mustache), 3000, 1, 0, 10, 0, 0, 16, 0, null,null, R.drawable.mexico_mustache, 2));
		
		shopItemList.add(new ShopItemModel(context, 45, context.getString(koala.core.R.string.jacket), 2000, 1, 0, 8, 0, 0, 17, 0, null,null, R.drawable.pilot_dress, 1));
		shopItemList.add(new ShopItemModel(context, 46, context.getString(koala.core.R.string.glasses), 2500, 1, 0, 9, 0, 0, 17, 0, null,null, R.drawable.pilot_glasses, 3));
		shopItemList.add(new ShopItemModel(context, 47, context.getString(koala.core.R.string.hat_cloth), 1500, 1, 0, 7, 0, 0, 17, 0, null,null, R.drawable.pilot_hat, 2));
		
		shopItemList.add(new ShopItemModel(context, 48, context.getString(koala.core.R.string.earring), 300, 1, 0, 5, 0, 0, 18, 0, null,null, R.drawable.punk_earring, 2));
		shopItemList.add(new ShopItemModel(context, 49, context.getString(koala.core.R.string.hair), 300, 1, 0, 4, 0, 0, 18, 0, null,null, R.drawable.punk_hat, 1));
		shopItemList.add(new ShopItemModel(context, 50, context.getString(koala.core.R.string.jacket), 400, 1, 0, 6, 0, 0, 18, 0, null,null, R.drawable.punk_jacket, 1));
		
		shopItemList.add(new ShopItemModel(context, 51, context.getString(koala.core.R.string.cape), 300, 1, 0, 5, 0, 0, 19, 0, null,null, R.drawable.vampire_cape, 0));
		shopItemList.add(new ShopItemModel(context, 52, context.getString(koala.core.R.string.costume), 400, 1, 0, 6, 0, 0, 19, 0, null,null, R.drawable.vampire_dress, 1));
		shopItemList.add(new ShopItemModel(context, 53, context.getString(koala.core.R.string.teeth), 500, 1, 0, 7, 0, 0, 19, 0, null,null, R.drawable.vampire_fang, 3));
		
		shopItemList.add(new ShopItemModel(context, 54, context.getString(koala.core.R.string.beard), 4500, 1, 0, 4, 0, 0, 20, 0, null,null, R.drawable.wizard_beard, 3));
		shopItemList.add(new ShopItemModel(context, 55, context.getString(koala.core.R.string.coat), 5000, 1, 0, 14, 0, 0, 20, 0, null,null, R.drawable.wizard_dress, 1));
		shopItemList.add(new ShopItemModel(context, 56, context.getString(koala.core.R.string.hat_cloth), 4000, 1, 0, 12, 0, 0, 20, 0, null,null, R.drawable.wizard_hat, 1));
		shopItemList.add(new ShopItemModel(context, 57, context.getString(koala.core.R.string.wand), 3500, 1, 0, 11, 0, 0, 20, 0, null,null, R.drawable.wand, 2));
		
		ImageStorageAdapter isa = new ImageStorageAdapter();
		
		// createImage calls index the list from 0 to 30 in add order. Index 10 is server id 37 and
		// gets ikon_hh_dollar; index 11 is id 36 and gets ikon_hh_dress, matching their models'
		// drawables. Reordering the adds requires reordering these calls.
		isa.createImage(context, shopItemList.get(0).getServerId(),  R.drawable.ikon_fire_dress);
		isa.createImage(context, shopItemList.get(1).getServerId(),  R.drawable.ikon_fire_hat);
		isa.createImage(context, shopItemList.get(2).getServerId(),  R.drawable.ikon_football_ball);
		isa.createImage(context, shopItemList.get(3).getServerId(),  R.drawable.ikon_football_dress);
		isa.createImage(context, shopItemList.get(4).getServerId(),  R.drawable.ikon_football_hat);
	
		isa.createImage(context, shopItemList.get(5).getServerId(),  R.drawable.ikon_france_bread);
		isa.createImage(context, shopItemList.get(6).getServerId(),  R.drawable.ikon_france_dress);
		isa.createImage(context, shopItemList.get(7).getServerId(),  R.drawable.ikon_france_hat);
		isa.createImage(context, shopItemList.get(8).getServerId(),  R.drawable.ikon_france_mustache);
		
		isa.createImage(context, shopItemList.get(9).getServerId(),  R.drawable.ikon_hh_hat);
		isa.createImage(context, shopItemList.get(10).getServerId(),  R.drawable.ikon_hh_dollar);
		isa.createImage(context, shopItemList.get(11).getServerId(),  R.drawable.ikon_hh_dress);
				
		isa.createImage(context, shopItemList.get(12).getServerId(),  R.drawable.ikon_italia_bowtie);
		isa.createImage(context, shopItemList.get(13).getServerId(),  R.drawable.ikon_italia_dress);
		isa.createImage(context, shopItemList.get(14).getServerId(),  R.drawable.ikon_italia_hat);
		
		isa.createImage(context, shopItemList.get(15).getServerId(),  R.drawable.ikon_mexico_dress);
		isa.createImage(context, shopItemList.get(16).getServerId(),  R.drawable.ikon_mexico_hat);
		isa.createImage(context, shopItemList.get(17).getServerId(),  R.drawable.ikon_mexico_mustache);
		
		isa.createImage(context, shopItemList.get(18).getServerId(),  R.drawable.ikon_pilot_dress);
		isa.createImage(context, shopItemList.get(19).getServerId(),  R.drawable.ikon_pilot_glasses);
		isa.createImage(context, shopItemList.get(20).getServerId(),  R.drawable.ikon_pilot_hat);
		
		isa.createImage(context, shopItemList.get(21).getServerId(),  R.drawable.ikon_punk_earring);
		isa.createImage(context, shopItemList.get(22).getServerId(),  R.drawable.ikon_punk_hat);
		isa.createImage(context, shopItemList.get(23).getServerId(),  R.drawable.ikon_punk_dress);

		isa.createImage(context, shopItemList.get(24).getServerId(),  R.drawable.ikon_vamp_cape);
		isa.createImage(context, shopItemList.get(25).getServerId(),  R.drawable.ikon_vamp_dress);
		isa.createImage(context, shopItemList.get(26).getServerId(),  R.drawable.ikon_vamp_fangs);
		
		isa.createImage(context, shopItemList.get(27).getServerId(),  R.drawable.ikon_wizard_beard);
		isa.createImage(context, shopItemList.get(28).getServerId(),  R.drawable.ikon_wizard_dress);
		isa.createImage(context, shopItemList.get(29).getServerId(),  R.drawable.ikon_wizard_hat);
		isa.createImage(context, shopItemList.get(30).getServerId(),  R.drawable.ikon_wizard_wand);		
		
		return shopItemList;
	}
	
	
	
	/**
	 * <pre>
	 * Applies all shop item patches newer than the stored patch version.
	 * NB: User levels and items of the same kind in the level
	 * are very tightly connected - thus if you add one
	 * new shop item to any level you will have to update both
	 * level configuration and item's configuration.
	 * </pre>
	 */
	public void insertPatchRowsWithInitialValues() {

		//Patch version already applied to this database.
		//Whenever you add new stuff to database - 
		//don't forget to increment PATCH_NUMBER!!!
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored patch number defaults to 0 on a fresh install, so every case from 1 to
		// PATCH_NUMBER runs once.
		int patchVersionNumber = sharedPreferences.getInt("patchVersionInteger", 0);
				
		//Stays true only when the first two patches were already applied before
		boolean oldUser = true;
		
		//Creates images of new items and cloth items
		loadNewItemsToMemory();
		loadClothItems();		
		
		//Apply every patch newer than the stored version
		while(PATCH_NUMBER > patchVersionNumber){
			
			// The counter is incremented before the switch. A stored value of 4 runs cases 5, 6
			// and 7, and a stored value of 7 skips the loop.
			switch(++patchVersionNumber){
				case(1):
				{	
					//Insert new shop items
					oldUser = false;
					// Case 1 inserts the five new items in one transaction and moves server id 7
					// to level 4 with new prices.
					ArrayList<ShopItemModel> insertedItemsList = loadNewItemsToMemory();
					insertShopItemModelList(insertedItemsList);
					String sql = "UPDATE " + _tableName + " SET level = 4, stars = 500, coins = 3 WHERE serverId = 7";
					DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);		
				}					
				break;				
				
				case(2):
				{					
					//Health item prices depend on testing version
					oldUser = false;
					// chooseAbVersion is called first so the read below sees whatever value it
					// stores; -1 is only the fallback when the key is absent.
					MyKoalaApplication.chooseAbVersion(context);
					
					int testingVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt("myKoalaTestingVer", -1);
			    	// The value 2 gives ids 22, 23 and 24 the star prices 100, 200 and 400. Any
			    	// other value, including -1, gives 200, 300 and 400. Coins are 1, 2 and 3
			    	// either way.
			    	if(testingVersion == 2){
			    		
			    		String sql = "UPDATE " + _tableName + " SET stars = 100, coins = 1 WHERE serverId = 22";
						DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
						sql = "UPDATE " + _tableName + " SET stars = 200, coins = 2 WHERE serverId = 23";
						DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
						sql = "UPDATE " + _tableName + " SET stars = 400, coins = 3 WHERE serverId = 24";
						DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
			    	}
			    	else{
			    		
			    		String sql = "UPDATE " + _tableName + " SET stars = 200, coins = 1 WHERE serverId = 22";
						DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
						sql = "UPDATE " + _tableName + " SET stars = 300, coins = 2 WHERE serverId = 23";
						DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
						sql = "UPDATE " + _tableName + " SET stars = 400, coins = 3 WHERE serverId = 24";
						DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(sql);
			    	}
				}
				break;
				
				case(3):
				{
					//Set testing version for old users
					if(oldUser)
						PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("myKoalaTestingVer", 33).commit();
					break;
				}
				
				case(4):
				{
					//Update prices, levels, images and experience
					
					SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
					// The first nine statements set star price and level, plus koala_image where a
					// drawable is named. The next eight set experience for the other item ids.
					String sql = "UPDATE " + _tableName + " SET stars = 100, level = 1 WHERE serverId = 1000";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 200, koala_image = " + R.drawable.shoes + ", level = 2 WHERE serverId = 8";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 300, koala_image = " + R.drawable.shirt + ", level = 3 WHERE serverId = 7";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 400, koala_image = " + R.drawable.pirate_hat + ", level = 3 WHERE serverId = 9";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 500, level = 4 WHERE serverId = 1001";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 600, koala_image = " + R.drawable.mp3 + ", level = 4 WHERE serverId = 25";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 800, level = 2 WHERE serverId = 1002";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 1000, koala_image = " + R.drawable.koala_glasses + ", level = 5 WHERE serverId = 21";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 1200, level = 6 WHERE serverId = 1003";
					db.execSQL(sql);
					
					sql = "UPDATE " + _tableName + " SET experience = 2 WHERE serverId = 1";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET experience = 9 WHERE serverId = 19";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET experience = 25 WHERE serverId = 20";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET experience = 53 WHERE serverId = 11";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET experience = 255 WHERE serverId = 17";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET experience = 360 WHERE serverId = 18";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET experience = 475 WHERE serverId = 2";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET experience = 600 WHERE serverId = 3";
					db.execSQL(sql);					
				}
				break;
				
				case(5):
				{					
					//Update prices and shopping times
					SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();	
					// Adjusts star price and shopTime for the same eight ids whose experience case
					// 4 changed.
					String sql = "UPDATE " + _tableName + " SET stars = 10, shopTime = 324900 WHERE serverId = 1";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 40, shopTime = 433210 WHERE serverId = 19";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 100, shopTime = 866420 WHERE serverId = 20";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 200, shopTime = 1624520 WHERE serverId = 11";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 300, shopTime = 2166060 WHERE serverId = 17";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 400, shopTime = 2815880 WHERE serverId = 18";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 500, shopTime = 3574000 WHERE serverId = 2";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET stars = 600, shopTime = 4332130 WHERE serverId = 3";
					db.execSQL(sql);
					
					// Server id 1002 moves to level 5, replacing the level 2 set in case 4.
					sql = "UPDATE " + _tableName + " SET level = 5 WHERE serverId = 1002";
					db.execSQL(sql);					
					//Also disable elementary tutorials
					sharedPreferences.edit()
						.putBoolean("decksTut", true).putBoolean("ratiosTut", true)
						.putBoolean("achiveTut", true).putBoolean("showTripsTutorial", true)
						.putBoolean("tut2Trips", true).putBoolean("tut3Trips", true)
						.commit();
					
				}
				break;
				
				case(6):
				{
					//Fix koala image ids of existing items
					resetImagesId();					
				}
				break;
				
				case(7):
				{
					//Clothes patch case.
					insertShopItemModelList(loadClothItems());
					sharedPreferences.edit().putBoolean("clothesTutorial", true).commit();
					
					SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
					// Sets itemLine on five items created before this patch: 2 for ids 8, 7 and
					// 21, 1 for 9, and 3 for 25.
					String sql = "UPDATE " + _tableName + " SET itemLine = 2 WHERE serverId = 8";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET itemLine = 2 WHERE serverId = 7";
					db.execSQL(sql);				
					sql = "UPDATE " + _tableName + " SET itemLine = 1 WHERE serverId = 9";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET itemLine = 3 WHERE serverId = 25";
					db.execSQL(sql);
					sql = "UPDATE " + _tableName + " SET itemLine = 2 WHERE serverId = 21";
					db.execSQL(sql);
				}
				
				break;
				
				// A number without a case does nothing, but is still recorded as applied.
				default: break;
			}						
			// The version is saved after each patch, not once at the end, so if a later patch
			// throws, the completed ones are not repeated on the next call. commit writes
			// synchronously before the next patch starts.
			sharedPreferences.edit().putInt("patchVersionInteger", patchVersionNumber).commit();		
		}
		
		// resetImagesId runs unless the static flag is set. Nothing in this class sets it, so it
		// runs at the end of every call, after any case 6.
		if(! imagesUpdated)
			resetImagesId();		
	}
	
}
