package koala.core.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

import koala.core.config.CoreKoalaApplication;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

/**
 * Gets and sets user's statistic values e.g. words repetition counter, words practice counter, time in practice mode,
 * new stars.
 */

public class UserStatsManager {
        
    private static SharedPreferences customSharedPreference;
    private Context context;
    /**
     * incrementStatistic only works after releaseStatsGuard and turns the guard off again, so each
     * release allows one increment.
     */
    private boolean statsGuard;
    private static final long ONE_DAY = 24 * 3600 * 1000;
        
    
    public UserStatsManager(Context context) {
        this.context = context.getApplicationContext();
        statsGuard = false;
    }
    
    /**
     * Some actions in application may require user's statistic to be increased multiple times 
     * what may causes threading problems and corrupt sharedPreferences. Therefore when 
     * the statsGuard is down we allow to execute only one method from this class
     */
    public void releaseStatsGuard() {
    	statsGuard = true;
    }
    
    /**
     * When getting particular long values of statistic object this method return 
     * it's default value
     * @param statsPref statistic preference key
     * @return default 'long' value for particular statistic element
     */
    private static long getStatDefaultValue(String statsPref) {
    	
    	// Every key currently defaults to 0; the branches are kept so each key can get its own
    	// start value.
    	if ("statsPracticeCount".equals(statsPref) || "statsUnlockCount".equals(statsPref)) {
    		return 0;
    		
    	} else if ("statsGaveUpCount".equals(statsPref)) {
    		return 0;
    	}
    	
    	return 0;
    }
    
    /**
     * Increments given statistic by one
     * @param preferenceString statistic preference key
     */
    public void incrementStatistic(String preferenceString) {
    	
    	if (statsGuard) {
    		long preferenceCount;
    		customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);	
    		
	    	/** Increase preference count by one or increase it from predefined start value **/
	        if (preferenceString != null) {
	        	long defaultValue = getStatDefaultValue(preferenceString);
	        	preferenceCount = customSharedPreference.getLong(preferenceString, defaultValue);
	        	customSharedPreference.edit().putLong(preferenceString, ++preferenceCount).commit();
	        }
	        
	        // The guard is turned off even when the key is null, so the release is used up.
	        statsGuard = false;
    	}
    }
    
    /**
     *  Gets the statistic from sharedPreferences for any Activity
     * @param context - activity context
     * @param preferenceString statistic preference key
     * @return statistic value
     */
    public static long getStatistic(Context context, String preferenceString) {
        
    	customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        long defaultValue = getStatDefaultValue(preferenceString);
        
        //if practiceCount is asked for count unlock as well
        //TODO: separate that to other method 
        if (preferenceString.equals("statsPracticeCount"))
        	return customSharedPreference.getLong(preferenceString, defaultValue) + 
        			customSharedPreference.getLong("statsUnlockCount", 0);
        else 
        	return customSharedPreference.getLong(preferenceString, defaultValue); 	
    }
 
    /**
     * Gets the statistic from sharedPreferences for any Activity and divides it by how many days the app is installed
     * @param context - activity context
     * @param preferenceString statistic preference key
     * @return average statistic value per day
     */
	public static float getAverageStatistic(Context context, String preferenceString) {
		long installTime = CoreKoalaApplication.getAppInstallDate(context);
	    Calendar installCalendar = Calendar.getInstance();
	    installCalendar.setTimeInMillis(installTime);
	    Calendar todayCalendar = Calendar.getInstance();
	    // daysBetween rounds up, so a first-day install gives 1 and there is no division by zero.
	    long daysCount = daysBetween(installTime, todayCalendar.getTimeInMillis());
	    Log.i("!", "daysCount = " + daysCount);
	    return 1.0f * getStatistic(context, preferenceString) / daysCount;
	}
	
	/**
	 * Gets the count of decks that the user has installed
	 * @param context activity context
	 * @return installed decks count
	 */
	public static long getInstalledDecksCount(Context context) {
		
		long returnLong;
		
		/** opens up dictionary table for query requests **/
 		DictionaryDatabaseAdapter dictDb = new DictionaryDatabaseAdapter(context);
        dictDb.open();
        Cursor cur = dictDb.fetchAll();
        returnLong = cur.getCount();
        cur.close();
        dictDb.close();
        
        /** return the count of decks that the users have installed **/
		return returnLong;
	}
	
	/**
	 * Gets the count of words with full progress
	 * @param context activity context
	 * @return count of words with progress 100
	 */
	public static int get100WordsCount(Context context) {
		
	    int returnCount;
		/** opens up pairs table for query requests **/
 		PairsDatabaseAdapter dictDb = new PairsDatabaseAdapter(context);
        dictDb.open();
        Cursor cur = dictDb.fetchAll("progress = 100 ");
        returnCount = cur.getCount();
        cur.close();
        dictDb.close();
        
        /** return the count of words with full progress **/
		return returnCount;
	}
	
	/**
	 *  Returns the days between two milliseconds
	 * @param d1 first date
	 * @param d2 second date
	 * @return days between the two given dates
	 */
	public static long daysBetween(long d1, long d2){
	    // One day is added before the integer division, so the same moment counts as 1 day and 25
	    // hours as 2.
	    return ((d2 - d1 + ONE_DAY) / (ONE_DAY));
	}
	
}
