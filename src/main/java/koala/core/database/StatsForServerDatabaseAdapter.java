package koala.core.database;

import android.content.Context;

/**
 * This class has access funcions for database table where transaction stats are saved in 
 * server format (server_stats), not in Koala format (stats) 
 */
public class StatsForServerDatabaseAdapter extends DatabaseTableAdapter {
	public StatsForServerDatabaseAdapter(Context context){
		super(context);
		_tableName = "server_stats";
	}
	
	/**
	 * Flush database table of this child. <br> <b>Use carefully!</b>
	 */
	public void flushThisTable() {
		// Both lines empty the table, and the delete call alone is enough to remove every row.
		_database.rawQuery("DELETE FROM server_stats", null);
		_database.delete(_tableName, null, null);
	}
	
	
}
