package koala.core.database;

import android.content.Context;

/**
 * 
 * This is saving statistic about purchases. It's closing database after
 * action every time.
 */
public class TransactionStatsDatabaseAdapter extends DatabaseTableAdapter {
	/**
	 * Works on the transaction_stats table.
	 */
	public TransactionStatsDatabaseAdapter(Context context) {
		super(context);
		_tableName = "transaction_stats";
	}
	
	/**
	 * Flush _tableName table.<br> <b>Use carefully!</b>
	 */
	public void flushThisTable() {
		_database.rawQuery("DELETE FROM transaction_stats", null);
		_database.delete(_tableName, null, null);
	}
	
	public void addTransactionStats(int itemId, int stars, int coins, int operationType, long date) {
		// Values are cleared before open and the database is closed after insert, so every call
		// opens and closes its own connection.
		_values.clear();
		open();
		putValue("item_id", itemId);
		putValue("stars", stars);
		putValue("coins", coins);
		putValue("operation_type", operationType);
		putValue("date", date);
		insert();
		close();
	}

}
