package koala.my.timemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import koala.core.R;
import koala.my.Koala;
import koala.my.ranking.RankingProvider;
import koala.my.ranking.RankingServerProvider;

/**
 * Singleton countdown that persists the remaining ranking time via RankingProvider and, when it
 * runs out, updates and sends the ranking package, then starts a new period.
 */
public class RankingTimeManager extends TimeManager {

    private final String LOG_TAG = "gameRankingTimeManager";

    private static RankingTimeManager timeManager;
    private Koala koalaInstance;
    private long timeToEnd;
    private boolean isAlreadyTraking;

    private RankingTimeManager(Context context) {
        super(context);

        koalaInstance = Koala.getInstance(context);
        handler = new InnerHandler();

        R.string stringInstance = new R.string();
        int resource = stringInstance.sending_ranking_statistics;
        endMessage = context.getResources().getString(resource);
    }

    /**
     * @param context application context.
     * @return RankingTimeManager instance.
     */
    public static RankingTimeManager getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored. The TimeManager
        // constructor rejects anything but the application context.
        if (timeManager == null) {
            timeManager = new RankingTimeManager(context);
        }
        return timeManager;
    }

    /**
     * Method starts ranking logistic processes.
     */
    @Override
    public void startLogistic() {
        if (!isAlreadyTraking) {
            isAlreadyTraking = true;

            // A negative stored time means no countdown is started, so the handler never ticks and
            // stopLogistic saves nothing.
            timeToEnd = RankingProvider.getRankingTime(context);

            if (timeToEnd >= 0) {
                Log.i(LOG_TAG, "RankingTimeManager.startLogistic() - timeToEnd: " + timeToEnd);
                // Clearing pending ticks first keeps a single message chain running, so the
                // countdown is not decremented twice per second.
                handler.removeMessages(MSG);
                handler.sendMessageDelayed(handler.obtainMessage(MSG), REFRESH_TIME);
            }
        }
    }

    /**
     * Method stops ranking logistic processes.
     */
    @Override
    public void stopLogistic() {
        isAlreadyTraking = false;

        // Saving the remaining time lets the next startLogistic resume where this one stopped
        // rather than restarting the period.
        if (timeToEnd >= 0) {
            RankingProvider.setRankingTime(context, timeToEnd);
            Log.i(LOG_TAG, "RankingTimeManager.stopLogistic() - timeToEnd: " + timeToEnd);
            handler.removeMessages(MSG);
        }
    }

    /**
     *  Method restarts everything refers to Koala ranking. Update today's Koala ranking package
     *  and send today's Koala ranking package to server.
     */
    private void restartEverything() {
        Log.i(LOG_TAG, "Restart everything - update today's Koala ranking package!");

        if (RankingProvider.updateRanking(context, koalaInstance.getExperience())) {
            RankingServerProvider.sendPackage(context, 7);
        }

        // The value returned by setRankingTime becomes the new countdown; the tracking flag is
        // reset so startLogistic below is not skipped by its guard.
        timeToEnd = RankingProvider.setRankingTime(context, -1);
        isAlreadyTraking = false;
        startLogistic();
    }

    private class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each tick subtracts one REFRESH_TIME, e.g. 5000 ms left becomes 4000 ms after one
            // tick.
            timeToEnd -= REFRESH_TIME;

            // The period ends one tick early: at 1000 ms or less the end is announced and
            // everything restarts.
            if (timeToEnd <= REFRESH_TIME) {
                communicateAboutEnd();
                restartEverything();
            } else {
                // The next tick is queued only when no restart happened. A restart stores -1, so
                // startLogistic queues none; a tick queued here would restart every second, and
                // stopLogistic, which only acts while timeToEnd >= 0, could not stop it.
                handler.sendMessageDelayed(handler.obtainMessage(MSG), REFRESH_TIME);
            }
            super.handleMessage(msg);
        }
    }
}
