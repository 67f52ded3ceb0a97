/*
 * Base class for the app's screens: the constructor stores a header, and onCreate chooses the
 * window title mode, calls the subclass's setContentView, and sets up the tutorial, vibrator,
 * analytics session and time tracker. onResume and onPause switch the activity's active flag,
 * which onKeyUp respects. They also start and stop time tracking and show or hide the tutorial.
 * Async tasks registered through addAsyncUpdateBuffor get their dialogs dismissed on back, finish
 * and destroy. The header must be set before onCreate runs, and the queue exists only from
 * onCreate on.
 */
package koala.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.facebook.AppEventsLogger;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import koala.core.android.ActivityKoala;
import koala.core.communication.AsyncWithDialog;
import koala.core.config.CoreKoalaApplication;
import koala.core.header.Header;
import koala.core.header.HeaderStandard;
import koala.core.statistic.TimeTracker;
import koala.core.tutorial.TutorialManager;

/**
 * General activity class for all screen of aplication, extending {@link ActivityKoala} class.
 * 
 */
public abstract class GeneralActivity extends ActivityKoala {

	/**
	 * Reassigned in every constructor to the runtime subclass's simple name; being static, it
	 * holds the name of the most recently constructed screen.
	 */
	protected static String LOG_TAG = GeneralActivity.class.getSimpleName();

	/**
	 * Intent extra; when true, and the theme's customHeader attribute is true, onCreate hides the
	 * title bar and skips header initialization.
	 */
	public static final String HIDE_HEADER = "hide_header";

	public static final String CUSTOM_HEADER = "custom_header";

	private Header header;

	protected SharedPreferences customSharedPreference;

	/**
	 * Set only when the "etut" preference is true, or through activeTutorial or
	 * setTutorialManager; set back to null when the tutorial ends or back leaves it.
	 */
	private TutorialManager tutorialManager = null;

	/**
	 * False from onPause until the next onResume; onKeyUp returns false during that time.
	 */
	private boolean activityActive = true;

	/**
	 * Null when the "vibrations" preference is off, which turns vibrate into a no-op.
	 */
	private Vibrator vibrator;

	/**
	 * When the activity started with this code returns RESULT_OK, onActivityResult re-reads the
	 * vibration preference.
	 */
	public static final int REQUEST_CODE_OPTIONS_ACTIVITY = 1234;

	protected TimeTracker timeTracker;

	/**
	 * Default constructor with default header.
	 * 
	 * @see #GeneralActivity(Header)
	 */
	public GeneralActivity() {
		this(new HeaderStandard(R.layout.header));
	}

	/**
	 * Constructor of general activity. <br>
	 * <br>
	 * 
	 * GeneralActivity (similarly to {@link DialogKoala}) make imposible to
	 * implement only layout for content of activity(while onCreate() method are
	 * used external before set layout). Instead you need create constructor in
	 * all child activities, in which You can specified header to activity
	 */
	public GeneralActivity(Header header) {
		// A null header passes here but makes onCreate throw a RuntimeException.
		setHeader(header);
		LOG_TAG = this.getClass().getSimpleName();
	}

	private Queue<AsyncWithDialog<?, ?>> asyncWithDialogQueue;

	private GoogleAnalyticsTracker googleAnalyticsTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

		// "etut" defaults to true, so the tutorial runs until onPause records its end by writing
		// false.
		if (this.customSharedPreference.getBoolean("etut", true))
			this.tutorialManager = TutorialManager.getInstance();

		TypedArray customHeader = getTheme().obtainStyledAttributes(new int[] { R.attr.customHeader });
		customHeader.recycle();

		if (this.header == null) {
			throw new RuntimeException("You must set HEADER!");
		}

		// A theme without customHeader reads as false, which takes the first branch: content is
		// set with no window feature requested and the header is never initialized.
		TypedArray tmp = getTheme().obtainStyledAttributes(new int[] { R.attr.customHeader });
		if (tmp != null && !tmp.getBoolean(0, false)) {
			this.setContentView();
		} else if (getIntent().hasExtra(HIDE_HEADER) && getIntent().getExtras().getBoolean(HIDE_HEADER)) {
			Log.w(this.getClass().getSimpleName(), "You hide header!");
			// Android requires requestWindowFeature before setContentView, so the order of these
			// two calls must not change.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView();
		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			this.setContentView();
			// The header is initialized only in the custom-title branch, after the content view
			// exists.
			this.header.initialize(this);
		}
		tmp.recycle();

		loadVibrator();

		// Concurrent queue, so tasks may be offered from other threads while dismissal iterates
		// over it.
		this.asyncWithDialogQueue = new ConcurrentLinkedQueue<AsyncWithDialog<?, ?>>();

		this.googleAnalyticsTracker = GoogleAnalyticsTracker.getInstance();
		// The second argument is the tracker's dispatch period.
		this.googleAnalyticsTracker.startNewSession("UA-XXXXXXXX-X", 20,
		        this.getApplicationContext());

		// Started in onResume and stopped in onPause, so only foreground time is measured.
		this.timeTracker = new TimeTracker(this, "statsAppTimeTrack");
	}

	/**
	 * Set layout for content of activity, i.e. call
	 * {@link Activity#setContentView(int)}
	 */
	protected abstract void setContentView();

	@Override
	protected void onResume() {
		super.onResume();

		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

		this.activityActive = true;

		// Uses getLocalClassName, so each subclass is reported as its own page.
		this.googleAnalyticsTracker.trackPageView(getLocalClassName());

		this.getHeader().showElement(this, 258);

		this.timeTracker.startTracking();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Shows a step only when the window gains focus and the manager accepts this activity for
		// the current step.
		if (this.tutorialManager != null && hasFocus && this.tutorialManager.isTutorialActive()
		        && this.tutorialManager.isCorrectStepForActivity(this)) {
			this.tutorialManager.showCurrentStep(this);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (activityActive) {
			return super.onKeyUp(keyCode, event);
		} else {
			return false;
		}
	}

	@Override
	protected void onPause() {

		this.timeTracker.stopTracking();

		if (this.tutorialManager != null && this.tutorialManager.isTutorialActive()) {

			// If removing the view succeeds at the last step, "etut" is saved as false so later
			// onCreate calls don't fetch the manager; otherwise the tutorial is only hidden until
			// focus returns.
			if (this.tutorialManager.removeCurrentView() && this.tutorialManager.isEnd()) {
				this.customSharedPreference.edit().putBoolean("etut", false).commit();
				this.tutorialManager.removeTutorial();
				this.tutorialManager = null;
			} else {
				this.tutorialManager.hideTutorial();
			}
		}

		this.activityActive = false;

		super.onPause();
	}

	@Override
	public void onBackPressed() {

		dissmisDialogs();

		if (this.tutorialManager != null && this.tutorialManager.isTutorialActive()) {
			// True means the back press only stepped the tutorial back and is consumed; otherwise
			// the tutorial is dropped and normal back handling runs.
			if (this.tutorialManager.previousStep(this)) {
				return;
			} else {
				this.tutorialManager.removeCurrentView();
				this.tutorialManager = null;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry before the superclass saves, so outState is never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Activate tutorial.
	 */
	public void activeTutorial() {
		// Fetches the manager immediately, so the tutorial works on this screen without recreating
		// it.
		this.customSharedPreference.edit().putBoolean("etut", true).commit();
		this.tutorialManager = TutorialManager.getInstance();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (newConfig.locale != null) {
			// For example, a locale with language "en" passes "en" to the application's setLocale.
			String lang = newConfig.locale.getLanguage().toLowerCase();
			CoreKoalaApplication.setLocale(this, lang);
		}
	}

	@Override
	public void finish() {
		this.dissmisDialogs();

		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissal runs in both finish and onDestroy, so a screen destroyed without finish still
		// closes its dialogs.
		this.dissmisDialogs();

		this.googleAnalyticsTracker.stopSession();

		super.onDestroy();
	}

	private void dissmisDialogs() {
		for (AsyncWithDialog<?, ?> asyncWithDialog : this.asyncWithDialogQueue) {
			asyncWithDialog.dissmisDialog();
		}
	}

	/**
	 * Needs onCreate to have run, because the queue is created there.
	 */
	public void addAsyncUpdateBuffor(AsyncWithDialog<?, ?> asyncWithDialog) {
		this.asyncWithDialogQueue.offer(asyncWithDialog);
	}

	private void loadVibrator() {
		SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing preference counts as enabled.
		if (customSharedPreference.getBoolean("vibrations", true)) {
			this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		} else {
			this.vibrator = null;
		}
	}

	/**
	 * Launch a vibration in device with givend duration.<br>
	 * <br>
	 * 
	 * Use this insted use of {@link Vibrator#vibrate(long)}.
	 * 
	 * @param milliseconds
	 *            The length of time in milliseconds to vibrate the device.
	 * @see Vibrator#vibrate(long)
	 */
	protected void vibrate(long milliseconds) {
		if (this.vibrator != null)
			this.vibrator.vibrate(milliseconds);
	}

	protected final Header getHeader() {
		return this.header;
	}

	protected final void setHeader(Header header) {
		this.header = header;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Re-reads "vibrations" after the options screen confirms, so a change applies without
		// recreating the activity.
		if (requestCode == REQUEST_CODE_OPTIONS_ACTIVITY && resultCode == RESULT_OK) {
			loadVibrator();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * May return null when no tutorial is active.
	 */
	public TutorialManager getTutorialManager() {
		return this.tutorialManager;
	}

	public void setTutorialManager(TutorialManager tutorialManager) {
		this.tutorialManager = tutorialManager;
	}
}
