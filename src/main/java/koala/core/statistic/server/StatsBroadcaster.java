/*
 * Gathers usage statistics from counters, preferences and several local tables into one
 * StatsManager and commits them as a single JSON record for server storage. getAllStats drives the
 * flow. The general, preference and language readers only fill fields, and optionsStats later
 * copies those fields into the manager, so they must run before it; the other readers write to the
 * manager directly. Transaction and launch rows are drained from their tables and spliced in as
 * raw JSON arrays through the manager's jArray string. saveAppRateChoice writes a separate small
 * record by the same mechanism.
 */
package koala.core.statistic.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Formatter;
import java.util.Locale;

import koala.core.data.exceptions.ExceptionResolver;
import koala.core.database.ApplicationLaunchingStatsDatabaseAdapter;
import koala.core.database.DatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.database.TransactionStatsDatabaseAdapter;
import koala.core.statistic.TimeTracker;
import koala.core.statistic.UserStatsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsBroadcaster {
    Context context;
    private StatsManager statsManager;
    private SharedPreferences customSharedPreference;

    long giveUp;
    long totalTime;
    long examinedTimes;
    long dictCount;
    long words100stars;
    long unlockCount;

    boolean lockScreenOn;
    boolean giveUpOn;
    boolean vibrationsOn;
    boolean transparentLsOn;

    int nativeLangId;
    int learningLangId;

    public static final String MARKET = "1";
    public static final String ALREADY_RATED = "2";
    public static final String REMIND_LATER = "3";
    public static final String CANCELED = "4";

    public StatsBroadcaster(Context context) {
        context.getApplicationContext();

        // Any context other than the application context throws, so an activity context can never
        // be held here.
        if (context != context.getApplicationContext()) {
            throw new RuntimeException("You must use application context");
        }
        this.context = context;
        customSharedPreference =
                PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Collects and commits all stats.
     */
    public void getAllStats() {
        // A fresh manager for each call; every reader below writes to this instance, so none of
        // them can run before it exists.
        statsManager = new StatsManager(context, true);

        getGeneralStats();
        getUserPreferences();
        getGamificationStats();
        getTransaction();
        getApplicationLaunchingStats();
        getLanguages();
        optionsStats();
        getDictAndProgress();

        statsManager.commit();
    }

    /**
     * Commits a record of its own, holding only the choice and its timestamp, apart from
     * getAllStats.
     */
    public void saveAppRateChoice(String choice){
        statsManager = new StatsManager(context, true);
        statsManager.put("APP_RATER", choice);
        statsManager.put("APP_RATER_DATE", Long.toString(System.currentTimeMillis()));
        statsManager.commit();
    }

    /**
     * Only loads fields; nothing reaches the manager until optionsStats copies them.
     */
    public void getGeneralStats() {
        giveUp = UserStatsManager.getStatistic(context,
                "statsGaveUpCount");
        totalTime = TimeTracker.getTimeSummary(context,
                "statsAppTimeTrack");
        examinedTimes = UserStatsManager.getStatistic(context,
                "statsPracticeCount");
        unlockCount = UserStatsManager.getStatistic(context, "statsUnlockCount");
        dictCount = UserStatsManager.getInstalledDecksCount(context);
        words100stars = UserStatsManager.get100WordsCount(context);
    }

    public void getUserPreferences() {
        // Defaults apply when a key was never saved: the lock screen counts as off, and the other
        // three options count as on.
        lockScreenOn = customSharedPreference.getBoolean("service_running", false);
        giveUpOn = customSharedPreference.getBoolean("giveup_hide", true);
        vibrationsOn = customSharedPreference.getBoolean("vibrations", true);
        transparentLsOn = customSharedPreference.getBoolean("transparent_lock_screen", true);
    }

    public void getLanguages() {
        // -1 marks a language that was never chosen.
        nativeLangId = customSharedPreference.getInt("nativeLangId", -1);
        learningLangId = customSharedPreference.getInt("learningLangId", -1);
    }

    /**
     * Reads the fields set by getGeneralStats, getUserPreferences and getLanguages. Called before
     * them, it would send the field defaults: 0 counts, false flags and 0 language ids.
     */
    public void optionsStats() {
        // Every value here is put as a string, so Gson writes it in quotes, e.g. "GIVE_UP":"3".
        statsManager.put("STATS_DATE", Long.toString(System.currentTimeMillis()));
        statsManager.put("GIVE_UP", Long.toString(this.giveUp));
        statsManager.put("UNLOCK", Long.toString(this.unlockCount));

        statsManager.put("APP_UPTIME", Long.toString(this.totalTime));
        statsManager.put("EXAMINED_TIMES", Long.toString(this.examinedTimes));
        statsManager.put("WORDS_WITH_100_STARS", Long.toString(this.words100stars));

        statsManager.put("LOCKSCREEN_TURNED", Boolean.toString(this.lockScreenOn));
        statsManager.put("GIVE_UP_TURNED", Boolean.toString(this.giveUpOn));
        statsManager.put("VIBRATIONS_TURNED", Boolean.toString(this.vibrationsOn));
        statsManager.put("TRANSPARENT_LS_TURNED", Boolean.toString(this.transparentLsOn));

        statsManager.put("LANG_NATIVE", Integer.toString(this.nativeLangId));
        statsManager.put("LANG_LEARN", Integer.toString(this.learningLangId));
    }

    private void getDictAndProgress() {
        PairsDatabaseAdapter pairsDb = new PairsDatabaseAdapter(context);
        pairsDb.open();
        Cursor c = pairsDb.fetchAllAverageProgressAndRepetitionSum();
        JSONArray jArray = new JSONArray();
        // One object per dictionary row. If a put fails, the error is reported and the partly
        // filled object is still added.
        while (c.moveToNext()) {
            JSONObject json = new JSONObject();
            try {
                json.put("DICT_ID",
                        Long.toString(c.getLong(c.getColumnIndex("webid"))));
                // Two decimals in Locale.US, e.g. 3.0 becomes 3.00.
                json.put("DICT_PROGRESS",
                        new Formatter(Locale.US)
                                .format("%.2f", c.getFloat(c.getColumnIndex("averageProgress")))
                                .toString());
                json.put("DICT_REPETITION",
                        Integer.toString(c.getInt(c.getColumnIndex("repetitionSum"))));
            } catch (JSONException e) {
                ExceptionResolver.reportExceptionAndShowMsg(e, Log.getStackTraceString(e), false);
            }
            jArray.put(json);
        }
        // The array goes in as a string value, so Gson quotes and escapes it, unlike TRANSACTIONS
        // and LAUNCH, which are spliced in as raw JSON.
        statsManager.put("SIGNLE_DICT_STATS", jArray.toString());
        statsManager.put("TOTAL_SCORE",
                Integer.toString(pairsDb.fetchProgressSum(null)));
        c.close();
        pairsDb.close();
    }

    private void getTransaction() {
        JSONArray jArray = new JSONArray();
        TransactionStatsDatabaseAdapter itemTransactionDatabaseAdapter = new TransactionStatsDatabaseAdapter(
                context);
        itemTransactionDatabaseAdapter.open();

        // Each row becomes one object, with every value written as a string.
        Cursor c = itemTransactionDatabaseAdapter.fetchAll();
        while (c.moveToNext()) {
            JSONObject json = new JSONObject();
            try {
                json.put(
                        "time",
                        Long.toString(c.getLong(c
                                .getColumnIndex("date"))));

                json.put(
                        "type",

                        Integer.toString(c.getInt(c
                                .getColumnIndex("operation_type"))));

                json.put(
                        "object_id",

                        Integer.toString(c.getInt(c.getColumnIndex("item_id"))));

                json.put(
                        "stars",
                        Integer.toString(c.getInt(c
                                .getColumnIndex("stars"))));

                json.put(
                        "coins",
                        Integer.toString(c.getInt(c
                                .getColumnIndex("coins"))));
            } catch (JSONException e) {
                ExceptionResolver.reportExceptionAndShowMsg(e, false);
            }
            jArray.put(json);
        }
        c.close();
        // The table is emptied after reading, so each commit carries only the rows logged since
        // the previous drain.
        itemTransactionDatabaseAdapter.flushThisTable();
        itemTransactionDatabaseAdapter.close();

        // With an empty table no TRANSACTIONS key appears. The leading comma lets the fragment
        // follow the last Gson entry, e.g. {"COINS":5} becomes {"COINS":5,"TRANSACTIONS":[...]}.
        if (jArray.length() != 0) {
            statsManager.jArray += ",\"" + "TRANSACTIONS" + "\":"
                    + jArray.toString();
        }
    }

    private void getApplicationLaunchingStats() {

        JSONArray jArray = new JSONArray();
        ApplicationLaunchingStatsDatabaseAdapter applicationLaunchDatabaseAdapter = new ApplicationLaunchingStatsDatabaseAdapter(
                context);
        // A missing table surfaces as SQLException; it is logged, and the record is then committed
        // without a LAUNCH key.
        try {
            applicationLaunchDatabaseAdapter.open();

            Cursor c = applicationLaunchDatabaseAdapter.fetchAll();
            while (c.moveToNext()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("start", Integer.toString(c.getInt(c
                            .getColumnIndex("firstLaunch"))));
                    json.put(
                            "date",
                            Long.toString(c.getLong(c
                                    .getColumnIndex("date"))));
                } catch (JSONException e) {
                    ExceptionResolver.reportExceptionAndShowMsg(e, false);
                }
                jArray.put(json);
            }
            c.close();
            // Drained like the transaction table, so launches are sent once.
            applicationLaunchDatabaseAdapter.flushThisTable();
            applicationLaunchDatabaseAdapter.close();

            if (jArray.length() != 0) {
                statsManager.jArray += ",\"" + "LAUNCH" + "\":"
                        + jArray.toString();
            }

        } catch (SQLException e) {
            Log.e("SqlException", "No such table");
        }

    }

    private void getGamificationStats() {

        DatabaseAdapter gamificationDBAdapter = new DatabaseAdapter(context);
        gamificationDBAdapter.open();
        try {

            // Values here are put without conversion to strings. STARS, for example, is a boxed
            // int, so Gson writes it as a JSON number.
            statsManager.put("COINS",
                    gamificationDBAdapter.getIntAmount("coins"));

            statsManager.put(
                    "STARS",
                    customSharedPreference.getInt("koalaStarsInt", 0));
            statsManager.put("EXP",
                    gamificationDBAdapter.getIntAmount("experience"));
            statsManager.put("LEVEL",
                    gamificationDBAdapter.getIntAmount("level"));

        } catch (Exception e) {
            ExceptionResolver.reportExceptionAndShowMsg(e,
                    "Look here something is wrong with database", true);
        }
    }

}
