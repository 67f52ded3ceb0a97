/*
 * Abstract surface view that runs a CanvasThread while its surface exists. surfaceCreated starts a
 * fresh thread, first stopping any leftover one, and surfaceDestroyed stops it. Subclasses draw by
 * overriding onDraw, which the thread calls for each frame. Starting and stopping synchronize on
 * the view so they cannot interleave.
 */
package koala.core.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import koala.core.data.exceptions.ExceptionResolver;

public abstract class BaseSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private CanvasThread canvasThread;
	private long lastFtpCount = 0l;
	private int frameCount = 0;
	protected Context context;
	public BaseSurfaceView(Context context) {
		super(context);
		// Keeps the application context, which outlives the hosting activity.
		this.context = context.getApplicationContext();
		getHolder().addCallback(this);

	}

	// Callbacks that start or stop the drawing thread are synchronized
	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		//Create and run thread
		if (canvasThread != null) {
			stopCanvasThread();
		}
		canvasThread = new CanvasThread(getHolder(), this);
		canvasThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		stopCanvasThread();
	}

	/**
	 * Method stop canvasThread and waiting to be dead.
	 */
	private synchronized void stopCanvasThread() {
		canvasThread.setRunning(false);
		// Repeats join until it succeeds, reporting each interrupt, so the method returns only
		// after the thread has died and the field is cleared.
		while (true) {
			try {
				canvasThread.join();
			} catch (InterruptedException e) {
				ExceptionResolver.reportExceptionAndShowMsg(e);
				continue;
			}
			canvasThread = null;
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

	}

}
