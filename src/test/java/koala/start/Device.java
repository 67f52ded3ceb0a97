package koala.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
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
		// The phone plays any sound the app gives it, as a few seconds of sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Alarms go off when their time comes.
		ShadowAlarmManager.setAutoSchedule(true);
	}
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Map<String, Service> services = new HashMap<>();
	private final Map<Activity, Intent> forResult = new HashMap<>();
	private int toastsSeen;

	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		open(main.setClassName(app, launcher.activityInfo.name), null);
		return settle(500);
	}

	/** Runs the looper and background work for the given time, starting what the app asks for. */
	public Activity settle(long millis) {
		for (long t = 0; t <= millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pause(5);
			shadowOf(Looper.getMainLooper()).idle();
			startRequested();
			closeFinished();
		}
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	public void back() {
		for (View dialog : overlays()) {
			if (dialog.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
				settle(300);
				return;
			}
		}
		if (top() != null) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle(300);
	}

	/** Taps the view whose id name or text is the given one, on the overlay dialog if one shows. */
	public void tap(String what) {
		View v = find(what);
		if (v == null) {
			throw new IllegalArgumentException("nothing shows " + what);
		}
		View clickable = v;
		while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View
				&& !(clickable.getParent() instanceof AdapterView)) {
			clickable = (View) clickable.getParent();
		}
		if (clickable.getParent() instanceof AdapterView && !clickable.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) clickable.getParent();
			int position = list.getPositionForView(clickable);
			list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
		} else if (v instanceof CompoundButton || !clickable.hasOnClickListeners()) {
			v.performClick();
		} else {
			clickable.performClick();
		}
		settle(300);
	}

	public void type(String what, String text) {
		View v = find(what);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException("no text field " + what);
		}
		((EditText) v).setText(text);
		settle(100);
	}

	public View find(String what) {
		List<View> roots = overlays();
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		for (View root : roots) {
			View found = find(root, what);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View find(View v, String what) {
		if (!v.isShown()) {
			return null;
		}
		if (what.equals(idName(v)) || (v instanceof TextView && what.equalsIgnoreCase(((TextView) v).getText().toString().trim()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
		boolean shown = id != null || !text.isEmpty();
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
			out.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), shown ? depth + 1 : depth, out);
			}
		}
	}

	private String idName(View v) {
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
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (!stack.isEmpty()) {
			stack.peek().windowFocusChanged(false).pause().stop();
		}
		stack.push(controller);
		forResult.put(controller.get(), resultRequest);
		controller.setup().windowFocusChanged(true);
	}

	private void startRequested() {
		Activity top = top();
		ShadowActivity.IntentForResult started;
		List<ShadowActivity.IntentForResult> intents = new ArrayList<>();
		while (top != null && (started = shadowOf(top).getNextStartedActivityForResult()) != null) {
			intents.add(0, started);
		}
		shadowOf(app).clearNextStartedActivities();
		for (ShadowActivity.IntentForResult request : intents) {
			Intent intent = new Intent(request.intent);
			if (intent.getComponent() == null) {
				List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
				if (found.isEmpty()) {
					System.out.println("== outside the app: " + intent);
					continue;
				}
				intent.setClassName(app, found.get(0).activityInfo.name);
			}
			open(intent, request.requestCode >= 0 ? request.intent : null);
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			try {
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().get());
				}
				services.get(name).onStartCommand(service, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void closeFinished() {
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			Activity finished = done.get();
			done.pause().stop().destroy();
			if (stack.isEmpty()) {
				return;
			}
			ShadowActivity shadow = shadowOf(finished);
			Intent request = forResult.remove(finished);
			if (request != null) {
				shadowOf(top()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
			}
			stack.peek().restart().resume().windowFocusChanged(true);
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
