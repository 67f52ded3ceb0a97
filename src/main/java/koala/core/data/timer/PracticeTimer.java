/*
 * Counts a PracticePoint score from its initial towards its final amount in steps of 0.1, one step
 * per tick of a Handler that reposts this Runnable. start posts the first tick after the start
 * delay. Each run moves the score one step and reposts itself until the final amount is reached or
 * passed. pause and cancel drop pending ticks, while resume and restart post a new tick.
 */
package koala.core.data.timer;

import android.os.Handler;

/**
 * <p>
 * PracticeTimer.class
 * <p>
 * <p>
 * Normal countdown timer
 *
 *
 */
public class PracticeTimer implements Runnable {
    private final long timeStartDelay;
    /**
     * Created with the no-argument constructor, so ticks run on the Looper of the thread that
     * built the timer.
     */
    private Handler handler = new Handler();

    private float pointsStartAmount;
    private float pointsFinishAmount;

    private float DIFF;

    private long durationTime;
    private int refreshTime;

    PracticePoint points;

    private boolean isCountDownStarted = false;

    public PracticeTimer(PracticePoint points, long timeStartDelay,
                         long durationTime) {
        this.points = points;

        this.timeStartDelay = timeStartDelay;
        this.durationTime = durationTime;

        this.pointsStartAmount = points.INITIAL_POINTS;
        this.pointsFinishAmount = points.FINAL_POINTS;
        // The step's sign is fixed here; updateTimer does not recompute it.
        DIFF = pointsStartAmount > pointsFinishAmount ? -0.1f : 0.1f;
        this.points.setNewPoints(pointsStartAmount);

        // Spreads the duration over the number of steps, with a floor of 100 ms. For example, 100
        // to 0 over 60000 ms is 1000 steps of 60 ms each, raised to 100 ms, so the count takes
        // about 100 s.
        refreshTime = calculateRefreshTime() > 100 ? calculateRefreshTime()
                : 100;
    }

    public void updateTimer(PracticePoint points) {
        this.points = points;
        this.pointsStartAmount = points.INITIAL_POINTS;
        this.pointsFinishAmount = points.FINAL_POINTS;

        refreshTime = calculateRefreshTime() > 100 ? calculateRefreshTime()
                : 100;
    }

    /**
     * The number of steps is the amount gap divided by the step size; the assignment above calls
     * this twice and gets the same value both times.
     */
    private int calculateRefreshTime() {
        return (int) (durationTime / Math
                .abs((pointsStartAmount - pointsFinishAmount) / DIFF));
    }

    public void start() {
        handler.postDelayed(this, timeStartDelay);
    }

    public void pause() {
        handler.removeCallbacks(this);
    }

    /**
     * Skips the start delay once the first tick has already run. Cancels first, so that resuming
     * never leaves two pending tick chains.
     */
    public void resume() {
        this.cancel();
        if (isCountDownStarted) {
            handler.post(this);
        } else {
            handler.postDelayed(this, timeStartDelay);
        }
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    /**
     * Resets the score first, so listeners see the initial amount, then clears pending ticks and
     * waits the full start delay again.
     */
    public void restart() {
        isCountDownStarted = false;
        points.setNewPoints(pointsStartAmount);
        this.cancel();
        this.start();
    }

    @Override
    public void run() {
        isCountDownStarted = true;

        float tmpPoints = points.getPoints();
        // The step is added in float, so the last step can land up to 0.1 beyond the final amount;
        // the score's own clamp still applies.
        if ((DIFF > 0 && tmpPoints < pointsFinishAmount)
                || (DIFF < 0 && tmpPoints > pointsFinishAmount)) {
            points.setNewPoints(DIFF + tmpPoints);
            handler.postDelayed(this, refreshTime);
        } else {
            // Nothing is reposted here, so the chain of ticks ends with this one.
            this.cancel();
        }
    }

}
