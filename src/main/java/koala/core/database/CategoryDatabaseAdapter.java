package koala.core.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class CategoryDatabaseAdapter extends DatabaseTableAdapter{

	private static final String LOG_TAG = "CategoryDatabaseAdapter";
	
	public CategoryDatabaseAdapter(Context context) {
		super(context);
		_tableName = "category";
	}
	
	/**
	 * Update first and insert only when no row was changed, so calling this again with the same
	 * webId never adds a second row.
	 */
	public void insertOrUpdateIfExists(long webId, String name){
		
		
		//Update values
		putValue("name", name);
		int rowCount = updateWithRowCount("id_web = " + webId);
		
		//If row doesn't exist add new one
		if(rowCount == 0){
			// Clear the values because the insert also needs id_web, which the update did not set.
			clearValues();
			putValue("name", name);
			putValue("id_web", webId);
			if(insert() < 0){
				Log.e(LOG_TAG, 
				"CATEGORY table integrity error. (INSERT ROW FAILED) This should NEVER happen!!!");
			}
		}
		//If more then 1 row there is a problem with database integrity
		else if(rowCount != 1){
			Log.e(LOG_TAG, 
			"CATEGORY table integrity error. (UPDATE ROW FAILED) This should NEVER happen!!!");
		}
	}
	
	/**
	 * Method returns category name of this category index
	 * @return String category name, null if no category found or database error
	 * @param index
	 */
	public String getCategoryName(long index){
		String categoryName;
		
		Cursor resultCursor = fetchRow("_id = " + index);
		// Exactly one row is expected; because fetchRow limits to one row, in practice this only
		// catches the no-row case.
		if(resultCursor.getCount() != 1){
			Log.e(LOG_TAG, "getCategoryName - no such category or database error.");
			categoryName = null;
			resultCursor.close();
		}
		else{
			resultCursor.moveToFirst();
			categoryName = resultCursor.getString(
				resultCursor.getColumnIndex("name")
				);
			resultCursor.close();
		}
		
		return categoryName;
		
	}

}
