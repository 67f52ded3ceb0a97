package koala.core.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import koala.core.communication.AsyncSynchronizer;
import koala.core.statistic.server.StatsBroadcaster;

/**
* Class is initiating process of fetching and synchronizing statistics and server statistics.
*/
public class StatsCheck {

	private Context appContext;
	
	/**
	* If this value is true, statistics are saved regardless of the last save date.
	* <br><b>Use for debugging only!</b>
	*/
	public boolean iWantStatsNow  = false;;

	/**
	 * @param appContext	Must be application context!
	 * If context isn't application context, RuntimeException will be thrown.
	 */	
	public StatsCheck(Context appContext){
		// Only the application context passes this check, because the stored context is used by
		// tasks that can outlive an activity.
		if(appContext != appContext.getApplicationContext()){
			throw new RuntimeException("You must give application context!");
		}
		this.appContext = appContext;
	}
	/**
	 * Checking if it's time to start fetch statistic.
	 * Sends statistics, but first saves it into database.
	 * 
	 * @return	Always true.
	 */
	public boolean checkStats(Context context){
		// Statistics are saved before they are sent, so a save that is due goes out in the same
		// run.
		saveStatistics();
		return sendStatistics(context); 
	}
	
	/**
	 * Saves statistics to database, but first checks if it's good time to do it.
	 * If is, it's executing StatsBroadcasters and saves new date to
	 * preferences.
	 */
	private void saveStatistics(){
		
		SharedPreferences customSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		
		Long lastStatsCreationDate;

		try {
			// A key holding a value that is not a long throws ClassCastException, and the fallback
			// to the current time then holds off saving for another day.
			lastStatsCreationDate = customSharedPreference.getLong(
					"statistic_save_date",
					0);
		} catch (ClassCastException e) {
			lastStatsCreationDate = System.currentTimeMillis();
		}
		
		// statistics are saved at most once a day
		if(
			(System.currentTimeMillis() > lastStatsCreationDate + 86400000L)
			||
			(iWantStatsNow == true)
		){
			StatsBroadcaster stats = new StatsBroadcaster(appContext);
			stats.getAllStats();
			
			// The new date is stored only after getAllStats returns, so if getAllStats throws, the
			// next check saves again.
			customSharedPreference.edit().putLong("statistic_save_date", System.currentTimeMillis()).commit();
		}
	}
	
	/**
	 * <b>BRUTAL func! It's running broadcaster and sending data to server!</b> 
	 * No checks you must be pro to use it.
	 */
	public void getStatsBrutallyONLYdebug(Context context){
		// Skips both the once-a-day check and the save-date update.
		StatsBroadcaster stats = new StatsBroadcaster(appContext);
		stats.getAllStats();
		sendStatistics(context);
	}
	
	/**
	 * Sending statistics to stats server. Runs the asynchronizer and then
	 * the stats synchronizer.<br> <b>This will
	 * definitely <u>generate some network connetion!</u></b>
	 * 
	 * @return	Always true. :)
	 */
	private boolean sendStatistics(Context context){
		
		// Both synchronizers are started at once without waiting for each other, so the send order
		// is not fixed.
		AsyncSynchronizer synch = new AsyncSynchronizer(appContext);
		synch.execute();
		
		executeStatsSynchronizer(context);
		return true;
	}
	
	
	/**
	 * Allows to execute StatsSynchronizer directly.
	 */
	protected void executeStatsSynchronizer(Context context){
		AsyncStatsSynchronizer asyncStatsSynch = new AsyncStatsSynchronizer(appContext);
		asyncStatsSynch.execute();
	}
	
	protected Context getAppContext(){
		return appContext;
	}
	
}
