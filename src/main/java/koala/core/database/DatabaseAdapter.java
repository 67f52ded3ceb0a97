package koala.core.database;

import android.content.Context;
import android.database.Cursor;

import koala.core.data.exceptions.DatabaseColumnNotFoundException;
import koala.core.data.exceptions.EmptyCurosorException;

/**
 * Adapter over the "gamification" table, which holds a single row of player metrics; all writes
 * target the row with id = 1.
 */
public class DatabaseAdapter extends DatabaseTableAdapter {

	public static final long HUNGER_ZERO_STATUS = 0;
	private static final String WHERE_ID_STATEMENT = "id = 1";
	
	public DatabaseAdapter(Context context) {
		super(context);
		_tableName = "gamification";
	}
	
	/**
	 * Method returns amount of metric from the database for given database table column
	 * @param columnName
	 * @return amount stored in given column
	 * @throws EmptyCurosorException if the table is empty
	 * @throws DatabaseColumnNotFoundException if there is no such column
	 */
	public int getIntAmount(String columnName) 
			throws DatabaseColumnNotFoundException, EmptyCurosorException{
		int amount;
		Cursor cursor = fetchAll();
		
		// Empty table throws here, while the long and float getters return 0 instead.
		if(!cursor.moveToFirst()){
			cursor.close();
			throw(new EmptyCurosorException());
		}
		
		int columnIndex = cursor.getColumnIndex(columnName);
		if( columnIndex == -1){
			cursor.close();
			throw(new DatabaseColumnNotFoundException(columnName));
			
		}
		else{
			amount = cursor.getInt(columnIndex);
			cursor.close();
		}
		return amount;
	}
	
	/**
	 * Method returns amount of metric from the database for given database table column
	 * @param columnName
	 * @return 0 if the table is empty
	 */
	public long getLongAmount(String columnName)
			throws DatabaseColumnNotFoundException{
		long amount;
		
		Cursor cursor = fetchAll();
		
		if(!cursor.moveToFirst()){
			amount = 0;
			cursor.close();
		}
		else{
			int columnIndex= cursor.getColumnIndex(columnName);
			if(columnIndex == -1){
				cursor.close();
				throw(new DatabaseColumnNotFoundException(columnName));
			}
			else{
				amount = cursor.getLong(columnIndex);
				cursor.close();
			}
		}
		
		return amount;
	}
	
	public float getFloatAmount(String columnName) throws DatabaseColumnNotFoundException{
		float amount;
		
		Cursor cursor = fetchAll();
		
		if(!cursor.moveToFirst()){
			amount = 0;
			cursor.close();
		}
		else{
			int columnIndex = cursor.getColumnIndex(columnName);
			if(columnIndex == -1){
				cursor.close();
				throw(new DatabaseColumnNotFoundException(columnName));
			}
			else{
				amount = cursor.getFloat(columnIndex);
				cursor.close();
			}
		}
		return(amount);
		
	}
	
	/**
	 * Method sets given amount of given index in the database
	 * @param columnName
	 * @param newValue - new value to be inserted into database
	 */
	public void setIntAmount(String columnName, int newValue){
		_values.clear();
		_values.put(columnName, newValue);
		this.update(WHERE_ID_STATEMENT);
	}
	
	/**
	 * Method sets given amount of given index in the database
	 * @param columnName
	 * @param newValue - new value to be inserted into database
	 */
	public void setFloatAmount(String columnName, float newValue){
		_values.clear();
		_values.put(columnName, newValue);
		this.update(WHERE_ID_STATEMENT);
	}
	
	/**
	 * Method sets given amount of given index in the database
	 * @param columnName
	 * @param newValue - new value to be inserted into database
	 */
	public void setLongAmount(String columnName, long newValue){
		long value;
		// hunger may reach at most one year into the future
		if(!columnName.equals("hunger") || (newValue - System.currentTimeMillis()) <= 31536000000l){
			value = newValue;
		}else{
			value = System.currentTimeMillis() + 31536000000l;
		}
		_values.clear();
		_values.put(columnName, value);
		this.update(WHERE_ID_STATEMENT);
	}
	
	/**
	 * Method increases amount of given field in the database by a given value 
	 * @param columnName - column from the database
	 * @param howMuch - how much the value should be increased
	 */
	public void increaseIntAmount(String columnName, int howMuch) 
			throws DatabaseColumnNotFoundException{
		int amount;
		
		try{
			// star_diff is read through getStarsShift, which returns 0 on an empty table instead
			// of throwing.
			if(columnName.equals("star_diff")){
				amount = getStarsShift();
			}
			else{
				amount = this.getIntAmount(columnName);
			}
			amount += howMuch;
			this.setIntAmount(columnName, amount);
		}
		catch(EmptyCurosorException ex){
			// On an empty table the column is set to 0 instead of being increased, and because
			// update matches no row, nothing is stored.
			EmptyCurosorException.catchEmptyCursorException(context, ex);
			this.setIntAmount(columnName, 0);
		}
	}
	
	/**
	 * Method increases amount of given field in the database by a given value 
	 * @param columnName - column from the database
	 * @param howMuch - how much the value should be increased
	 */
	public void increaseFloatAmount(String columnName, float howMuch)
			throws DatabaseColumnNotFoundException{
		float amount;
		
		try{
			if(columnName.equals("star_diff")){
				amount = getStarsShift();
			}
			else{
				// getIntAmount reports an empty table; the current value is read as a float so any
				// fractional part stored in the column is kept before howMuch is added.
				this.getIntAmount(columnName);
				amount = this.getFloatAmount(columnName);
			}
			amount += howMuch;
			this.setFloatAmount(columnName, amount);
		}
		catch(EmptyCurosorException ex){
			EmptyCurosorException.catchEmptyCursorException(context, ex);
			this.setFloatAmount(columnName, 0.0F);
		}
	}
	
	/**
	 * Method increments current level of the user
	 */
	public void incrementCurrentLevel(){
		int currentLevel;
		
		try {
			currentLevel = this.getIntAmount("level");
			_values.clear();
			_values.put("level", (currentLevel+1));
			this.update(WHERE_ID_STATEMENT);
		} 
		catch (DatabaseColumnNotFoundException ex) {
			DatabaseColumnNotFoundException.catchDatabaseException(context, ex);
		}
		catch (EmptyCurosorException ex) {
			EmptyCurosorException.catchEmptyCursorException(context, ex);
		}
	}
	
	public long getHungerTimeLeft() throws DatabaseColumnNotFoundException{
		long timeLeft;
		timeLeft = getLongAmount("hunger") - System.currentTimeMillis();
		if(timeLeft < 0){
			timeLeft = 0;
		}
		return timeLeft;
	}
	
	public long getFunTimeLeft() throws DatabaseColumnNotFoundException{
		long timeLeft;
		timeLeft = getLongAmount("fun") - System.currentTimeMillis();
		if(timeLeft < 0){
			timeLeft = 0;
		}
		return timeLeft;
	}
	
	public long getTimeeKoalaIsHungry() throws DatabaseColumnNotFoundException{
		long timeLeft;
		timeLeft = System.currentTimeMillis() - getLongAmount("hunger");
		if(timeLeft < 0){
			timeLeft = 0;
		}
		return timeLeft;
	}
	
	/**
	 * Method get the time of koalas hunger time
	 * @return time in milliseconds when the koala gets hungry
	 * @throws DatabaseColumnNotFoundException
	 */
	public long getTimeKoalaWillGetHungry() throws DatabaseColumnNotFoundException{
		return getLongAmount("hunger");
	}
	
	public void increaseHunger(long hunger) throws DatabaseColumnNotFoundException{
		// Once hunger has run out, time is added from now, not from the past deadline; otherwise
		// the extra time would be partly spent already. Example: deadline 5 s ago plus 60 s gives
		// now + 60 s.
		if(getHungerTimeLeft() <= 0){
			setLongAmount("hunger", System.currentTimeMillis() + hunger);
		}
		else{
			setLongAmount("hunger", getLongAmount("hunger") + hunger);
		}
	}
	
	public void increaseFunTime(long fun) throws DatabaseColumnNotFoundException{
		// Fun time is reset to now + fun, not added to the remaining time.
		setLongAmount("fun", System.currentTimeMillis() + fun);
	}
	
	public void restartHunger() throws DatabaseColumnNotFoundException{
		this.setLongAmount("hunger", System.currentTimeMillis());
	}
	
	public void restartFun() throws DatabaseColumnNotFoundException{
		this.setLongAmount("fun", System.currentTimeMillis());
	}
	
	public int getStarsShift() throws DatabaseColumnNotFoundException{
		int shift;
		Cursor cursor = fetchAll();
		
		if(!cursor.moveToFirst()){
			shift = 0;
			cursor.close();
		}else{
			int columnIndex = cursor.getColumnIndex("star_diff");
			if(columnIndex == -1){
				cursor.close();
				throw new DatabaseColumnNotFoundException("star_diff");
			}
			shift  = cursor.getInt(columnIndex);
			cursor.close();
		}
		
		return shift;
	}
	
	public void sychronizeCoinsWithServer(){
	}
}
