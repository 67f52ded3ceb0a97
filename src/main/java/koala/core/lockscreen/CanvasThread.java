package koala.core.lockscreen;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import koala.core.data.exceptions.ExceptionResolver;

/**
 * Thread on which surface present and draw.
 */
public class CanvasThread extends Thread {

	private SurfaceHolder surfaceHolder;
	private BaseSurfaceView baseSurfaceView;
	private boolean running = false;

	public CanvasThread(SurfaceHolder surfaceHolder,
			BaseSurfaceView baseSurfaceView) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.baseSurfaceView = baseSurfaceView;
		//Set priority of the calling thread to max
		
		Log.d(toString(), "CANVASPrzed " + android.os.Process.getThreadPriority(android.os.Process.myTid()));
		// This runs in the constructor, so it changes the priority of the thread creating this
		// object.
		android.os.Process.setThreadPriority(
				android.os.Process.myTid(), -20);
		Log.d(toString(), "CANVASPo " + android.os.Process.getThreadPriority(android.os.Process.myTid()));
	}

	public void setRunning(boolean value) {
		running = value;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		Log.d("CanvasThread", "Starting loop");
		Canvas canvas;
		int nullCounter = 0;
		while (running) {
			canvas = null;
			try {
				// Slow down drawing while no switch is being touched
				if (LockScreenCanvas.touchIndexOfSwitch == -1) {
					Thread.sleep(150);
				}
				canvas = surfaceHolder.lockCanvas();

				// A null canvas also resets the touched switch. nullCounter is never reset, so
				// more than 50 failures in total remove the lock screen.
				if (canvas == null) {
					LockScreenCanvas.touchIndexOfSwitch = -1;
					if (++nullCounter > 50) {
						LockScreenService.removeLockScreen();
						break;

					}
					continue;
				}
				
				// Drawing holds the holder's lock for the whole frame.
				synchronized (surfaceHolder) {
					baseSurfaceView.onDraw(canvas);
				}
				
			} catch (NullPointerException e) {
				LockScreenCanvas.touchIndexOfSwitch = -1;
				if (++nullCounter > 50) {
					// Too many failures, give up and remove the lock screen
					LockScreenService.removeLockScreen();
					ExceptionResolver.reportExceptionAndShowMsg(e,
							"Rly fucked up. I removed lockscreen", true);
					break;

				}
			} catch (Exception e) {
				//Something bad happened. 
				ExceptionResolver.reportExceptionAndShowMsg(e);
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (canvas != null) {
					// A canvas is unlocked only if lockCanvas returned one.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		Log.i("CanvasThread", "Stoping run! object:" + hashCode());
	}

	public void destroy() {
		Log.i("CanvasThread", "Destroyed");
		running = false;
	}

	@Override
	protected void finalize() throws Throwable {
		Log.i("CanvasThread", "Finalize!");
		running = false;
		super.finalize();
	}

	@Override
	public synchronized void start() {
		Log.i("CanvasThread", "Started!");
		// running is set before the thread starts, so the loop does not exit on its first check.
		running = true;
		super.start();
	}

}
