/*
 * Runs application start-up work on a background thread and tells the splash screen when it is
 * done. doInBackground resets the receiver's retry counter, applies first-launch defaults and
 * per-launch configuration, and, if the "service_running" preference is set, loads lock-screen
 * resources before the stats check; onPostExecute then runs on the main thread. Subclasses can
 * replace first-launch behaviour and the StatsCheck instance through the two protected methods.
 */
package koala.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.database.ApplicationLaunchingStatsDatabaseAdapter;
import koala.core.database.StatsCheck;
import koala.core.lockscreen.LockScreenService;
import koala.core.lockscreen.ResourceLoader;

public class AsyncLaunchApplication extends AsyncTask<String, Integer, Integer> {
    private Context context;
    protected SharedPreferences sharedPreferences;
    /**
     * 86,400,000 ms, used to backdate the install date on first launch.
     */
    private final long ONE_DAY = 1000 * 60 * 60 * 24;

    public AsyncLaunchApplication(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Each launch starts the words-statistics upload with a fresh retry count.
        EventBroadcastReceiver.restartCounter();

        executeEveryLaunchingOperations();
        boolean isServiceRunning = sharedPreferences.getBoolean("service_running", false);
        if (isServiceRunning) {
            ResourceLoader.getInstance(context);
        }
        StatsCheck statsCheck = createStatsCheck(context.getApplicationContext());
        statsCheck.checkStats(context);
        return 1;
    }

    /**
     * Factory hook so subclasses can supply their own StatsCheck; it receives the application
     * context, while checkStats receives the original context.
     */
    protected StatsCheck createStatsCheck(Context appContext) {
        return new StatsCheck(appContext);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only a SplashScreenActivity is told that initialisation finished; any other context gets
        // no callback.
        if (context instanceof SplashScreenActivity) {
            ((SplashScreenActivity) context).setApplicationInitializationReady();
        }
        super.onPostExecute(result);
    }

    private void executeEveryLaunchingOperations() {
        // atFirstTime runs before the language block at the end of this method, so on a first
        // launch the language it stores is applied in the same run.
        if (CoreKoalaApplication.isAppFirstTimeRunning(context)) {
            atFirstTime();
        }
        // Platform levels up to ECLAIR_MR1 are treated as lacking a built-in Arabic font, so the
        // bundled typeface is loaded and stored in CoreKoalaApplication.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            Config.isArabicFontPresent = false;
            CoreKoalaApplication.arabicFont = ArabicHelper.GetFarsiFont(context.getApplicationContext());
        } else {
            Config.isArabicFontPresent = true;
        }
        Config.isArabicSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? true : false;
        checkTranslateDirection();

        // When the key is absent, Config.debug keeps its current value.
        Config.debug = sharedPreferences.getBoolean("adminMode!@*&^!#$", Config.debug);

        startLockScreenService();
        // A delay of 0 sets the words-statistics alarm for the current time, so the receiver's
        // send cycle starts on every launch.
        EventBroadcastReceiver.sendWordsStatistic(0);

        String savedLanguage = sharedPreferences.getString("app_language_manual", null);
        if (savedLanguage != null) {
            CoreKoalaApplication.setLocale(context.getApplicationContext(), savedLanguage);
        }

    }

    protected void atFirstTime() {
        CoreKoalaApplication.setAppFirstTimeRunning(context, false);
        // A first launch at time T records T minus 86,400,000 ms as the install date.
        CoreKoalaApplication.setAppInstalldate(context, System.currentTimeMillis() - ONE_DAY);
        // commit writes synchronously, which here happens off the main thread because
        // doInBackground calls this method.
        sharedPreferences.edit().putString("app_language_manual", Locale.getDefault().getLanguage()).commit();
        ApplicationLaunchingStatsDatabaseAdapter.simpleAddLaunchStats(context, true, System.currentTimeMillis());
        if (Config.forceEnableOurAds) {
            sharedPreferences.edit().putBoolean("advertising_enabled", true).commit();
        }
    }


    private void checkTranslateDirection() {
        // The stored string must parse as an integer; values of 2 and above are reset to "0".
        int translateDirection = Integer.parseInt(sharedPreferences.getString("TranslateDirection", "0"));
        if (translateDirection >= 2) {
            sharedPreferences.edit().putString("TranslateDirection", "0").commit();
        }
    }

    private void startLockScreenService() {
        // Same preference that doInBackground reads before calling ResourceLoader.
        boolean onStartServiceRunning = sharedPreferences.getBoolean("service_running", false);
        if (onStartServiceRunning) {
            Intent intent = new Intent(context.getApplicationContext(), LockScreenService.class);
            context.startService(intent);
        }
    }
}
