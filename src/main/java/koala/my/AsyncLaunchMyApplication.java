/*
 * Runs app start-up work on a background thread: logs an app-on event, runs the base start-up,
 * reloads levels once per install through a preference flag, connects Tapjoy, then prepares the
 * ranking count.
 */
package koala.my;

import android.content.Context;

import com.tapjoy.TapjoyConnect;

import koala.core.AsyncLaunchApplication;
import koala.core.statistic.EventsLogger;
import koala.my.config.MyKoalaApplication;
import koala.my.database.StatsCheck;
import koala.my.level.LevelProvider;
import koala.my.ranking.RankingManager;

public class AsyncLaunchMyApplication extends AsyncLaunchApplication {
	
	private Context context;
	private final String EXP_UPDATE_DONE_BOOL = "expUpdateDone";
	
	public AsyncLaunchMyApplication(Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(String... params) {
		EventsLogger.saveEventLog(context, "app_on");
		super.doInBackground(params);
		// The flag is written only after the reload returns, so if the reload throws, it is
		// retried on the next launch.
		if(!sharedPreferences.getBoolean(EXP_UPDATE_DONE_BOOL, false)) {
			LevelProvider.reloadUpdatedLevels(context);
			sharedPreferences.edit().putBoolean(EXP_UPDATE_DONE_BOOL, true).commit();
		}
		// Unlike the one-time flag above, this one is reset on every launch.
		sharedPreferences.edit().putBoolean("fbExpSend", false).commit();
				
		//Tapjoy init
		TapjoyConnect.requestTapjoyConnect(MyKoalaApplication.getInstance(),
				"YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		
		//Checking ranking update
		RankingManager.prepareRankingCount(context);
		
		return 1;
	}
	
	@Override
	protected StatsCheck createStatsCheck(Context appContext) {
		return new StatsCheck(appContext);
	}
	
	@Override 
	protected void atFirstTime() {
		// On the first run the base setup runs first, then 35 stars are granted.
		super.atFirstTime();
		//Add 35 stars
		Koala.getInstance().addStars(35);
	}
	
	

}
