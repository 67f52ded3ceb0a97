/*
 * Shows a vertical LinearLayout as its own window, added straight to the WindowManager through the
 * application context, so no activity has to host it. show adds the view once and dismiss removes
 * it, guarded by the isAdded flag. Each of them also adjusts the focused-activity count in
 * CoreKoalaApplication and reports a focus change, so show and dismiss must be called in pairs.
 * The back key reaches onKeyPreIme and is sent to the back-key listener, which dismisses by
 * default. Subclasses provide content either as a View or as a layout resource.
 */
package koala.core.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import koala.core.config.CoreKoalaApplication;

/**
 * A simple dialog window that is added directly to the window manager, so it can be
 * shown without an activity.<br>
 * Call show to display it and dismiss to remove it.
 */
public abstract class BasicDialog extends LinearLayout {
    private WindowManager.LayoutParams layoutParams;
    /**
     * Tracks whether the view is in the window manager, so repeated show or dismiss calls do
     * nothing and the focused-activity count stays balanced.
     */
    private boolean isAdded = false;
    private View.OnClickListener onClickBackKeyListener;
    private PopupWindow.OnDismissListener onDismissListener;
    private WindowManager windowManager;
    private Context appContext;

    protected WindowManager.LayoutParams getWindowManagerLayoutParams() {
        return layoutParams;
    }

    /**
     * Creates an empty dialog with default window parameters: 95% of the screen width,
     * wrapped height, centered, dimmed background and portrait orientation.<br>
     * The back key dismisses the dialog by default.
     */
    public BasicDialog() {
        super(CoreKoalaApplication.getInstance().getApplicationContext());
        setOrientation(VERTICAL);
        this.appContext = CoreKoalaApplication.getInstance().getApplicationContext();
        this.windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        this.setBackgroundColor(Color.WHITE);
        // The width is truncated to 95% of the display width; for example, a 1080 px display gives
        // 1026 px.
        int width = (int) ((windowManager.getDefaultDisplay().getWidth() * 0.95));
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 1024
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
        // Takes effect only because FLAG_DIM_BEHIND is in the flags above.
        layoutParams.dimAmount = 0.7f;
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The default back-key action is to dismiss. Replace it with the setter, or set it to null
        // so the key falls through to the superclass.
        this.setOnClickBackKeyListener(new OnClickListener() {
            public void onClick(View v) {
                BasicDialog.this.dismiss();
            }
        });

    }

    /**
     * Creates a dialog containing the given view.
     */

    public BasicDialog(View layout) {
        // The no-argument constructor has to run first, because it sets appContext and
        // windowManager and builds the window parameters.
        this();
        this.addView(layout);

    }

    public BasicDialog(int layoutResourceId) {
        this();
        // Inflating with this view as the root attaches the layout's children directly, so
        // subclass constructors can call findViewById once super returns.
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResourceId, this);
    }

    /**
     * Show The Dialog On The Top Of the Current Layout.
     */
    public void show() {
        if (!isAdded) {
            // The view is added with the parameters built in the constructor, so changes made
            // through getWindowManagerLayoutParams must happen before this call to take effect.
            windowManager.addView(BasicDialog.this,
                    layoutParams);
            isAdded = true;
            // Counts the dialog as a focused screen; dismiss subtracts it again.
            CoreKoalaApplication.addFocusedActivity();
            CoreKoalaApplication.onApplicationFocusChanged();
        }
    }

    /**
     * Dismiss the Dialog on the top of the current layout
     */
    public void dismiss() {
        if (isAdded) {
            windowManager.removeView(BasicDialog.this);
            isAdded = false;
            // The dismiss listener runs after the view is removed and before the focus count is
            // lowered.
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            CoreKoalaApplication.subtractFocusedActivity();
            CoreKoalaApplication.onApplicationFocusChanged();
        }
    }


    /**
     * Intercepts keys before an input method handles them, so the back key reaches the dialog even
     * while the keyboard is open.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With no back-key listener, the key is handed to the superclass. Otherwise the
                // listener runs and the key is reported as consumed.
                if (this.getOnClickBackKeyListener() != null) {
                    this.getOnClickBackKeyListener().onClick(this);
                } else {
                    return super.onKeyPreIme(keyCode, event);
                }
                return true;
            default:
                return super.onKeyPreIme(keyCode, event);
        }
    }

    public View.OnClickListener getOnClickBackKeyListener() {
        return onClickBackKeyListener;
    }

    public void setOnClickBackKeyListener(
            View.OnClickListener onClickBackKeyListener) {
        this.onClickBackKeyListener = onClickBackKeyListener;
    }

    public String getString(int strResourceId) {
        // Resolves strings through this view's context, which is the application context passed to
        // super.
        return getContext().getString(strResourceId);
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
