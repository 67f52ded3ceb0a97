package koala.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * Class which allows operations on single table in database
 * on creation it obtains the shared DatabaseHelper instance to connect to the database
 *
 */
public class DatabaseTableAdapter {

	private static final String LOG_TAG = "DatabaseTableAdapter";
	private static SQLiteOpenHelper _dbHelper;
	protected SQLiteDatabase _database;
	protected Context context;
	
	protected String _tableName;
	
	/**
	 * Map with input keys
	 */
	protected ContentValues _values;
	
	public DatabaseTableAdapter(Context context){
		this.context = context.getApplicationContext();
		_dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
		_values = new ContentValues();
		
		open();
	}
	
	/**
	 * Opens connection with database
	 * @return DatabaseTableAdapter - instance of itself
	 * @throws SQLException - thrown is opening failed
	 */
	public DatabaseTableAdapter open() throws SQLException{
		_database = _dbHelper.getWritableDatabase();
		_values.clear();
		return this;
	}
	
	/**
	 * Clears the values to be inserted, the database connection stays open
	 */
	public void close (){
		_values.clear();
	}
	
	/**
	 * Method fetches row that matches sql statement
	 * @param sqlStatement - statement matching row
	 * @return - android cursor with the row, you should close this cursor after operations using close()
	 * @throws SQLException - if error occurs while fetching database
	 */
	public Cursor fetchRow(String sqlStatement) throws SQLException{
		Cursor cursor;
		
		// distinct=true and limit "1": only the first row that matches is returned.
		cursor = _database.query(true, 
				_tableName, 
				null, 
				sqlStatement, 
				null, 
				null,
				null,
				null,
				"1");
		return cursor;
	}
	
	
	/**
	 * Fetches all rows that matches sql statement
	 * @param where
	 * @return cursor containing results
	 */
	public Cursor fetchAll(String where) throws SQLException{
		return fetchAll(where, null);
	}
	
	/**
	 * Fetches all rows that matches sql statement
	 * @param where
	 * @param orderBy
	 * @return cursor containing results
	 */
	public Cursor fetchAll(String where, String orderBy) throws SQLException{
		return fetchAll(where, orderBy, null);
	}
	
	/**
	 * Fetches all rows that matches sql statement
	 * @param where
	 * @param orderBy
	 * @param limit
	 * @return cursor containing results
	 * @throws SQLException
	 */
	public Cursor fetchAll(String where, String orderBy, String limit) throws SQLException{
		Cursor resultCursor;
		
		resultCursor = _database.query(true,
				_tableName,
				null,
				where,
				null,
				null,
				null,
				orderBy,
				limit
				);
		
		return resultCursor;				
	}
	
	/**
	 * Fetches all rows from the database
	 * @return Cursor - cursor with the rows, you should close this after operation with it
	 */
	public Cursor fetchAll () throws SQLException{
		return fetchAll(null);
	}
	
	/**
	 * Inserts new row into the table based on data in _values (previously inserted)
	 * @return ID of new row, -1 if insertion was failed
	 */
	public long insert(){
		return _database.insert(_tableName, null, _values);
	}
	
	/**
	 * Deletes all rows from the database
	 */
	public void delete(){
		delete(null);
	}
	
	/**
	 * Deletes rows that match given statement from the database
	 * @param where - statement identifying the deleted rows, if null it will
	 * delete all the rows from the table
	 */
	public void delete(String where){
		String statement;
		statement = "DELETE FROM " + _tableName;
		if(where != null){
			statement += " WHERE " + where; 
		}
		
		_database.execSQL(statement);
	}
	
	/**
	 * Updates the table with row matching given sql statement
	 * with _values supplied earlier to the object
	 * @param where - sql statement for information which rows to update
	 * @return status - true if any rows were updated
	 */
	public boolean update(String where) {
		return updateWithRowCount(where)>0;
	}
	
	/**
	 * Updates all rows of the table
	 * @return number of updated rows
	 */
	public int update(){
		return updateWithRowCount(null);
	}
	
	/**
	 * Updates the table with _values supplied earlier to the object
	 * @param where - sql statement for information which rows to update
	 * @return - number of updated rows
	 */
	public int updateWithRowCount(String where){
		int rows = -1;
		
		// When a transaction is already open, the update runs in a nested transaction.
		if(_database.inTransaction()){
			_database.beginTransaction();
			try {
				rows = _database.update(_tableName, _values, where, null);
				_database.setTransactionSuccessful();
			} finally {
				_database.endTransaction();
			}
		}
		else{
			rows = _database.update(_tableName, _values, where, null);
		}
		
		return rows;
		
	}
	
	/**
	 * Method starts transaction, remember to call stopTransaction() after 
	 * you are done with statements using this method
	 */
	public void startTransaction(){
		_database.beginTransaction();
	}
	
	/**
	 * Method stops transaction
	 * @param success - info if transaction ended successfully
	 */
	public void stopTransaction(boolean success){
		
		if(success)
			_database.setTransactionSuccessful();
		_database.endTransaction();
	}
	
	/**
	 * Method checks if any transaction is running on database pointer
	 * @return true if a transaction is running
	 */
	public boolean isTransaction(){
		return _database.inTransaction();
	}
	
	/**
	 * Clears the values that will be inserted into the database
	 */
	public void clearValues(){
		_values.clear();
	}
	
	/**
	 * Removes the value associated with key from list of values to be inserted into the database
	 * @param key
	 */
	public void removeValue(String key){
		_values.remove(key);
	}
	
	/**
	 * Inserts object into the list of the values to be inserted into the database
	 * @param key - key in the database to associate with value
	 * @param value - value to be inserted into the database
	 * @return always true
	 * @throws UnsupportedOperationException if the object type is not supported by this method
	 */
	public boolean putValue(String key, Object value){
		
		// null is stored as SQL NULL and only logged, not rejected.
		if(value == null){
			Log.w(LOG_TAG, "WARNING: The value of " + key + " is NULL!!! NULL will be inserted into the database!");
			
			_values.putNull(key);
		}
		else if(value instanceof String){
			_values.put(key, (String) value);
		}
		else if(value instanceof Double) {
			_values.put(key, (Double) value);
		}
		else if(value instanceof Float) {
			_values.put(key, (Float) value);
		}
		else if(value instanceof Integer) {
			_values.put(key, (Integer) value);
		}
		else if(value instanceof Long) {
			_values.put(key, (Long) value);
		}
		else if(value instanceof Boolean) {
			// Booleans are stored as 1 or 0, matching SQLite, which has no boolean type.
			_values.put(key, ((Boolean) value).booleanValue() ? 1 : 0);
		}
		//UNSUPPORTED TYPES
		else {
			throw new UnsupportedOperationException(
			"Failed to putValue because the type is not supported!");
		}
		
		return true;
		
	}
	
	/**
	 * Constructor to use when the SQLOpenHelper is already open
	 * @param context
	 * @param helper
	 */
	public DatabaseTableAdapter(Context context, SQLiteOpenHelper helper){
		this.context = context;
		_dbHelper = helper;
		_values = new ContentValues();
	}
	
	/**
	 * Returns number of rows in the specified table
	 * @param tableName
	 * @return number of rows in the table
	 */
	public synchronized long fetchPlacesCount(String tableName)
	{
			// tableName is concatenated into the SQL, so it must be a known table name, never user
			// input.
			String querry = "SELECT COUNT(*) FROM " + tableName;
			SQLiteStatement statement = _database.compileStatement(querry);
			long count = statement.simpleQueryForLong();
			statement.close();
			return count;
	}
}
