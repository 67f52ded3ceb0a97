package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import koala.core.database.DatabaseTableAdapter;
import koala.my.shop.item.ShopItemModel;

public class ClothesDatabaseAdapter extends DatabaseTableAdapter {

	StringBuilder itemIdWhere;

	public ClothesDatabaseAdapter(Context context) {
		super(context);
		_tableName = "clothes";
	}

	//Groups of item ids; an item conflicts with the other worn items of each group it belongs to
	static int[][] CONFLICTS = {{27,59,33,35,41,43,47,49,56,9},
								{26,29,32,36,40,42,45,50,52,55,7},
								{53,54,59},
								{34,44,54},
								{26,29,32,36,40,42,45,50,52,57,7},
								{28,26,40,42,45,50,52,57},
								{28,57},
								{46,21},
								{1000,1001,1002,1003},
								{28,54}};
	
	/*
	 * Given {itemToCompare} checks its _id in CONFLICTS and returns list of
	 * items that are in conflict. Returns null if no conflict exists.
	 */
	public List<Integer> findConflicts(int itemToCompare) {
		List<Integer> returnList = new ArrayList<Integer>();
		for (int i = 0; i < CONFLICTS.length; i++) {		
			for (int j = 0; j < CONFLICTS[i].length; j++) {
				if (CONFLICTS[i][j] == itemToCompare) { //conflict exists
					returnList.addAll(whatToUndress(i,itemToCompare)); //creates list to delete from db
					// An id listed twice in a group is counted once for that group.
					break;
				}
			}
		}
		// Returns null rather than an empty list when nothing worn conflicts.
		if (returnList.size()==0)
			returnList = null;
		else{
		//Removes duplicates from List<Integer>
		for (int i = 0; i<returnList.size(); i++) {
			for(int j = 0; j<returnList.size(); j++)
				if ((i!=j) && returnList.get(i).equals(returnList.get(j)))
					returnList.remove(j);
		}
		}
		return returnList;
	}

	/*
	 * Creates list of worn items to undress from the given conflict group.
	 */
	public List<Integer> whatToUndress (int lossType, int itemToCompare) {
		List<Integer> returnList = new ArrayList<Integer>(); //returnList initialisation
		// lossType is a row index into CONFLICTS and must be below its length.
		for (int i = 0; i < CONFLICTS[lossType].length; i++){
			if (CONFLICTS[lossType][i]==itemToCompare){ //there is no reason to remove the item being added
				continue;
			}
			if (checkIfWearing(CONFLICTS[lossType][i])){  //worn only
				returnList.add(CONFLICTS[lossType][i]); //creates table to delete
			}
		}
		return returnList;
	}

	public void delete(List<Integer> itemsToReturn){  //deletes rows in database
		for (int itemToReturn : itemsToReturn){
			delete(itemToReturn);
		}
	}
	
	public List<Integer> addOrRemove(int itemToCompare) {
		List<Integer> itemsToReturn;
		if (checkIfWearing(itemToCompare)) { //Koala is already wearing this item
			// Wearing an item already makes this call take it off.
			delete(itemToCompare);
			itemsToReturn = null;
		}
		else{
			itemsToReturn = findConflicts(itemToCompare);
			// On a conflict nothing changes; the caller gets the conflicting ids to undress or
			// pass to forceAdd.
			if (itemsToReturn == null) { //Koala is not wearing anything that is in conflict
			add(itemToCompare);
			}
		}
		return itemsToReturn;
	}
	
	/**
	 * Adds the item, taking off every worn item that conflicts with it.
	 * @param itemToCompare
	 */
	public void forceAdd(int itemToCompare) {
		List<Integer> itemsToReturn = findConflicts(itemToCompare);
			if (itemsToReturn != null) { //Koala is wearing items that are in conflict
		       for (Integer itemToCompareUndress: itemsToReturn){
			       delete(itemToCompareUndress.intValue());
		       }
			}
		add(itemToCompare);
   }
	
	public boolean add(int itemId, int line) {
		boolean hasBeenAdded;
		// Each item id is worn at most once.
		if (checkIfWearing(itemId)) {
			hasBeenAdded = false;
		}
		else {
			clearValues();
			putValue("item_id", itemId);
			putValue("item_line", line);
			insert();
			hasBeenAdded = true;
		}
		return hasBeenAdded;
	}

	public boolean add(ShopItemModel item) {
		return add(item.getServerId(), item.getLine());
	}

	public boolean add(int itemId) {
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		shopItemAdapter.open();
		putValue("item_id", itemId);
		// The line comes from the stored shop item; getItemsKoalaIsWearing sorts on it.
		int line = shopItemAdapter.getShopItemModel(itemId).getLine();
		shopItemAdapter.close();
		return add(itemId, line);
	}

	public boolean checkIfWearing(int itemId) {
		Cursor awearing = fetchAll("item_id = " + Integer.toString(itemId));
		boolean isItemInDatabase = awearing.moveToFirst();
		awearing.close();
		return isItemInDatabase;
	}

	public void delete(int _id) {
		itemIdWhere = new StringBuilder("item_id").append("=").append(Integer.toString(_id));
		delete(itemIdWhere.toString());
	}

	public List<ShopItemModel> getItemsKoalaIsWearing() {
		List<ShopItemModel> clothes = new ArrayList<ShopItemModel>();
		// Rows come back in ascending line order, so later lines follow earlier ones.
		Cursor itemsKoalaIsWearing = fetchAll(null, new StringBuilder("item_line").append(" ASC").toString());
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		shopItemAdapter.open();
		while (itemsKoalaIsWearing.moveToNext()) {
			int itemServerId = itemsKoalaIsWearing.getInt(itemsKoalaIsWearing.getColumnIndex("item_id"));
			ShopItemModel itemToAdd = shopItemAdapter.getShopItemModel(itemServerId);
			clothes.add(itemToAdd);
		}
		shopItemAdapter.close();
		itemsKoalaIsWearing.close();
		return clothes;
	}

	public List<ShopItemModel> getClothesIsWearing(int shopType) {
		List<ShopItemModel> output = new ArrayList<ShopItemModel>();
		List<ShopItemModel> allClothes = getItemsKoalaIsWearing();
		for(ShopItemModel model:allClothes){
			// Keeps only the worn items whose shop type matches.
			if (model.getShopType() == shopType) {
				output.add(model);
			}
		}
		return output;
	}
}
