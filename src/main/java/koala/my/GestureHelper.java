/*
 * Builds a GestureDetector that turns a horizontal fling into a call to one of two callbacks, with
 * fixed pixel and velocity thresholds; the caller owns the detector and must pass touch events
 * into it.
 */
package koala.my;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHelper {
  private static final int SWIPE_MIN_DISTANCE = 120;
  private static final int SWIPE_MAX_OFF_PATH = 250;
  private static final int SWIPE_THRESHOLD_VELOCITY = 200;

  public static GestureDetector initSwipeGestures(Context context, final Runnable onLeftSwipe, final Runnable onRightSwipe) {
    GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is null when the start event was not delivered.
        if (e1 == null)
          return false;
        // Large vertical drift: the fling is consumed without any callback unless the horizontal
        // travel also exceeds 250 or vertical speed is below 200, in which case it is rejected.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
          if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH
            || Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY)
            return false;
        } else {
          if (Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY)
            return false;

          // A move from x 400 to x 250 (150 px left) runs onLeftSwipe; a move of 120 px or less
          // runs neither callback but still returns true.
          if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
            onLeftSwipe.run();
          else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
            onRightSwipe.run();
        }

        return true;
      }
    };

    return new GestureDetector(context, simpleGestureListener);
  }
}
