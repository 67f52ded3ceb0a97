/*
 * A horizontal scroll view that tells an optional IScrollStateListener when its content reaches or
 * leaves the left and right edges. onScrollChanged makes these calls on each scroll, using the new
 * and old scroll offsets. A GestureDetector built with this view as its listener stores the fling
 * X velocity, and its other callbacks do nothing. scrollTo(int) queues a horizontal scroll on the
 * view's message queue. Item count and item width are stored only through their getters and
 * setters.
 */
package koala.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView implements GestureDetector.OnGestureListener {

	private static final int SWIPE_THRESHOLD_VELOCITY = 1800;
	private static final int SWIPE_VELOCITY = 5;
	private static final int SWIPE_PAGE_ON_FACTOR = 10;

	private int scrollTo = 0;
	private int maxItem = 0;
	private int activeItem = 0;
	private float prevScrollX = 0;
	private boolean start = true;
	private float velocity;
	private GestureDetector gestureDetector;
	private int itemWidth = 0;
	private float currentScrollX;
	private IScrollStateListener scrollStateListener;

	public interface IScrollStateListener {
		public void onScrollMostRight();

		public void onScrollMostLeft();

		public void onScrollFromMostLeft();

		public void onScrollFromMostRight();
	}

	/**
	 * Works out the edge state from the first child's left and right bounds. It does nothing until
	 * a listener is set, and the constructors call it before setScrollStateListener can have run.
	 */
	private void prepare() {
		if (scrollStateListener != null) {
			final View viewContent = getChildAt(0);

			if (viewContent.getLeft() >= 0) {
				scrollStateListener.onScrollMostLeft();
			} else if (viewContent.getLeft() < 0) {
				scrollStateListener.onScrollFromMostLeft();
			}

			if (viewContent.getRight() <= getWidth()) {
				scrollStateListener.onScrollMostRight();
			} else if (viewContent.getLeft() > getWidth()) {
				scrollStateListener.onScrollFromMostRight();
			}
		}
	}

	/**
	 * Posting delays the scroll until after pending layout work, so the content has a width by
	 * then. The inner call is the two-argument View scrollTo, not this method.
	 */
	public void scrollTo(final int x) {
		this.post(new Runnable() {
			public void run() {
				CustomHorizontalScrollView.this.scrollTo(x, 0);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollStateListener != null) {
			// Offset 0 means fully left. The "from most left" call fires only on the scroll that
			// leaves offset 0.
			if (l == 0) {
				scrollStateListener.onScrollMostLeft();
			} else if (oldl == 0) {
				scrollStateListener.onScrollFromMostLeft();
			}

			// The largest offset at which the right edge shows. Content 1000 wide in a view 400
			// wide gives 600, so offsets of 600 or more report most right.
			final int mostRightL = getChildAt(0).getWidth() - getWidth();
			if (l >= mostRightL) {
				scrollStateListener.onScrollMostRight();
			}

			// Fires only when a scroll crosses from at or past the right limit back below it.
			if (oldl >= mostRightL && l < mostRightL) {
				scrollStateListener.onScrollFromMostRight();
			}
		}
	}

	public void setScrollStateListener(IScrollStateListener scrollStateListener) {
		this.scrollStateListener = scrollStateListener;
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fills a FrameLayout parent in both directions, replacing any params passed in through
		// attrs.
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestureDetector = new GestureDetector(this);
		prepare();

	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestureDetector = new GestureDetector(this);
		prepare();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only the horizontal velocity is kept. Returning false leaves the event unconsumed.
		velocity = velocityX;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public int getMaxItem() {
		return maxItem;
	}

	public void setMaxItem(int maxItem) {
		this.maxItem = maxItem;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int width) {
		itemWidth = width;
	}
}
