/*
 * Process-wide registry of the game's achievements, built once per process on first access. The
 * constructor opens the unlocked-achievements database and creates seven ProgressiveAchievement
 * instances keyed by id. Each one reads its current progress from its own source: koala stars,
 * preference counters kept by BoughtItemsCounter, koala health times, the trip album table or the
 * maxed-dictionary archive. refreshAchievements asks every achievement to unlock against the
 * database and recounts unlocked levels. showNewAchievementDialogs then shows and marks as
 * notified whatever the database lists as not yet shown. The screen builds one page per
 * achievement with the adapter chosen here.
 */
package koala.my.achievements;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import koala.core.config.CoreKoalaApplication;
import koala.core.database.MaxedDictionaryArchiveDatabaseAdapter;
import koala.core.plurals.PluralResources;
import koala.core.statistic.EventsLogger;
import koala.my.Koala;
import koala.my.achievements.adapters.FoodAchievementAdapter;
import koala.my.achievements.adapters.FullRestedAchievementAdapter;
import koala.my.achievements.adapters.FunAchievementAdapter;
import koala.my.achievements.adapters.MaxedDictionariesAchievementAdapter;
import koala.my.achievements.adapters.NoPillsAchievementAdapter;
import koala.my.achievements.adapters.ProgressiveAchievementAdapter;
import koala.my.achievements.adapters.StarsAchievementAdapter;
import koala.my.achievements.adapters.TripsAchievementAdapter;
import koala.my.database.AchievementsUnlockedDatabaseAdapter;
import koala.my.database.TripAlbumDatabaseAdapter;
import koala.my.ru.R;

public class AchievementManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile AchievementManager instance = null;

    /**
     * Sum of level counts over all achievements, fixed once createAchievements ends.
     */
    private int totalAchievementCount;

    /**
     * Stays 0 until refreshAchievements has run at least once.
     */
    private int unlockedAchievementCount;

    private static final int ACHIEVEMENT_MAXED_STARS_ID = 0;
    private static final int ACHIEVEMENT_FOOD_EATED_ID = 1;
    private static final int ACHIEVEMENT_FUN_PLAYED_ID = 2;
    private static final int ACHIEVEMENT_MAXED_SLEEP_ID = 3;
    private static final int ACHIEVEMENT_WITHOUT_PILL_ID = 4;
    private static final int ACHIEVEMENT_TRIPS_ID = 5;
    private static final int ACHIEVEMENT_MAXED_DICTS_ID = 6;

    private final Context context;

    private AchievementsUnlockedDatabaseAdapter achievementsUnlockedDatabaseAdapter;

    private Map<Integer, Achievement> achievements;

    /**
     * The context passed on the first call is the one kept for the manager's whole life; later
     * callers' contexts are ignored.
     */
    public static AchievementManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AchievementManager.class) {
                if (instance == null)
                    instance = new AchievementManager(context);
            }
        }
        return instance;
    }

    /**
     * The adapter is opened here and kept open for every later unlock, fetch and mark call; it is
     * closed only in finalize.
     */
    private AchievementManager(Context context) {
        this.context = context;
        achievementsUnlockedDatabaseAdapter = new AchievementsUnlockedDatabaseAdapter(context);
        achievementsUnlockedDatabaseAdapter.open();
        achievements = new HashMap<Integer, Achievement>();
        createAchievements();
    }

    public Collection<Achievement> getAchievements() {
        return achievements.values();
    }

    public int getTotalAchievementCount() {
        return totalAchievementCount;
    }

    public int getUnlockedAchievementCount() {
        return unlockedAchievementCount;
    }

    /**
     * In every call below, the per-level value array and the int array have the same length, and
     * the trailing argument equals the achievement's id. Each anonymous subclass supplies
     * getCurrentLevelValue, which is read fresh on each call rather than cached.
     */
    private void createAchievements() {
        //Koala stars achievement!
        ProgressiveAchievement achievement;
        achievement = new ProgressiveAchievement(ACHIEVEMENT_MAXED_STARS_ID,context.getString(koala.core.R.string.achievement_maxed_stars_name),
            R.drawable.koala_star,koala.core.R.plurals.achievement_maxed_stars_text,new Integer[] {50,100,500,1000,2500,5000,10000},
            new int[] {10,20,40,80,160,320,1},0) {
            @Override
            public Number getCurrentLevelValue() {
                return Koala.getInstance().getStars();
            }
        };
        achievements.put(ACHIEVEMENT_MAXED_STARS_ID,achievement);

        //Eaten foods
        achievement = new ProgressiveAchievement(ACHIEVEMENT_FOOD_EATED_ID,context.getString(koala.core.R.string.achievement_food_name),
            R.drawable.eukaliptus,koala.core.R.plurals.achievement_food_text,new Integer[] {2,4,6,8},
            new int[] {20,40,80,1},1) {

            // Counts distinct food items bought, as recorded by
            // BoughtItemsCounter.addBoughtedFoodItem.
            @Override
            public Number getCurrentLevelValue() {
                SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(AchievementManager.this.context);
                return shp.getInt("achive_food", 0);
            }
        };
        achievements.put(ACHIEVEMENT_FOOD_EATED_ID,achievement);

        //Fun items
        achievement = new ProgressiveAchievement(ACHIEVEMENT_FUN_PLAYED_ID, context.getString(koala.core.R.string.achievement_fun_name),
            R.drawable.pilka,koala.core.R.plurals.achievement_fun_text,new Integer[] {2,4,6,8},
            new int[] {30,90,270,1},2) {

            // Counts distinct fun items bought, as recorded by
            // BoughtItemsCounter.addBoughtedFunItem.
            @Override
            public Number getCurrentLevelValue() {
                SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(AchievementManager.this.context);
                return shp.getInt("achive_fun", 0);
            }
        };
        achievements.put(ACHIEVEMENT_FUN_PLAYED_ID,achievement);

        //Fully rested
        achievement = new ProgressiveAchievement(ACHIEVEMENT_MAXED_SLEEP_ID,context.getString(koala.core.R.string.achievement_maxed_sleep_name),
            R.drawable.moon,koala.core.R.plurals.achievement_maxed_sleep_text,new Integer[] {1,2,3,4,5,7,10},
            new int[] {10,20,40,80,160,320,1},3) {

            @Override
            public Number getCurrentLevelValue() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AchievementManager.this.context);
                return sharedPreferences.getInt("achive_fullsleep", 0);
            }
        };
        achievements.put(ACHIEVEMENT_MAXED_SLEEP_ID,achievement);

        //Without pills (level values in milliseconds: 2, 3, 7, 14 and 30 days)
        achievement = new ProgressiveAchievement(ACHIEVEMENT_WITHOUT_PILL_ID, context.getString(koala.core.R.string.achievement_without_pill_name),
            R.drawable.pill, context.getString(koala.core.R.string.achievement_without_pill_text), new Long[] {172800000L,
            259200000L, 604800000L, 1209600000L, 2592000000L},
            new int[] {100,200,400,800,2},4) {

            // Overridden because this achievement passes a plain text string instead of a plurals
            // id. Each level is labelled as a plural hour or day count followed by that text.
            @Override
            protected void generateAllLevelsStrings(Context context) {

                levelStrings = new ArrayList<String>(levelValues.length);

                for (int i = 0; i < levelValues.length; i++) {
                    String achievementString;
                    Long levelValue = levelValues[i].longValue();
                    // Values under one day are shown in hours, wrapped to 0-23. For the five
                    // values given here, every level takes the days branch.
                    if (levelValue < 86400000L) {
                        int hours = (int)((levelValue / 3600000L) % 24);
                        PluralResources pluralResources = CoreKoalaApplication.pluralResources;
                        achievementString = pluralResources.getQuantityString(koala.core.R.plurals.hours, hours, hours);
                    }
                    else {
                        // Whole days, wrapped modulo 365. Example: 2592000000 / 86400000 = 30,
                        // giving the days plural for 30.
                        int days = (int)((levelValue / 86400000L) % 365);
                        PluralResources pluralResources = CoreKoalaApplication.pluralResources;
                        achievementString = pluralResources.getQuantityString(koala.core.R.plurals.days, days, days);
                    }

                    achievementString += " " + achievementTextTemplateString;

                    levelStrings.add(achievementString);
                }
            }

            // Returns a Long in every branch.
            @Override
            public Number getCurrentLevelValue() {
                Koala koala = Koala.getInstance(AchievementManager.this.context);
                // A koala never fed, or with no positive healthy time, counts as 0. After any
                // sickness only the healthy time counts; otherwise progress is the time since the
                // koala first got hungry.
                if (!koala.wasKoalaFedAtLeastOnce() ||
                    koala.getHealthyTime() <= 0)
                    return 0L;
                else if (koala.wasSick())
                    return koala.getHealthyTime();
                else
                    return koala.getTimeFromFirstHunger();
            }
        };
        achievements.put(ACHIEVEMENT_WITHOUT_PILL_ID,achievement);

        //Trips
        achievement = new ProgressiveAchievement(ACHIEVEMENT_TRIPS_ID,context.getString(koala.core.R.string.achievement_trips_name),
            R.drawable.plane_icon,koala.core.R.plurals.achievement_trips_text,new Integer[] {1,2,3,4,5,7,10},
            new int[] {50,100,200,400,800,1600,5},5) {

            // Opens and closes its own adapter and cursor on each call; the row count of all trip
            // albums is the progress.
            @Override
            public Number getCurrentLevelValue() {
                TripAlbumDatabaseAdapter albumDatabaseAdapter = new TripAlbumDatabaseAdapter(AchievementManager.this.context);
                albumDatabaseAdapter.open();
                Cursor albumCursor = albumDatabaseAdapter.fetchAll();
                int countAlbumCursor = albumCursor.getCount();
                albumCursor.close();
                albumDatabaseAdapter.close();
                return countAlbumCursor;
            }
        };
        achievements.put(ACHIEVEMENT_TRIPS_ID,achievement);

        //Maxed Dictionaries
        achievement = new ProgressiveAchievement(ACHIEVEMENT_MAXED_DICTS_ID,context.getString(koala.core.R.string.achievement_maxed_dictionary_name),
            R.drawable.btn_mainscreen_dictionary,koala.core.R.plurals.achievement_maxed_dictionary_text,new Integer[] {1,2,5,8,10,13,15},
            new int[] {100,200,400,800,1600,3200,2},6) {
            // Uses a short-lived adapter on each call and returns the archive's count of maxed
            // dictionaries.
            @Override
            public Number getCurrentLevelValue() {
                MaxedDictionaryArchiveDatabaseAdapter dictionaryArchive = new MaxedDictionaryArchiveDatabaseAdapter(AchievementManager.this.context);
                dictionaryArchive.open();
                Integer amount = dictionaryArchive.getMaxedDictCount();
                dictionaryArchive.close();
                return amount;
            }

        };
        achievements.put(ACHIEVEMENT_MAXED_DICTS_ID,achievement);

        // Must run after all puts, since it totals the levels of whatever is in the map.
        countAchievements();
    }

    /**
     * Each achievement unlocks first, so the level read right after it reflects the current
     * progress. A progressive achievement adds getUnlockedLevel() + 1, e.g. a level of 2 adds 3;
     * any other achievement adds 1.
     */
    public void refreshAchievements() {
        int unlockedCount = 0;

        for (Achievement achievement : achievements.values()) {
            achievement.unlock(achievementsUnlockedDatabaseAdapter);
            unlockedCount += (achievement instanceof ProgressiveAchievement)
                ? (((ProgressiveAchievement)achievement).getUnlockedLevel() + 1) : 1;
        }

        unlockedAchievementCount = unlockedCount;
    }

    /**
     * All seven ids created above are ProgressiveAchievement, so the casts hold for them. For an
     * unknown id, a non-progressive achievement yields null.
     */
    public ProgressiveAchievementAdapter getAdapterForAchievement(Context adapterContext, Achievement achievement) {
        ProgressiveAchievementAdapter adapter;

        switch (achievement.getId()) {
            case ACHIEVEMENT_MAXED_STARS_ID :
                adapter = new StarsAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement);
                break;
            case ACHIEVEMENT_FOOD_EATED_ID :
                adapter = new FoodAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement);
                break;
            case ACHIEVEMENT_FUN_PLAYED_ID :
                adapter = new FunAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement);
                break;
            case ACHIEVEMENT_MAXED_SLEEP_ID :
                adapter = new FullRestedAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement);
                break;
            case ACHIEVEMENT_WITHOUT_PILL_ID :
                adapter = new NoPillsAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement);
                break;
            case ACHIEVEMENT_TRIPS_ID :
                adapter = new TripsAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement);
                break;
            case ACHIEVEMENT_MAXED_DICTS_ID:
                adapter = new MaxedDictionariesAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement);
                break;
            default:
                adapter = (achievement instanceof ProgressiveAchievement) ?
                    new ProgressiveAchievementAdapter(adapterContext, (ProgressiveAchievement)achievement) : null;
                break;
        }

        return adapter;
    }

    /**
     * Only the without-pill record is wiped; the other achievements keep their data.
     */
    public void resetAchievementsOnDeath() {
        achievementsUnlockedDatabaseAdapter.wipeAchievementData(ACHIEVEMENT_WITHOUT_PILL_ID);
    }

    /**
     * For each (achievement id, level) pair not yet notified, shows a dialog for progressive
     * achievements. The prize is obtained through getAndSavePrize when the dialog is built. It
     * then marks the id as notified and logs an analytics event.
     */
    public void showNewAchievementDialogs(Activity activity, boolean showGotoAchievementsButton) {
        List<Pair<Integer, Integer>> unshowedAchievements = achievementsUnlockedDatabaseAdapter.fetchAchievementsWithoutNotification();

        Resources res = activity.getResources();

        for (Pair<Integer,Integer> achievementAndLevel : unshowedAchievements) {
            // The map lookup uses the stored id; an id no longer in the map gives null here.
            Achievement achievement = achievements.get(achievementAndLevel.first);
            if (achievement instanceof ProgressiveAchievement) {
                String achievementLevel = ((ProgressiveAchievement)achievement)
                    .getLevelString(activity, achievementAndLevel.second);

                new NewAchievementDialog(activity, achievementLevel,
                        res.getDrawable(achievement.getIconDrawableResourceId()), showGotoAchievementsButton,
                    achievement.getAndSavePrize(achievementAndLevel.second),
                    achievement.priceInStars(achievementAndLevel.second),
                    achievement.getPageNumber()).show();
            }

            // Runs for every listed pair, including non-progressive achievements that got no
            // dialog, so none of them is listed again.
            achievementsUnlockedDatabaseAdapter.setAchievementNotified( achievement.getId());

            // Event carries the type, the achievement id and the level just shown.
            WeakHashMap<String, String> eventParameters = new WeakHashMap<String, String>();
            eventParameters.put("type", "achievement");
            eventParameters.put("param_achievement", Integer.toString(achievement.getId()));
            eventParameters.put("param_level", Integer.toString(achievementAndLevel.second));
            EventsLogger.saveEventLog(context, eventParameters);
        }
    }

    /**
     * Variant that also shows the go-to-achievements button in each dialog.
     */
    public void showNewAchievementDialogs(Activity activity) {
        showNewAchievementDialogs(activity, true);
    }

    /**
     * Example: the level arrays above have 7, 4, 4, 7, 5, 7 and 7 entries. If getLevelCount
     * returns those lengths, the total is 41.
     */
    private void countAchievements() {
        int counter = 0;
        for (Achievement achievement : achievements.values()) {
            if (achievement instanceof ProgressiveAchievement) {
                counter += ((ProgressiveAchievement)achievement).getLevelCount();
            }
            else
                counter++;
        }

        totalAchievementCount = counter;
    }

    /**
     * Closes the adapter opened in the constructor when the manager is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        achievementsUnlockedDatabaseAdapter.close();
    }
}
