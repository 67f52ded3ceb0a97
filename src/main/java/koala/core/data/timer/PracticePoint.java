/*
 * Holds a practice score kept within -10 to 100 and pushes every change to registered listeners.
 * The timer in this package reads the initial and final amounts to choose its direction. It then
 * steps the score through setNewPoints.
 */
package koala.core.data.timer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import koala.core.data.OnPointsChangedListener;

public class PracticePoint {

    private float points;

    /**
     * Stored exactly as given; unlike the score, these are not clamped.
     */
    public final float INITIAL_POINTS, FINAL_POINTS;
    private List<OnPointsChangedListener> onPointsChangedListeners = new ArrayList<OnPointsChangedListener>();

    public PracticePoint(float initialPointsAmount, float finalPointsAmount) {
        super();

        INITIAL_POINTS = initialPointsAmount;
        FINAL_POINTS = finalPointsAmount;

        // No listener can be registered yet, so this initial set notifies nobody.
        setNewPoints(initialPointsAmount);

    }

    /**
     * Clamps before storing: 120 is stored as 100 and -15 as -10. Listeners are called in
     * registration order with the clamped value.
     */
    public void setNewPoints(float points) {
        if (points < -10) {
            points = -10f;
            Log.e(toString(), "You are setting worng amount of points");
        } else if (points > 100) {
            points = 100f;
            Log.e(toString(), "You are setting worng amount of points");
        }
        this.points = points;
        for (OnPointsChangedListener pointsChangedListener : onPointsChangedListeners)
            pointsChangedListener.onPointsChanged(points);
    }

    public float getPoints() {
        return points;
    }

    /**
     * Adds rather than replaces, so registering the same listener twice makes it fire twice per
     * change.
     */
    public void setOnPointsChangedListener(
            OnPointsChangedListener pointsChangedListener) {
        onPointsChangedListeners.add(pointsChangedListener);
    }
}
