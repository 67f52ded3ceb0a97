/*
 * Ties ranking bookkeeping to the screen lifecycle and to experience changes. onResume and onPause
 * start and stop the logistic of the shared RankingTimeManager. prepareRankingCount retires
 * week-old packages, snapshots the current experience and sends unsent packages.
 * updateRankingOnExperienceChanged records today's progress and sends today's package when
 * something changed.
 */
package koala.my.ranking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import koala.my.Koala;
import koala.my.timemanager.RankingTimeManager;

public class RankingManager {

  protected RankingTimeManager rankingTimeManager;


  /**
   * onPause stops only a manager set here, so without a prior onResume it does nothing.
   */
  public void onResume(Context appCotnext) {
    rankingTimeManager = RankingTimeManager.getInstance(appCotnext);
    rankingTimeManager.startLogistic();
  }

  public void onPause() {
    if (rankingTimeManager != null) {
      rankingTimeManager.stopLogistic();
    }
  }

  /**
   * Week-old packages are marked as pushed before sendAllPackages loads its packages.
   */
  public static void prepareRankingCount(Context context) {
    RankingProvider.updateRankingWeek(context);
    RankingProvider.saveKoalaExperience(context, Koala.getInstance(context).getExperience());
    RankingServerProvider.sendAllPackages(context);
  }

  private static final String UPDATE_RANKING_EXP_COUNT =  "GameficationRankingExperienceChangeCount";
  public static void updateRankingOnExperienceChanged(Context context, int koalaExperience) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The counter survives between calls, and a stored negative value disables updates. With a
    // threshold of 1, every call attempts an update. The counter returns to 0 only after
    // updateRanking reports a change; otherwise the incremented value is saved.
    int updateRankingExpCount = sharedPreferences.getInt(UPDATE_RANKING_EXP_COUNT, 0);
    if (updateRankingExpCount < 0) {
      return;
    }
    updateRankingExpCount++;
    if (updateRankingExpCount >= 1) {
      if (RankingProvider.updateRanking(context, koalaExperience)) {
        RankingServerProvider.sendPackage(context, RankingServerProvider.TODAY);
        updateRankingExpCount = 0;
      }
    }
    sharedPreferences.edit().putInt(UPDATE_RANKING_EXP_COUNT, updateRankingExpCount).commit();
  }
}
