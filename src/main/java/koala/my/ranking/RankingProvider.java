/*
 * Keeps per-day ranking packages in the RankingAdapter database and the last seen experience total
 * in default SharedPreferences. updateRanking takes the gap between the current and saved totals,
 * adds it to today's package, stamps the package with the current time and clears its pushed flag,
 * then saves the new total as the next baseline. updateRankingWeek and clearDayPackage retire and
 * reset old days. Each database access opens and closes its own adapter.
 */
package koala.my.ranking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;

import koala.core.statistic.UserStatsManager;

public class RankingProvider {

  private static String LOG_TAG = "gameRankingProvider";


  /**
   * Indexes of packages at least seven days old are collected first; those packages are then
   * marked pushed and written back in a second loop.
   */
  public static void updateRankingWeek(Context context) {
    koala.my.database.RankingAdapter rankingDb;
    rankingDb = new koala.my.database.RankingAdapter(context);
    rankingDb.open();
    ArrayList<RankingDayPackage> rankingPackages = rankingDb.getAllRankingPackages(0);

    ArrayList<Integer> ranksToUpdate = new ArrayList<Integer>();
    for (int i = 0; i < rankingPackages.size(); i++) {
      if (UserStatsManager.daysBetween(System.currentTimeMillis(), rankingPackages.get(i).getDate()) >= 7) {
        Log.i(LOG_TAG, "Too old package");
        rankingPackages.get(i).setPushedToServer(1);
        ranksToUpdate.add(i);
      }
    }
    for (Integer i : ranksToUpdate) {
      Log.i(LOG_TAG, "Updating too old package");
      rankingDb.updateRankingPackage(rankingPackages.get(i));
    }
    rankingDb.close();
  }

  public static void saveKoalaExperience(Context context, int exp) {
    Log.i(LOG_TAG, "Saving koala experience: " + exp);
    SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
    customSharedPreference.edit().putInt("GameficationRankingLastExp", exp).commit();
  }

  public static int getSavedKoalaExperience(Context context) {
    // Returns 0 when nothing has been saved, so the first updateRanking counts the whole total as
    // progress.
    int savedKoalaExp = PreferenceManager.getDefaultSharedPreferences(context).getInt("GameficationRankingLastExp", 0);
    Log.i(LOG_TAG, "Getting saved koala experience: " + savedKoalaExp);
    return savedKoalaExp;
  }

  /**
   * Steps back five days from today, wrapping Sunday (0) to 6. For example, on Wednesday (3) it
   * resets days 2, 1, 0, 6 and 5, leaving today and Thursday untouched.
   */
  public static void clearOldPackages(Context context) {
    Time time = new Time();
    time.setToNow();
    int dayOfWeek = time.weekDay;
    for (int i = 1; i < 6; i++) {
      if (dayOfWeek == 0) {
        dayOfWeek = 6;
      } else {
        dayOfWeek--;
      }
      clearDayPackage(context, dayOfWeek);
    }
  }

  public static void clearDayPackage(Context context, int day) {
    koala.my.database.RankingAdapter rankingDb;
    rankingDb = new koala.my.database.RankingAdapter(context);
    rankingDb.open();
    RankingDayPackage rank = rankingDb.getRankingPackage(day);
    rankingDb.close();
    // Only packages with a nonzero pushed flag are reset to zero experience and the current time;
    // unsent packages keep their data.
    if (rank.getPushedToServer() != 0) {
      rank.setExp(0);
      rank.setDate(System.currentTimeMillis());
      koala.my.database.RankingAdapter gameficationRankingAdapter = new koala.my.database.RankingAdapter(context);
      gameficationRankingAdapter.open();
      gameficationRankingAdapter.updateRankingPackage(rank);
      gameficationRankingAdapter.close();
    }
  }

  public static boolean updateRanking(Context context, int newKoalaExpSum) {
    Log.i(LOG_TAG, "Update rank with: " + newKoalaExpSum);
    koala.my.database.RankingAdapter gameficationRankingAdapter = new koala.my.database.RankingAdapter(context);
    gameficationRankingAdapter.open();
    RankingDayPackage todayRankingPackage = gameficationRankingAdapter.getRankingPackage(RankingServerProvider.TODAY);
    gameficationRankingAdapter.close();

    // Progress is the difference from the saved total and may be negative. For example, saved 120
    // and new 150 add 30 to today's package.
    int newExpProgress = newKoalaExpSum - RankingProvider.getSavedKoalaExperience(context);
    // The write is skipped only when the package is dated today and nothing changed. An older
    // package is rewritten even with zero progress, which restamps it to now.
    if (RankingProvider.checkPackageDate(todayRankingPackage.getDate()) && newExpProgress == 0) {
      // package is from today and experience did not change
      Log.i(LOG_TAG, "Update not needed");
      return false;
    }
    else {
      Log.i(LOG_TAG, "Need to update");
      updateRankingPackage(context, todayRankingPackage, newExpProgress);
      // Saved after the package write, so the next call measures progress from this total.
      RankingProvider.saveKoalaExperience(context, newKoalaExpSum);
      return true;
    }
  }

  private static void updateRankingPackage(Context context, RankingDayPackage rankingPackage, int newExpProgress) {
    rankingPackage.setExp(rankingPackage.getExp() + newExpProgress);
    rankingPackage.setDate(System.currentTimeMillis());
    // Clearing the flag makes the package eligible for sending again.
    rankingPackage.setPushedToServer(0);
    koala.my.database.RankingAdapter gameficationRankingAdapter = new koala.my.database.RankingAdapter(context);
    gameficationRankingAdapter.open();
    gameficationRankingAdapter.updateRankingPackage(rankingPackage);
    gameficationRankingAdapter.close();
  }

  private static boolean checkPackageDate(long rankingPackageDate) {
    Time time = new Time();
    time.setToNow();
    Time thenTime = new Time();
    thenTime.set(rankingPackageDate);
    return compare(time, thenTime);
  }

  /**
   * Two times count as the same calendar day when year and yearDay both match; the time of day is
   * ignored.
   */
  public static boolean compare(Time time1, Time time2) {
    if (time1.year == time2.year && time1.yearDay == time2.yearDay) return true;
    else return false;
  }

  public static long setRankingTime(Context context, long rankingTime) {
    Log.i(LOG_TAG, "Saving ranking time " + rankingTime);
    SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
    customSharedPreference.edit().putLong("GameficationRankingSendTime", rankingTime).commit();

    return rankingTime;
  }

  public static long getRankingTime(Context context) {
    // Returns -1 when no send time has been stored.
    long savedRankingTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("GameficationRankingSendTime", -1);
    Log.i(LOG_TAG, "Getting ranking time " + savedRankingTime);
    return savedRankingTime;
  }

  public static void insertRowsWithInitialValues(Context context) {
    koala.my.database.RankingAdapter gameficationRankingAdapter = new koala.my.database.RankingAdapter(context);
    gameficationRankingAdapter.open();
    // Initial rows are inserted only while the "ranking" table is empty, so repeated calls add no
    // duplicates.
    if (gameficationRankingAdapter.fetchPlacesCount("ranking") == 0) {
      gameficationRankingAdapter.insertRowsWithInistialValues();
    }
    gameficationRankingAdapter.close();
  }
}
