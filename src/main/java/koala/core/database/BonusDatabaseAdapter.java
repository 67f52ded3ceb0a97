package koala.core.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the "bonus" table. Rows are keyed by bonus_what_for (why the bonus is given),
 * bonus_type (what is granted), bonus_item_id and bonus_value_to_reach; bonus_server_id identifies
 * a row for insert-or-update.
 */
public class BonusDatabaseAdapter extends DatabaseTableAdapter{

	public static final int BONUS_TYPE_STARS = 1111;
	public static final int BONUS_TYPE_EXP = 1112;
	public static final int BONUS_TYPE_COINS = 1113;
	public static final int BONUS_TYPE_HUNGER = 1114;
	
	/**
	 * These three are instance fields, not static, so they can only be read through an adapter
	 * object; their values are stored in the bonus_what_for column and must match the stored data.
	 */
	public final int BONUS_WHAT_FOR_BUY_FUN = 2221;
	public final int BONUS_WHAT_FOR_QUIZ = 2222;
	public final int BONUS_WHAT_FOR_EVERYDAY_START = 2223;
	
	public BonusDatabaseAdapter(Context context) {
		super(context);
		_tableName = "bonus";
	}
	
	/**
	 * Method returns how much bonus points you can store, when you buy this item with totalFun in your user koala
	 * @param itemId - id of the item that you buy
	 * @param totalFun - total fun of your user koala
	 * @param bonusType - type of the bonus
	 * @return int how many points of given type you gain by this action, 0 if the action have no bonus specified for it
	 */
	public int getBonusForBuying(int itemId, int totalFun, int bonusType){
		int amount = 0;
		// fetchRow limits the query to one row, so if several rows match, only the first one the
		// database returns is read.
		Cursor resultCursor = fetchRow(
				"bonus_item_id" + " = " + itemId +
				" AND " + "bonus_value_to_reach" + " = " + totalFun +
				" AND " + "bonus_what_for" + " = " + BONUS_WHAT_FOR_BUY_FUN +
				" AND " + "bonus_type" +  " = " + bonusType
				);
		if(resultCursor.moveToFirst()){
			amount = resultCursor.getInt(
					resultCursor.getColumnIndex("bonus_amount")
					);
		}
		resultCursor.close();
		return amount;
	}
	
	/**
	 * True when any buy-fun bonus row exists for exactly this totalFun value, whatever its type or
	 * item.
	 */
	public boolean checkIfBonusAvaible(int totalFun){
		boolean isBonus = false;
		Cursor resultCursor = fetchRow(
				"bonus_value_to_reach" + " = " + totalFun +
				" AND " + "bonus_what_for" + " = " + BONUS_WHAT_FOR_BUY_FUN
				);
		if(resultCursor.moveToFirst()){
			isBonus = true;
		}
		resultCursor.close();
		return isBonus;		
	}
	
	/**
	 * Method returns level of bonus available for game of given id
	 * @param itemId
	 * @return 0 if there is no bonus for given gameId
	 */
	public int getBonusLevelForGame(int itemId){
		int level = 0;
		
		Cursor resultCursor = fetchRow(
				"bonus_item_id" + " = " + itemId +
				" AND " + "bonus_what_for" + " = " + BONUS_WHAT_FOR_QUIZ
				);
		
		// With several quiz rows for the item, one row's bonus_value_to_reach is taken because
		// fetchRow limits to one row and no order is given.
		if(resultCursor.moveToFirst()){
			level = resultCursor.getInt(
					resultCursor.getColumnIndex("bonus_value_to_reach")
					);
		}
		resultCursor.close();
		return level;
	}
	
	/**
	 * Method returns bonus amount of given type that can be gained for game of given id
	 * @param itemId
	 * @return 0 if given quiz are not reachable, otherwise score that can be gained for this game
	 */
	public int getBonusAmountForQuiz(int itemId, int bonusType){
		int amount = 0;
		
		Cursor resultCursor = fetchRow(
				"bonus_item_id" + " = " + itemId +
				" AND " + "bonus_what_for" + " = " + BONUS_WHAT_FOR_QUIZ + 
				" AND " + "bonus_type" + " = " + bonusType
				);
		
		if(resultCursor.moveToFirst()){
			amount = resultCursor.getInt(
				resultCursor.getColumnIndex("bonus_amount")
				);
		}
		
		resultCursor.close();
		return amount;
	}
	
	/**
	 * Method return how much you can get for purchasing product for everyday start
	 * @param itemId
	 * @param bonusType
	 * @return 0 if nothing was found, otherwise the highest bonus amount for given item and type
	 */
	public int getBonusForEverydayStart(int itemId, int bonusType){
		int amount = 0;
		
		// The ORDER BY is appended into the where text; the query builder places it after WHERE,
		// so together with the limit of 1 the highest bonus_amount is read.
		Cursor resultCursor = fetchRow(
			"bonus_item_id" + " = " + itemId +
			" AND " + "bonus_what_for" + " = " + BONUS_WHAT_FOR_EVERYDAY_START + 
			" AND " + "bonus_type" + " = " + bonusType + 
			" ORDER BY "+ "bonus_amount" + " DESC"
		);
		
		if(resultCursor.moveToFirst()){
			amount  = resultCursor.getInt(
				resultCursor.getColumnIndex("bonus_amount")
				);
		}
		
		resultCursor.close();
		return amount;
	}
	
	/**
	 * Method returns list of products that are set as bonuses on given level
	 * @param totalFun - level id
	 * @return list of item ids, null if none found
	 */
	public List<Integer> getBonusProductsForFun(int totalFun){
		return getBonusProductsForFun(totalFun, true);
	}
	
	/**
	 * Method returns list of products that are set as bonuses on given level
	 * @param totalFun
	 * @param orderByDesc
	 * @return list of item ids, null if none found
	 */
	public List<Integer> getBonusProductsForFun(int totalFun, boolean orderByDesc){
		List<Integer> productsList;
		StringBuilder sql;
				
		productsList	= new ArrayList<Integer>();
		sql = new StringBuilder();
		
		// Only experience-type buy-fun bonuses are listed; other bonus types at the same fun value
		// are ignored.
		sql	.append("SELECT * FROM ")
			.append("bonus")
			.append(" WHERE ")
			.append("bonus_what_for")
			.append(" = ")
			.append(BONUS_WHAT_FOR_BUY_FUN)
			.append(" AND ")
			.append("bonus_type")
			.append(" = ")
			.append(BONUS_TYPE_EXP)
			.append(" AND ")
			.append("bonus_value_to_reach")
			.append(" = ")
			.append(totalFun)
			.append(" ORDER BY ")
			.append("bonus_amount")
			;
		if(orderByDesc){
			sql.append(" DESC");
		}else{
			sql.append(" ASC");
		}
		
		Cursor resultCursor = _database.rawQuery(sql.toString(), null);
		
		// An empty result returns null instead of an empty list, so callers must check for null.
		if(!resultCursor.moveToFirst()){
			productsList = null;
			resultCursor.close();
		}else{
			do{
				productsList.add(resultCursor.getInt(
					resultCursor.getColumnIndex("bonus_item_id")));
			}while(resultCursor.moveToNext());
			
			resultCursor.close();
		}
		return productsList;
	}
	
	/**
	 * Method returns true if there is reward made for given level
	 * @param totalFun
	 * @return true if such reward exists
	 */
	public boolean isBonusForThis(int totalFun){
		boolean exists = false;
		StringBuilder sql;
		
		sql = new StringBuilder();
		
		sql	.append("SELECT * FROM ")
			.append("bonus")
			.append(" WHERE ")
			.append("bonus_what_for")
			.append(" = ")
			.append(BONUS_WHAT_FOR_BUY_FUN)
			.append(" AND ")
			.append("bonus_type")
			.append(" = ")
			.append(BONUS_TYPE_EXP)
			.append(" AND ")
			.append("bonus_value_to_reach")
			.append(" = ")
			.append(totalFun)
			;
		
		Cursor resultCursor = _database.rawQuery(sql.toString(), null);
		if(resultCursor.moveToFirst()){
			exists = true;
		}
		resultCursor.close();
		return exists;
	}
	
	/**
	 * Method returns experience level that given product can be bought
	 * @param itemId - item id of product
	 * @param orderByDesc - true orders the matching bonuses by amount descending, false ascending
	 * @return -1 if there is no link between the two things
	 */
	public int getFunForThisItem(int itemId, boolean orderByDesc){
		// The result is bonus_value_to_reach of the row with the largest (orderByDesc) or smallest
		// bonus_amount; -1 when no experience-type buy-fun row exists for the item.
		int levelId = -1;
		StringBuilder sql;
		
		sql = new StringBuilder();
		
		sql	.append("SELECT * FROM ")
			.append("bonus")
			.append(" WHERE ")
			.append("bonus_what_for")
			.append(" = ")
			.append(BONUS_WHAT_FOR_BUY_FUN)
			.append(" AND ")
			.append("bonus_type")
			.append(" = ")
			.append(BONUS_TYPE_EXP)
			.append(" AND ")
			.append("bonus_item_id")
			.append(" = ")
			.append(itemId)
			.append(" ORDER BY ")
			.append("bonus_amount")
			;
		if(orderByDesc){
			sql.append(" DESC");
		}else{
			sql.append(" ASC");
		}
		
		Cursor resultCursor = _database.rawQuery(sql.toString(), null);
		if(!resultCursor.moveToFirst()){
			levelId = -1;
			resultCursor.close();
		}else{
			levelId = resultCursor.getInt(
				resultCursor.getColumnIndex("bonus_value_to_reach")
				);
			resultCursor.close();
		}
		return levelId;
	}
	
	/**
	 * Method checks if bonus already exists in database
	 * @return true if such bonus already exists in the database
	 */
	private boolean alreadyExist(int serverId){
		Cursor resultCursor = fetchRow(
			"bonus_server_id" + " = " + serverId
			);
		
		int numberOfResults = resultCursor.getCount();
		resultCursor.close();
		return numberOfResults > 0 ? true : false;
	}
	
	/**
	 * Upsert keyed on serverId: an existing row with that server id is overwritten, otherwise a
	 * new row is inserted.
	 */
	public void insertNewBonus(int bonusWhatFor, int bonusItemId, int bonusValueToReach,
			int bonusType, int bonusAmount, int serverId){
		if(alreadyExist(serverId)){
			updateBonus(bonusWhatFor, bonusItemId, bonusValueToReach, bonusType,
					bonusAmount, serverId);
		}else{
			// Values are cleared first so that keys left by an earlier call cannot leak into the
			// insert.
			clearValues();
			putValue("bonus_what_for", bonusWhatFor);
			putValue("bonus_item_id", bonusItemId);
			putValue("bonus_value_to_reach", bonusValueToReach);
			putValue("bonus_type", bonusType);
			putValue("bonus_amount", bonusAmount);
			putValue("bonus_server_id", serverId);
			
			insert();
		}
	}
	
	/**
	 * _values is cleared first, so keys put by an earlier call on this adapter are not written;
	 * every bonus row with this serverId is updated.
	 */
	public void updateBonus(int bonusWhatFor, int bonusItemId, int bonusValueToReach,
			int bonusType, int bonusAmount, int serverId){
		clearValues();
		putValue("bonus_what_for", bonusWhatFor);
		putValue("bonus_item_id", bonusItemId);
		putValue("bonus_value_to_reach", bonusValueToReach);
		putValue("bonus_type", bonusType);
		putValue("bonus_amount", bonusAmount);
		update("bonus_server_id" + " = " + serverId);
	}

}
