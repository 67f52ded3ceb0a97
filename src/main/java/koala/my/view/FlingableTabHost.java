package koala.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TabHost;

import koala.my.GestureHelper;

/**
 * TabHost that moves one tab on a horizontal fling anywhere over it, without wrapping around.
 */
public class FlingableTabHost extends TabHost
{
	/**
	 * Set once in the constructor, before any touch event reaches dispatchTouchEvent.
	 */
	private GestureDetector gestures;

	public FlingableTabHost(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Same directions as NewTripActivity's runnables: a left swipe goes back, a right one forward.
		gestures = GestureHelper.initSwipeGestures(context, new Runnable() {
			@Override
			public void run() {
				if (getCurrentTab() > 0)
					setCurrentTab(getCurrentTab() - 1);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// The last index is getTabCount() - 1. With 3 tabs, a forward fling on tab 2 does
				// nothing.
				if (getCurrentTab() < getTabWidget().getTabCount() - 1)
					setCurrentTab(getCurrentTab() + 1);
			}
		});
	}

	/**
	 * Every event passes through the detector, so flings over the lists count too. When a fling
	 * switched the tab, the children get a cancel instead of the up event, so nothing is clicked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Read before the detector sees the event, so a tab change made by this very event is
		// noticed.
		int tab = getCurrentTab();
		gestures.onTouchEvent(event);
		if (getCurrentTab() != tab)
			event.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(event);
		// Claiming the gesture keeps the rest of it coming even when no child took the down event.
		return true;
	}
}
