/*
 * Uploads ranking day packages through AsyncRankingUpdater. sendPackage loads one day's package
 * and, if it is not yet pushed, sends it and then resets older pushed days. sendAllPackages sends
 * every package returned by getAllRankingPackages(0) in a single request. send flattens the
 * packages into alternating date and experience strings and passes their days of week to the
 * updater.
 */
package koala.my.ranking;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.my.communication.AsyncRankingUpdater;

public class RankingServerProvider {

  /**
   * Sentinel outside the 0..6 weekDay range, replaced by the current weekday in sendPackage.
   */
  public static final int TODAY = 7;


  public static void sendPackage(Context context, int dayOfWeek) {
    if (dayOfWeek == TODAY) {
      Time time = new Time();
      time.setToNow();
      dayOfWeek = time.weekDay;
    }
    koala.my.database.RankingAdapter gameficationRankingAdapter = new koala.my.database.RankingAdapter(context);
    gameficationRankingAdapter.open();
    RankingDayPackage rankingPackage = gameficationRankingAdapter.getRankingPackage(dayOfWeek);
    gameficationRankingAdapter.close();

    // Only the value 1 counts as pushed. clearOldPackages runs as soon as send returns.
    if (rankingPackage.getPushedToServer() != 1) {
      ArrayList<RankingDayPackage> rankingPackages = new ArrayList<RankingDayPackage>();
      rankingPackages.add(rankingPackage);
      send(context, rankingPackages);
      RankingProvider.clearOldPackages(context);
    }
  }


  public static void sendAllPackages(Context context) {
    koala.my.database.RankingAdapter gameficationRankingAdapter = new koala.my.database.RankingAdapter(context);
    gameficationRankingAdapter.open();
    ArrayList<RankingDayPackage> rankingPackages = gameficationRankingAdapter.getAllRankingPackages(0);
    gameficationRankingAdapter.close();
    Log.i("RankingServerProvider", "sendAllPackages --> send: " + rankingPackages.size() + " packages");
    if (rankingPackages.size() > 0) {
      send(context, rankingPackages);
    }
  }

  private static void send(Context context, ArrayList<RankingDayPackage> rankingPackagesToSend) {
    ArrayList<Integer> daysToMark = new ArrayList<Integer>();
    String[] dates = new String[rankingPackagesToSend.size()];
    String[] points = new String[rankingPackagesToSend.size()];

    for (int i = 0; i < rankingPackagesToSend.size(); i++) {
      daysToMark.add(rankingPackagesToSend.get(i).getDayOfWeek());
      dates[i] = Long.toString(rankingPackagesToSend.get(i).getDate());
      points[i] = Integer.toString(rankingPackagesToSend.get(i).getExp());
    }

    // Dates and points are interleaved. For example, packages dated 1000 and 2000 with experience
    // 5 and 9 give ["1000","5","2000","9"], while daysToMark keeps the same package order.
    String[] params = new String[rankingPackagesToSend.size() * 2];
    for (int i = 0; i < dates.length; i++) {
      params[i * 2] = dates[i];
      params[i * 2 + 1] = points[i];
    }

    AsyncLoader asyncLoader = new AsyncRankingUpdater(context, daysToMark);
    asyncLoader.execute(params);
  }
}
