/*
 * Reads and writes the game's stored amounts, hunger times and end time through DatabaseAdapter,
 * and reads the user id from default shared preferences. Every database method follows the same
 * pattern: it builds a new adapter, opens it, makes one call and closes it, so no connection is
 * held between calls. Missing-column and empty-cursor exceptions are passed to static helpers on
 * the exception classes, and the method then returns its default, which is 0 or, for the hungry
 * time, the current time. The two static readers serve callers such as Ratios that have only a
 * Context.
 */
package koala.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import koala.core.data.exceptions.DatabaseColumnNotFoundException;
import koala.core.data.exceptions.EmptyCurosorException;
import koala.core.database.DatabaseAdapter;

public class KoalaProvider
{
	
	/**
	 * Column names passed as amountType; the getters below handle STARS specially.
	 */
	public static final String LEVEL = "level";
	public static final String STARS = "star_diff";
	public static final String COINS = "coins";
	public static final String EXPERIENCE = "experience";
	
	private Context context;
	
	public KoalaProvider(Context context)
	{
		// Keeps the application context rather than the one passed in, so a provider held in a
		// field does not keep a caller's Activity alive.
		this.context = context.getApplicationContext();
	}
	
	
	/**
	 * Returns the stored int, or 0 if the column is missing or the cursor is empty.
	 */
	public int getIntAmountFromDb(String amountType)
	{
		DatabaseAdapter gamificationDBAdapter = new DatabaseAdapter(context);
		
		int amount = 0;
		
		gamificationDBAdapter.open();
		try{
			amount = gamificationDBAdapter.getIntAmount(amountType);
		}catch(DatabaseColumnNotFoundException e) {
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		} catch (EmptyCurosorException e){
			EmptyCurosorException.catchEmptyCursorException(context, e);
		}
		gamificationDBAdapter.close();
		
		// A non-positive star amount is written back as 0, which needs the adapter reopened
		// because it was already closed. The caller still receives the value read: a stored -3 is
		// returned as -3 while the column becomes 0.
		if(amountType.equals(KoalaProvider.STARS) && amount <= 0){
			gamificationDBAdapter.open();
			gamificationDBAdapter.setIntAmount(KoalaProvider.STARS, 0);
			gamificationDBAdapter.close();
		}
		
		return amount;
	}
	
	/**
	 * Works like the int getter, except that only a missing column is caught.
	 */
	public float getFloatAmountFromDb(String amountType)
	{
		DatabaseAdapter gamificationDBAdapter = new DatabaseAdapter(context);
		
		float amount = 0;
		
		gamificationDBAdapter.open();
		try{
			amount = gamificationDBAdapter.getFloatAmount(amountType);
		}catch(DatabaseColumnNotFoundException e) {
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		}
		
		gamificationDBAdapter.close();
		
		if(amountType.equals(KoalaProvider.STARS) && amount <= 0){
			gamificationDBAdapter.open();
			gamificationDBAdapter.setIntAmount(KoalaProvider.STARS, 0);
			gamificationDBAdapter.close();
		}
		
		return amount;
	}
	
	/**
	 * Writes only Integer and Float values; any other Number, such as a Long, opens and closes the
	 * adapter without writing anything.
	 */
	public void setAmountToDb(String amountType, Number newValue)
	{
		DatabaseAdapter gamificationDBAdapter = new DatabaseAdapter(context);
		gamificationDBAdapter.open();
		if(newValue instanceof Integer)
		{
			gamificationDBAdapter.setIntAmount(amountType, (Integer) newValue);
		}
		else if(newValue instanceof Float)
		{
			gamificationDBAdapter.setFloatAmount(amountType, (Float) newValue);
		}
		
		gamificationDBAdapter.close();
	}
	
	/**
	 * Adds to the existing value rather than replacing it. Like setAmountToDb, it ignores Number
	 * types other than Integer and Float.
	 */
	public void addAmountToDb(String amountType, Number howMuch)
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		
		try {
				if(howMuch instanceof Integer)
				{
					gameDb.increaseIntAmount(amountType, (Integer) howMuch);
				}
				else if(howMuch instanceof Float)
				{
					gameDb.increaseFloatAmount(amountType, (Float) howMuch);
				}
			} catch (DatabaseColumnNotFoundException e) {
					DatabaseColumnNotFoundException.catchDatabaseException(context, e);
			}
		
		gameDb.close();
	}
	
	

	public long getKoalaHungerTimeLeft() 
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		long koalaHunger = 0;
		try
		{
			koalaHunger = gameDb.getHungerTimeLeft();
			
		}catch(DatabaseColumnNotFoundException e){
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		}
		gameDb.close();
		return koalaHunger;
	}
	
	public long getTimeKoalaIsHungry()
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		long koalaIsHungryTime = 0;
		try
		{
			koalaIsHungryTime = gameDb.getTimeeKoalaIsHungry();
			
		}catch(DatabaseColumnNotFoundException e){
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		}
		gameDb.close();
		return koalaIsHungryTime;
	}
	
	
	
	/**
	 * On a missing column it returns the current time, so Ratios.update computes no elapsed hunger
	 * from it.
	 */
	public static long getKoalaGetHungryTime(Context context)
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		long time = 0;
		try
		{
			time = gameDb.getTimeKoalaWillGetHungry();
			
		}catch(DatabaseColumnNotFoundException e){
			 time = System.currentTimeMillis();
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		}
		gameDb.close();
		
		return time;
	}
	
	
	public void increaseKoalaHungerTime(long time)
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		try{
			gameDb.increaseHunger(time);
			
		}catch(DatabaseColumnNotFoundException e){
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		}
		gameDb.close();
	}
	
	public void restarKoalaHungerTime()
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		try{
			gameDb.restartHunger();
			
		}catch(DatabaseColumnNotFoundException e){
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		}
		gameDb.close();
	}
	
	/**
	 * Returns the milliseconds until the stored end time, never below 0. With end = now + 5000 it
	 * returns 5000; with an end in the past, or a negative stored value, it returns 0.
	 */
	public static long getRemainingTime(Context context)
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		long endTime = 0;
		try{
			 endTime = gameDb.getLongAmount("time");
		}catch(DatabaseColumnNotFoundException e){
			 DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		 }
		
		if(endTime < 0) endTime = 0;
		long currentTime = System.currentTimeMillis();
		long timeDiff = endTime - currentTime;
		
		gameDb.close();
		
		if(timeDiff <= 0) timeDiff = 0;
		
		return timeDiff;
	}
	
	/**
	 * Writes the end time under the same "time" column that getRemainingTime reads.
	 */
	public static void setEndTime(Context context, long endTime)
	{
		DatabaseAdapter gameDb = new DatabaseAdapter(context);
		gameDb.open();
		gameDb.setLongAmount("time", endTime);
		gameDb.close();
	}

	public int getUserId()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no user id has been stored.
		return prefs.getInt("userId", 0);
	}
	

}
