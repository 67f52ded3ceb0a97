package koala.core.database;

import android.content.Context;

/**
 * This class is helper for accessing user stats database. 
 */
public class StatsDatabaseAdapter extends DatabaseTableAdapter {
	
	/**
	 * Works on the stats table.
	 */
	public StatsDatabaseAdapter(Context context){
		super(context);
		_tableName = "stats";
	}
}
