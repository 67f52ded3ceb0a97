/*
 * Full-screen activity whose window holds a transparent SurfaceView covering the screen. It
 * finishes at once if LockScreenService has no canvas, and on any new intent. A touch reaching it
 * also asks the service to remove the lock screen. finish hides the window and view before
 * closing.
 */
package koala.core.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager.LayoutParams;

public class LockScreenActivity extends Activity {

	private TransparentView transparentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same flag value is added to the window and passed to the layout params.
		final int FLAGS = 5244928;

		getWindow().addFlags(FLAGS);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 0, 0,
				2009, FLAGS,
				PixelFormat.TRANSPARENT);

		transparentView = new TransparentView(
				getApplicationContext());
		transparentView.setId(6636321);

		setContentView(transparentView, layoutParams);

		// Checked after setContentView, so transparentView already exists when the overridden
		// finish hides it.
		if (LockScreenService.lockScreenCanvas == null) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches this activity removes the lock screen and closes the activity.
		LockScreenService.removeLockScreen();
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		setVisible(false);
		transparentView.setVisibility(View.GONE);
		super.finish();
	}

	/**
	 * The surface callbacks do nothing; the view only supplies a transparent surface and draws
	 * nothing.
	 */
	private class TransparentView extends SurfaceView implements
			SurfaceHolder.Callback {
		public TransparentView(Context context) {
			super(context);
			getHolder().addCallback(this);
			getHolder().setFormat(PixelFormat.TRANSPARENT);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}
}
