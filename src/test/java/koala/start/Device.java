package koala.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part, for the start and the tests: starts the launcher activity from the manifest,
 * then starts what the app asks for (activities, for a result too, and services), runs the main
 * looper and background tasks, hands back results, and lets a person or a test look at the screen
 * and act on it.
 */
public class Device {
	private final Application app = RuntimeEnvironment.getApplication();

	public Device() {
		// The phone plays any sound the app gives it, each as ten days of sound, longer than any wait
		// (Robolectric's looping music doubles its pending events at each loop).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10 * 24 * 60 * 60 * 1000, 0));
		// Alarms go off when their time comes.
		ShadowAlarmManager.setAutoSchedule(true);
	}
	/**
	 * push and peek both work at the head, so the head is the top activity.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * One instance per service class, as on a phone.
	 */
	private final Map<String, Service> services = new HashMap<>();
	/**
	 * The request intent of each activity opened for a result, or null. It is read when that
	 * activity finishes.
	 */
	private final Map<Activity, Intent> forResult = new HashMap<>();
	/**
	 * How many toasts screen() has already reported, so each toast shows once.
	 */
	private int toastsSeen;
	private final Set<Notification> notificationsSeen = new HashSet<>();
	/**
	 * The overlay currently told it has the window focus, or null.
	 */
	private View focusedOverlay;

	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first launcher activity in the manifest. get(0) throws if there is none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		open(main.setClassName(app, launcher.activityInfo.name), null);
		Activity splash = top();
		// The splash waits for the start-up work on background threads: give it up to a minute.
		for (int i = 0; i < 120 && top() == splash; i++) {
			settle(500);
		}
		return top();
	}

	/**
	 * Runs the looper and background work for the given time, starting what the app asks for. The
	 * app's clock, elapsed time and alarms move together (DeviceApplication, robolectric.properties).
	 */
	public Activity settle(long millis) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// t <= millis makes one step more than the time. For example, 300 ms runs four 100 ms
		// steps, and 0 ms still runs one.
		for (long t = 0, step; t <= millis; t += step) {
			// Steps of 100 ms whenever an app thread works or a minute or less is left.
			step = millis - t > 60000 && !busy() ? skip(millis - t) : 100;
			if (step > 100) {
				// A long step moves the clock in one jump. main.idle below then runs what became
				// due.
				SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + step);
			} else {
				main.idleFor(Duration.ofMillis(step));
				// Real time for background threads between steps.
				pause(5);
			}
			main.idle();
			// Requests made while the looper ran are opened first. Finished activities are then
			// closed, which may hand back results, and focus follows the top overlay.
			startRequested();
			closeFinished();
			focusTopOverlay();
		}
		return top();
	}

	/**
	 * With no background work and over a minute left, time moves straight on to the next alarm, or the
	 * main looper's next task at least ten seconds ahead (animation frames and the like run once), or
	 * the end: a wait of a day takes minutes.
	 */
	private long skip(long left) {
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		// A next time of 0 means nothing is queued, so the step reaches the end. For example, with
		// an hour left and a frame due in 16 ms, the step is 10,000 ms.
		long step = Math.min(left, next == 0 ? left : Math.max(next - SystemClock.uptimeMillis(), 10000));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		if (alarm != null) {
			// Alarms run on elapsed time, and one due in 5,000 ms cuts that step to 5,000.
			step = Math.min(step, alarm.triggerAtTime - SystemClock.elapsedRealtime());
		}
		// An alarm due now or past gives at least 100, and settle treats a step of 100 as a normal
		// step.
		return Math.max(step, 100);
	}

	/** Whether a thread of the app is at work (not waiting for something to do). */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// The calling thread is left out. A sleeping thread (TIMED_WAITING) counts as at work.
			if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() != Thread.State.WAITING) {
				for (StackTraceElement frame : thread.getValue()) {
					// Only app code in the stack counts, not library or runtime threads.
					if (frame.getClassName().startsWith("koala.my.") || frame.getClassName().startsWith("koala.core.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** As on a phone, the topmost focusable window (a dialog added to the window manager) gets the window focus. */
	private void focusTopOverlay() {
		View top = focusedWindow();
		if (top != focusedOverlay) {
			// A dismissed dialog's view is detached and is not told anything.
			if (focusedOverlay != null && focusedOverlay.isAttachedToWindow()) {
				focusedOverlay.dispatchWindowFocusChanged(false);
			}
			focusedOverlay = top;
			if (top != null) {
				top.dispatchWindowFocusChanged(true);
			}
		}
	}

	/** The topmost focusable overlay window (a dialog), or null. */
	private View focusedWindow() {
		for (View v : overlays()) {
			// overlays() lists the topmost first, so the first focusable one wins.
			if (v.getLayoutParams() instanceof WindowManager.LayoutParams
					&& (((WindowManager.LayoutParams) v.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				return v;
			}
		}
		return null;
	}

	/** Runs the app until the condition holds, for up to half a minute of real time; says whether it held. */
	public boolean settleUntil(java.util.function.BooleanSupplier condition) {
		// A condition already true returns without running. The limit is real time, not the app's
		// clock.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			settle(100);
			pause(20);
		}
		// Checked again so the answer reflects the last settle.
		return condition.getAsBoolean();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** Back goes to the focused window: a shown dialog first, else the top activity. */
	public void back() {
		View dialog = focusedWindow();
		if (dialog != null) {
			// As on a phone, the pre-IME handler may take Back first; the key goes to the window
			// only if it did not.
			if (!dialog.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (top() != null) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle(300);
	}

	/** Taps the view whose id name or text is the given one, on the overlay dialog if one shows, else a notification. */
	public void tap(String what) {
		View v = find(what);
		// Order: the shown views, then a row scrolled into view, then a posted notification.
		if (v == null && scrollTo(what)) {
			v = find(what);
		}
		if (v == null && openNotification(what)) {
			return;
		}
		if (v == null) {
			throw new IllegalArgumentException("nothing shows " + what);
		}
		View clickable = v;
		// Climbs to the view with a click listener, but stops below a list, whose rows are clicked
		// as items.
		while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View
				&& !(clickable.getParent() instanceof AdapterView)) {
			clickable = (View) clickable.getParent();
		}
		if (!v.isEnabled() || !clickable.isEnabled()) {
			System.out.println("== " + what + " is disabled: nothing happens");
		} else if (!(v instanceof CompoundButton) && clickable.getParent() instanceof AdapterView && !clickable.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) clickable.getParent();
			int position = list.getPositionForView(clickable);
			list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
		} else if (!(v instanceof CompoundButton) && !clickable.hasOnClickListeners() && listensToTouch(v)) {
			touch(v);
		} else if (v instanceof CompoundButton || !clickable.hasOnClickListeners()) {
			v.performClick();
		} else {
			clickable.performClick();
		}
		settle(300);
	}

	/** Whether the view or one around it takes touches itself (a touch listener) rather than clicks. */
	private static boolean listensToTouch(View v) {
		for (Object o = v; o instanceof View; o = ((View) o).getParent()) {
			try {
				// View keeps its listeners in a private holder that stays null until one is set;
				// it is read by reflection.
				Field info = View.class.getDeclaredField("mListenerInfo");
				info.setAccessible(true);
				Object listeners = info.get(o);
				if (listeners != null) {
					Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
					touch.setAccessible(true);
					if (touch.get(listeners) != null) {
						return true;
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/** A finger down and up on the middle of the view with that id name or text. */
	public void touch(String what) {
		// A path of one view gives a down and an up at its middle.
		swipe(what);
	}

	/**
	 * A finger down on the first view, moving over each next one in turn, up on the last. Where several views read the
	 * same, the finger goes to the one it has not been on yet that lies fewest cells away (a letter next to the last).
	 */
	public void swipe(String... what) {
		List<View> path = new ArrayList<>();
		for (String next : what) {
			View nearest = null;
			for (View v : findAll(next)) {
				// Only a strictly smaller distance replaces, so ties go to the first match,
				// overlays first. The first view of a path has distance 0.
				if (!path.contains(v) && (nearest == null || distance(path, v) < distance(path, nearest))) {
					nearest = v;
				}
			}
			if (nearest == null) {
				throw new IllegalArgumentException("nothing else shows " + next);
			}
			path.add(nearest);
		}
		touch(path.toArray(new View[0]));
		settle(300);
	}

	/** How many widths or heights of the view's parent (a board's cell) it lies from the last one on the path. */
	private static double distance(List<View> path, View v) {
		if (path.isEmpty()) {
			return 0;
		}
		int[] from = new int[2], to = new int[2];
		path.get(path.size() - 1).getLocationOnScreen(from);
		v.getLocationOnScreen(to);
		View cell = (View) v.getParent();
		// The larger of the two axes, so a diagonal neighbour is 1. For example, 240 px across
		// with 120 px cells is 2.
		return Math.max(Math.abs(to[0] - from[0]) / (double) cell.getWidth(), Math.abs(to[1] - from[1]) / (double) cell.getHeight());
	}

	/** A finger down at the window point x,y, moving in steps to x2,y2, then up: on the topmost window that takes touches. */
	public void drag(float x, float y, float x2, float y2) {
		View window = focusedWindow();
		window = window != null ? window : top().getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		// Twelve events: down at the start, ten moves from 10% to 100%, then up at the end (part
		// stays at 1). They span 220 ms.
		for (int i = 0; i <= 11; i++) {
			float part = Math.min(i, 10) / 10f;
			send(window, down, i, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					x + (x2 - x) * part, y + (y2 - y) * part);
		}
		settle(300);
	}

	/** A finger down on the middle of the first view, moving over the middle of each next, up on the last, through their window as the phone delivers it. */
	private static void touch(View... views) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= views.length; i++) {
			// The last index repeats the last view, so the up lands where the last move did.
			View v = views[Math.min(i, views.length - 1)];
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Sent to the root in window coordinates, so the hierarchy routes it as it would a
			// finger.
			send(v.getRootView(), down, i, i == 0 ? MotionEvent.ACTION_DOWN : i == views.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		}
	}

	/** One touch event to a window, the n-th of a gesture begun at down, 20 ms after the one before. */
	private static void send(View window, long down, int n, int action, float x, float y) {
		// Times of down + 20 × n, with no meta state.
		MotionEvent event = MotionEvent.obtain(down, down + 20 * n, action, x, y, 0);
		window.dispatchTouchEvent(event);
		// The event goes back to the pool and is not used after.
		event.recycle();
	}

	/** Taps the posted notification whose title or text is the given one: it sends its content intent. */
	private boolean openNotification(String what) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : manager.getActiveNotifications()) {
			Notification n = posted.getNotification();
			// A missing title or text becomes "null" here and so matches nothing ordinary.
			if (what.equalsIgnoreCase(String.valueOf(shadowOf(n).getContentTitle())) || what.equalsIgnoreCase(String.valueOf(shadowOf(n).getContentText()))) {
				try {
					n.contentIntent.send();
				} catch (PendingIntent.CanceledException e) {
					throw new IllegalStateException(e);
				}
				if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
					// An auto-cancel notification goes away on tap, as in the status bar.
					manager.cancel(posted.getTag(), posted.getId());
				}
				settle(300);
				return true;
			}
		}
		return false;
	}

	/** Scrolls a shown list to the row whose item reads the given text, as a finger would. */
	private boolean scrollTo(String what) {
		List<View> views = overlays();
		if (top() != null) {
			views.add(top().getWindow().getDecorView());
		}
		// views grows while it is walked (breadth first), so an index loop is used. A for-each
		// would throw ConcurrentModificationException.
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof ViewGroup && v.isShown()) {
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
					views.add(((ViewGroup) v).getChildAt(c));
				}
			}
			if (v instanceof AbsListView && v.isShown() && ((AbsListView) v).getAdapter() != null) {
				AbsListView list = (AbsListView) v;
				for (int row = 0; row < list.getAdapter().getCount(); row++) {
					Object item;
					try {
						item = list.getAdapter().getItem(row);
					} catch (RuntimeException e) {
						break; // an adapter that keeps its rows elsewhere: nothing to find by text
					}
					// a settings row reads its preference's title
					Object text = item instanceof Preference ? ((Preference) item).getTitle() : item;
					if (text != null && what.equalsIgnoreCase(text.toString().trim())) {
						// Scrolls the row into view. The settle lays it out for find.
						list.setSelection(row);
						settle(100);
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Turns the screen off or on: the system tells the app by its screen broadcast. */
	public void screen(boolean on) {
		app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		settle(300);
	}

	public void type(String what, String text) {
		View v = find(what);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException("no text field " + what);
		}
		// The field has the focus while typed into and loses it after, as when the finger moves on (a
		// time picker's number takes the typed text then).
		v.requestFocus();
		((EditText) v).setText(text);
		v.clearFocus();
		settle(100);
	}

	public View find(String what) {
		List<View> found = findAll(what);
		// The first match, overlays before the activity.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The shown views with that id name or text, the overlays' first. */
	private List<View> findAll(String what) {
		// overlays() returns a new list each time, so adding the activity's window here changes
		// nothing else.
		List<View> roots = overlays();
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		List<View> found = new ArrayList<>();
		for (View root : roots) {
			find(root, what, found);
		}
		return found;
	}

	private void find(View v, String what, List<View> found) {
		// A hidden view and its whole subtree are skipped.
		if (!v.isShown()) {
			return;
		}
		// An id name must match exactly; a text matches trimmed and in any case.
		if (what.equals(idName(v)) || (v instanceof TextView && what.equalsIgnoreCase(((TextView) v).getText().toString().trim()))) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), what, found);
			}
		}
	}

	/** The windows that are not an activity's, topmost first: dialogs and overlays added to the window manager. */
	public List<View> overlays() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		List<View> overlays = new ArrayList<>();
		for (View v : views) {
			boolean activityWindow = false;
			for (ActivityController<? extends Activity> c : stack) {
				activityWindow |= c.get().getWindow().getDecorView() == v;
			}
			if (!activityWindow && v.isShown()) {
				// Inserting at 0 reverses the window manager's order, so the last added window,
				// the topmost, comes first.
				overlays.add(0, v);
			}
		}
		return overlays;
	}

	/** The screen as text: the top activity's visible views, then any overlay, then new toasts. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (top() != null) {
			out.append("== ").append(top().getClass().getName()).append('\n');
			print(top().getWindow().getDecorView(), 0, out);
		}
		for (View dialog : overlays()) {
			out.append("== overlay ").append(dialog.getClass().getName()).append('\n');
			print(dialog, 0, out);
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// add is false for a notification already reported.
			if (notificationsSeen.add(n)) {
				out.append("== notification: ").append(shadowOf(n).getContentTitle()).append(": ").append(shadowOf(n).getContentText()).append('\n');
			}
		}
		// Only the latest toast's text is printed, even when several showed since the last call.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private void print(View v, int depth, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
		if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
			text = "(hint) " + ((EditText) v).getHint();
		}
		String drawn = drawnTexts(v);
		// A view with no id, text or drawn text is left out, and its children stay at its depth.
		boolean shown = id != null || !text.isEmpty() || !drawn.isEmpty();
		if (shown) {
			out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
			if (id != null) {
				out.append(" #").append(id);
			}
			if (!text.isEmpty()) {
				out.append(" \"").append(text).append('"');
			}
			if (v instanceof CompoundButton) {
				out.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
			}
			if (!v.isEnabled()) {
				out.append(" (disabled)");
			}
			// Each drawn text starts a new line, indented one level below its view.
			out.append(drawn.replace("\n", "\n" + "  ".repeat(depth + 1))).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), shown ? depth + 1 : depth, out);
			}
		}
	}

	/** The texts a view that draws itself (its own onDraw, not a TextView's) draws, each with its point in the window. */
	private static String drawnTexts(View v) {
		StringBuilder out = new StringBuilder();
		Method onDraw = null;
		// Searches up the class chain for an onDraw the app wrote. TextViews and android.* classes
		// are not searched.
		for (Class<?> c = v.getClass(); onDraw == null && !(v instanceof TextView) && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			try {
				onDraw = c.getDeclaredMethod("onDraw", Canvas.class);
			} catch (NoSuchMethodException e) {
				// drawn by a class it extends
			}
		}
		if (onDraw != null) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			try {
				onDraw.setAccessible(true);
				// Only drawText is recorded. x and y are relative to the view, so its place in the
				// window is added.
				onDraw.invoke(v, new Canvas() {
					@Override
					public void drawText(String text, float x, float y, Paint paint) {
						out.append("\ndraws \"").append(text.replace('\n', ' ')).append("\" at ").append(Math.round(at[0] + x)).append(',').append(Math.round(at[1] + y));
					}
				});
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return out.toString();
	}

	private String idName(View v) {
		// App resource ids have 0x7f as their top byte. Framework and generated ids get no name.
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return app.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void open(Intent intent, Intent resultRequest) {
		// An activity that keeps a single instance (launchMode) gets the intent instead.
		int mode = launchMode(intent);
		for (ActivityController<? extends Activity> c : stack) {
			if (mode != ActivityInfo.LAUNCH_MULTIPLE && c.get().getClass().getName().equals(intent.getComponent().getClassName())
					&& (mode != ActivityInfo.LAUNCH_SINGLE_TOP || c == stack.peek())) {
				c.newIntent(intent);
				return;
			}
		}
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (!stack.isEmpty()) {
			// The old top loses focus and is paused, stopped and hidden before the new one starts.
			stack.peek().windowFocusChanged(false).pause().stop();
			showWindow(top(), false);
		}
		stack.push(controller);
		// Null when the activity was not started for a result.
		forResult.put(controller.get(), resultRequest);
		controller.setup().windowFocusChanged(true);
		showWindow(controller.get(), true);
	}

	private void startRequested() {
		Activity top = top();
		ShadowActivity.IntentForResult started;
		List<ShadowActivity.IntentForResult> intents = new ArrayList<>();
		// Drains the top activity's start requests.
		while (top != null && (started = shadowOf(top).getNextStartedActivityForResult()) != null) {
			intents.add(0, started);
		}
		// The record of started activities is emptied so the same starts are not met again.
		shadowOf(app).clearNextStartedActivities();
		for (ShadowActivity.IntentForResult request : intents) {
			Intent intent = new Intent(request.intent);
			// An intent with no component goes to the first matching activity of the app. One that
			// matches nothing is only printed.
			if (intent.getComponent() == null) {
				List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
				if (found.isEmpty()) {
					System.out.println("== outside the app: " + intent);
					continue;
				}
				intent.setClassName(app, found.get(0).activityInfo.name);
			}
			// startActivity records a request code of -1, so only a code of 0 or more asks for a
			// result.
			open(intent, request.requestCode >= 0 ? request.intent : null);
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			try {
				// A service is created once, and each start calls onStartCommand again with flags
				// 0 and start id 1.
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().get());
				}
				services.get(name).onStartCommand(service, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// A stopped service is destroyed.
		while ((service = shadowOf(app).getNextStoppedService()) != null) {
			// Removed, so a later start creates the service anew.
			Service stopped = services.remove(service.getComponent().getClassName());
			if (stopped != null) {
				stopped.onDestroy();
			}
		}
	}

	private int launchMode(Intent intent) {
		try {
			return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown component counts as standard.
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private void closeFinished() {
		// A finished activity below the top is destroyed without handing back a result. A copy is
		// walked because entries are removed.
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
			if (c != stack.peek() && c.get().isFinishing()) {
				stack.remove(c);
				forResult.remove(c.get());
				c.destroy();
			}
		}
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			Activity finished = done.get();
			done.pause().stop().destroy();
			// The app's last activity has closed.
			if (stack.isEmpty()) {
				return;
			}
			ShadowActivity shadow = shadowOf(finished);
			Intent request = forResult.remove(finished);
			if (request != null) {
				// The result reaches the activity below before it resumes, as on a phone.
				shadowOf(top()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
			}
			// onRestart, onStart and onResume, then the focus.
			stack.peek().restart().resume().windowFocusChanged(true);
			showWindow(top(), true);
		}
	}

	/**
	 * As on a phone, the window of the activity on top is visible (what runs only while it shows runs), a stopped one's
	 * not. The host draws nothing: the view root keeps its own visibility, only the views are told the window's.
	 */
	private static void showWindow(Activity activity, boolean visible) {
		View decor = activity.getWindow().getDecorView();
		try {
			// The visibility is kept in the private AttachInfo. A decor not attached to a window
			// is left as it is.
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attached = info.get(decor);
			if (attached != null) {
				Field visibility = attached.getClass().getDeclaredField("mWindowVisibility");
				visibility.setAccessible(true);
				visibility.setInt(attached, visible ? View.VISIBLE : View.GONE);
				decor.dispatchWindowVisibilityChanged(visible ? View.VISIBLE : View.GONE);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
