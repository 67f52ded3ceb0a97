/*
 * A ScrollView that forwards each scroll change to an optional OnScrollViewListener. It can also
 * run a blinking "scroll down" arrow. setBlinkingArrowIfScrollAble hides the arrow, makes a click
 * scroll by half the screen height, and shows it on the first layout where content overflows. It
 * then installs a scroll listener that hides the arrow near the bottom and shows it again
 * otherwise. Installing that helper replaces any listener set before.
 */
package koala.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import koala.core.R;

public class MyScrollView extends ScrollView {
    private OnScrollViewListener scrollViewListener = null;
    /**
     * Set once the overflow check has shown the arrow, so later layout passes do not restart the
     * blink.
     */
    private boolean checked;
    private int height;
    public MyScrollView(Context context) {
        super(context);
        setScreenHeight( context );
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScreenHeight( context );
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScreenHeight( context );
    }

    public void setScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Full display height in pixels, measured when the view is constructed, not this view's
        // own height.
        height = display.getHeight();
    }

    public void setBlinkingArrowIfScrollAble( final ImageView arrow) {
        arrow.setImageResource(R.drawable.grey_arrow);
        arrow.setVisibility(View.GONE);

        arrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls down half the screen height. At 1920 px tall that is 960 px per tap,
                // limited by the content end.
                scrollBy(0, height/2);
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Content overflows when the first child's bottom is below the viewport height. A
                // child bottom of 1200 in an 800-tall view gives 400, so the arrow is shown.
                if (!checked
                        && ( (getChildAt(0).getBottom() - getHeight() ) > 0)) {

                    checked = true;
                    arrow.setVisibility(View.VISIBLE);
                    arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.blink));
                }
            }
        });
        setDefaultOnScrollListener( arrow );

    }

    public void setDefaultOnScrollListener(final ImageView arrow ) {
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        setOnScrollViewListener(new OnScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {
                // Distance left to scroll. With child bottom 1500, height 800 and scrollY 680, 20
                // remains, which is under 30, so the arrow hides. At scrollY 600, 100 remains and
                // it blinks again.
                if ((scrollView.getChildAt(0).getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY())) < 30) {
                    arrow.clearAnimation();
                    arrow.setVisibility(View.GONE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                    arrow.startAnimation(animation);
                }
            }
        });
    }


    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.scrollViewListener = onScrollViewListener;
    }

    /**
     * The super call comes first so the base scroll state is updated before the listener reads
     * getScrollY.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public static interface OnScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
