/*
 * Draws a tutorial step as two system windows over the activity: a dialog panel with the step's
 * text, next arrow and exit button, and a full-screen ArrowView that animates an arrow at the view
 * the step points to. initialize makes every view in the activity's tree non-clickable and
 * remembers the old flags. Views the step permits get a touch listener that advances
 * TutorialManager. removeView restores those flags and takes both windows down, while the next
 * button also drives TutorialManager and reads the new step back from it.
 */
package koala.core.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.dialog.BasicDialog;
import koala.core.tutorial.pack.TutorialStep;

/**
 * Widok samouczka podzielony na dwie części z czego jedna rysuje strzałkę a druga okno dialogowe.
 *
 */
public class TutorialView extends LinearLayout implements View.OnClickListener {

    private boolean isArrowVisible = false;
    /**
     * Screen rectangle of the targeted view, rewritten by the animation runnable and read by
     * ArrowView.onDraw.
     */
    private Rect arrow = new Rect();
    private boolean arrowUp;

    private ArrowView arrowView;
    private TutorialStep currentTutorialStep;
    private Runnable arrowAnimation;
    private Runnable pendingRemoval;


    private WindowManager.LayoutParams layoutParamsArrow;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Weak keys mean views dropped from the activity are not kept alive here; states holds each
     * view's clickable flag from before initialize changed it.
     */
    private WeakHashMap<View, Boolean> states = new WeakHashMap<View, Boolean>(50);
    private WeakHashMap<View, Boolean> touchListeners = new WeakHashMap<View, Boolean>();

    public TutorialView(GeneralActivity activity, int dialogPosY) {
        super(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        layoutInflater.inflate(R.layout.tutorial_dialog, this);

        // The panel is 96% of the display width, e.g. 960 px on a 1000 px wide display.
        int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.96);

        // dialogPosY is a percentage of display height; values outside 1 to 99 center the panel
        // instead.
        if (dialogPosY < 1 || dialogPosY > 99) {
            layoutParams = new WindowManager.LayoutParams(
                    width,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            // E.g. dialogPosY 25 on a 2000 px tall display gives posy 500, counted from the top
            // because of the TOP gravity set below.
            int posy = activity.getWindowManager().getDefaultDisplay().getHeight() * dialogPosY / 100;
            layoutParams = new WindowManager.LayoutParams(
                    width,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    0,
                    posy,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        layoutParams.gravity = (dialogPosY < 1 || dialogPosY > 99)
                ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Building ArrowView also fills layoutParamsArrow, which show needs when adding the arrow
        // window.
        arrowView = new ArrowView(activity);

        findViewById(R.id.exit_button).setClickable(true);
        findViewById(R.id.exit_button).setOnClickListener(this);
    }

    /**
     * Wyświetlenie tutoriala
     * @param tutorialStep Obiekt kroku tutoriala
     */
    public void show(TutorialStep tutorialStep) {

        // initialize runs before the windows are added so text and click states are ready on first
        // display; the isShown checks keep a repeat call from adding a window twice.
        initialize(tutorialStep);
        if (!isShown()) {
            ((Activity) getContext()).getWindowManager().addView(this,
                    layoutParams);
        }

        if (!arrowView.isShown()) {
            ((Activity) getContext()).getWindowManager().addView(arrowView,
                    layoutParamsArrow);
        }
        if (!tutorialStep.isExitButtonVisible()) {
            hideExitButton();
        }
    }

    private void disableClicks(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            // Recorded before any change so reenableClicks can put back the original flag.
            states.put(child, child.isClickable());

            // Every child ends non-clickable; the ones the step allows get a StandardOnTouch,
            // which still receives touches on a non-clickable view.
            if (!currentTutorialStep.isClickable(child.getId())) {
                child.setClickable(false);
            } else {
                child.setClickable(false);
                child.setOnTouchListener(new StandardOnTouch());
                touchListeners.put(child, Boolean.TRUE);
            }
            if (child instanceof ViewGroup) {
                disableClicks((ViewGroup) child);
            }

        }
    }

    private void reenableClicks(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            Boolean b = states.get(child);

            // Touch listeners are cleared only on views that disableClicks gave one to.
            if (touchListeners.remove(child) != null) {
                child.setOnTouchListener(null);
            }

            if (b != null){
                child.setClickable(b);
            } else {
                // No flag was recorded for this child, as for one added after disableClicks ran;
                // it keeps its current state.
                Log.e(this.toString(), "Not good check this!");
            }

            if (child instanceof ViewGroup) {
                reenableClicks((ViewGroup) child);
            }
        }
    }


    /**
     * Inicjalizacja tutoriala dla kroku z samouczka
     *
     * @param tutorialStep Obiekt kroku tutoriala
     */
    public void initialize(TutorialStep tutorialStep) {
        System.out.println("initialize");
        this.currentTutorialStep = tutorialStep;
        isArrowVisible = false;

        View activityView = ((Activity) getContext()).getWindow().getDecorView().getRootView();
        ViewGroup group = (ViewGroup) activityView;

        // Restoring before disabling again matters: otherwise disableClicks would record the
        // previous step's forced false flags and the originals would be lost.
        if (!states.isEmpty()){
            reenableClicks(group);
            states.clear();
        }
        disableClicks(group);

        if (tutorialStep.getText() != null) {
            this.setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.text_view_tutorial_text);
            tv.setText(tutorialStep.getText());
            View nextArrow = findViewById(R.id.button_next);
            if (tutorialStep.isVisibleNextArrow()) {
                nextArrow.setVisibility(View.VISIBLE);
                // Setting the listener also makes the button clickable again after onClick turned
                // it off.
                nextArrow.setOnClickListener(this);
            } else {
                nextArrow.setVisibility(View.GONE);
            }
        } else
            this.setVisibility(View.GONE);

        if (!tutorialStep.getWhatToShow().isEmpty()) {
            isArrowVisible = true;
            arrowUp = tutorialStep.isArrowUp();
            // Only the first id in getWhatToShow is pointed at.
            final View view = ((GeneralActivity) getContext()).findViewById(tutorialStep
                    .getWhatToShow().get(0));
            if (view == null){
                invalidate();
                return;
            }

            // Cancelling the old runnable keeps a single animation loop; without it each step
            // would start another.
            if (arrowAnimation != null){
                removeCallbacks(arrowAnimation);
            }

            // Each run re-reads the target's rectangle and shifts it 6 px down or up in turn every
            // 300 ms, so the arrow bobs over a 12 px range and follows the view if it moves.
            post(arrowAnimation = new Runnable() {
                private boolean move = false;

                @Override
                public void run() {
                    view.getGlobalVisibleRect(arrow);
                    move = !move;
                    if (move) {
                        arrow.bottom += 6;
                        arrow.top += 6;
                    } else {
                        arrow.bottom -= 6;
                        arrow.top -= 6;
                    }
                    // Once removeView has nulled arrowView the loop stops rescheduling itself.
                    if (arrowView != null) {
                        arrowView.invalidate();
                        postDelayed(this, 300);
                    }
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching the panel by any path also restores clicks and takes the arrow window down.
        removeView();
        super.onDetachedFromWindow();
    }

    /**
     * Usunięcie widoku samouczka
     */
    public void removeView() {
        // arrowView is nulled at the end, so calls after the first finishes do nothing; showing
        // again needs a new TutorialView, which TutorialManager.showCurrentStep creates.
        if (arrowView != null) {
            View activityView = ((Activity) getContext()).getWindow().getDecorView().getRootView();
            ViewGroup group = (ViewGroup) activityView;
            if (!states.isEmpty()){
                reenableClicks(group);
                states.clear();
            }
            if (pendingRemoval != null){
                removeCallbacks(pendingRemoval);
            }

            if (arrowAnimation != null) {
                removeCallbacks(arrowAnimation);
            }

            if (isShown())
                ((Activity) getContext()).getWindowManager().removeView(this);
            if (arrowView.isShown())
                ((Activity) getContext()).getWindowManager().removeView(arrowView);

            arrowView = null;
        }
    }

    private class ArrowView extends View {
        private Bitmap arrowUp;

        public ArrowView(Context context) {
            super(context);

            arrowUp = BitmapFactory.decodeResource(
                    getResources(), R.drawable.arrow_pointing);

            // Covers the full screen and is not focusable, so the overlay only draws on top of the
            // activity.
            layoutParamsArrow = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clears the whole canvas to transparent each frame so the arrow's previous position
            // is not left behind.
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            if (isArrowVisible && !arrowUp.isRecycled()) {
                if (TutorialView.this.arrowUp) {
                    // Arrow up is drawn below the target and centered on it; e.g. left 100, right
                    // 300 and a 40 px bitmap give x 180, with y at arrow.bottom.
                    canvas.drawBitmap(arrowUp, (arrow.right + arrow.left) / 2
                            - arrowUp.getWidth() / 2, arrow.bottom, null);
                } else {
                    canvas.save();
                    // Flipping the y axis turns the bitmap upside down; drawing at -arrow.top
                    // makes it end at the target's top edge, pointing down at it from above.
                    canvas.scale(1.0f, -1.0f);
                    canvas.drawBitmap(arrowUp,
                            arrow.centerX() - arrowUp.getWidth() * 0.5f,
                            -arrow.top, null);

                    canvas.restore();
                }

            }
            super.onDraw(canvas);
        }

        @Override
        protected void onDetachedFromWindow() {
            // The bitmap is freed when the overlay leaves the window; onDraw checks isRecycled
            // before drawing it.
            arrowUp.recycle();
            super.onDetachedFromWindow();
        }

    }

    /**
     * Ukrycie przycisku zakończenia tutorail
     */
    public void hideExitButton() {
        ((ImageButton) findViewById(R.id.exit_button)).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit_button) {
            try {
                ((BasicDialog) CoreKoalaApplication.exitTutorialDialog.newInstance()).show();
            } catch (Exception e){
                ExceptionResolver.reportExceptionAndShowMsg(e, "Real fuckup!", false);
            }

            v.setClickable(false);
        } else if (id == R.id.button_next) {
            // Listener and clickable flag are dropped so a quick second tap cannot advance twice;
            // initialize sets the listener again if the new step shows the next arrow.
            v.setOnClickListener(null);
            v.setClickable(false);
            if(TutorialManager.getInstance().nextStep() && TutorialManager.getInstance().isTutorialActive()){
                initialize(TutorialManager.getInstance().getTutorialPack().getCurrentStep());
            } else {
                // When no further step follows, false is stored under that preference key and the
                // whole tutorial is dropped.
                PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit().putBoolean("etut", false).commit();
                TutorialManager.getInstance().removeTutorial();
            }
        }

    }


    private class StandardOnTouch implements View.OnTouchListener{

        private boolean click = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            System.out.println(motionEvent.getAction() & 0xff);

            // DOWN only arms the flag and is consumed, so the view's own handling never sees the
            // press; UP then advances the tutorial, removes this listener and fires the view's own
            // click.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    System.out.println("Down");
                    click = true;
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    System.out.println("UP");
                        if (click) {
                            Log.e("Tutorial", "Clicked on screen enabled item");
                            TutorialManager.getInstance().nextStep();
                            view.setOnTouchListener(null);
                            view.performClick();
                        }
                    return true;
                }
            }
            return false;
        }
    }
}
