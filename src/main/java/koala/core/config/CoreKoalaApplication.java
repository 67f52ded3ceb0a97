package koala.core.config;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import koala.core.OnApplicationFocusChanged;
import koala.core.data.exceptions.DatabaseErrorActivity;
import koala.core.plurals.PluralResources;
import koala.core.practicescreen.results.ResultActivity;

/**
 * Application base of the Koala apps. The app subclass fills the static class fields in its
 * constructor; the core reads them as intent targets.<br>
 * ACRA keeps reports local: no formUri and no mailTo, so no report sender is set. The annotation
 * is inherited by the subclasses.
 */
@ReportsCrashes(formKey = "")
public class CoreKoalaApplication extends Application {

	/**
	 * Null until the app subclass constructor sets it. The core starts intents with these classes.
	 */
	public static Class<?> precticeScreenClass;
	public static Class<?> examClass;
	public static Class<?> wordsGameClass;
	public static Class<?> quizClass;
	public static Class<?> timeQuizClass;
	public static Class<?> mainScreen;
	public static Class<?> languageManager;
	public static Class<?> reportWordClass;
	public static Class<?> koalaBaseWelcomeDialog;
	public static Class<?> optionsMenu;
	public static Class<?> exitTutorialDialog;
	/**
	 * Defaults that a subclass may replace.
	 */
	public static Class<?> resultClass = ResultActivity.class;
	public static Class<?> databaseErrorClass = DatabaseErrorActivity.class;

	public static String NOTIFICATION_SOUND_URI = null;
	public static int icon;
	public static String APP_NAME;
	public static String fbAppKey;
	public static Typeface arabicFont;
	public static PluralResources pluralResources;

	/**
	 * Set in both the constructor and onCreate, so getInstance works as soon as the application
	 * object exists.
	 */
	private static CoreKoalaApplication instance;
	private static int applicationType;
	private static OnApplicationFocusChanged onApplicationFocusChanged;
	// Visible activities and dialogs; the app has focus while it is above zero.
	private static int focusedActivities;
	/**
	 * The last state reported to the listener. It is compared against, so repeats are dropped.
	 */
	private static boolean hasFocus;

	public CoreKoalaApplication() {
		// A new application is a new process: the focus state starts from nothing.
		instance = this;
		focusedActivities = 0;
		hasFocus = false;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate, so code run during it can use getInstance.
		instance = this;
		super.onCreate();
		ACRA.init(this);
		// pluralResources stays null until onCreate has run.
		pluralResources = new PluralResources(getResources());
	}

	public static CoreKoalaApplication getInstance() {
		return instance;
	}

	public static int getApplicationType() {
		return applicationType;
	}

	public static void setApplicationType(int type) {
		applicationType = type;
	}

	public static void setOnApplicationFocusChanged(OnApplicationFocusChanged listener) {
		onApplicationFocusChanged = listener;
	}

	/**
	 * Only counts. Call onApplicationFocusChanged() afterwards to report the new state.
	 */
	public static void addFocusedActivity() {
		focusedActivities++;
	}

	public static void subtractFocusedActivity() {
		// Never goes below zero. An extra subtract cannot leave a negative count that would keep a
		// later add from giving focus.
		if (focusedActivities > 0) {
			focusedActivities--;
		}
	}

	/**
	 * Works the focus out again from the counter of visible activities and dialogs.
	 */
	public static void onApplicationFocusChanged() {
		onApplicationFocusChanged(focusedActivities > 0);
	}

	/**
	 * Sets the focus state; the listener hears only real changes.
	 */
	public static void onApplicationFocusChanged(boolean focus) {
		// The same state twice is ignored, so the listener hears only alternating true and false.
		if (focus == hasFocus) {
			return;
		}
		hasFocus = focus;
		if (onApplicationFocusChanged != null) {
			onApplicationFocusChanged.focusChanged(focus);
		}
	}

	public static KeyguardManager getKeyguardManager() {
		// Needs the application object to exist, or instance is null.
		return (KeyguardManager) instance.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public static boolean isAppFirstTimeRunning(Context context) {
		// Defaults to true, so every launch counts as the first until the flag is stored.
		return getPreferences(context).getBoolean(PreferenceKeyHolder.APP_RUNNING_FIRT_TIME, true);
	}

	public static void setAppFirstTimeRunning(Context context, boolean firstTime) {
		getPreferences(context).edit().putBoolean(PreferenceKeyHolder.APP_RUNNING_FIRT_TIME, firstTime).commit();
	}

	public static long getAppInstallDate(Context context) {
		// Until a date is stored, each call returns the current time, so the app always looks just
		// installed.
		return getPreferences(context).getLong(PreferenceKeyHolder.APP_INSTALL_DATE, System.currentTimeMillis());
	}

	public static void setAppInstalldate(Context context, long date) {
		getPreferences(context).edit().putLong(PreferenceKeyHolder.APP_INSTALL_DATE, date).commit();
	}

	/**
	 * Local id of the active dictionary, 1 when none was chosen.
	 */
	public static long getCurrentActiveDictionary(Context context) {
		// Unset means dictionary 1.
		return getPreferences(context).getLong(PreferenceKeyHolder.ACTIVE_DICTIONARY, 1);
	}

	/**
	 * Switches the UI language (e.g. "en") of the given context and of the application.
	 */
	public static void setLocale(Context context, String lang) {
		// The locale has a language only, no country.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		updateLocale(context.getResources(), locale);
		Context appContext = context.getApplicationContext();
		// When both share one Resources object, the second update is skipped.
		if (appContext != null && appContext.getResources() != context.getResources()) {
			updateLocale(appContext.getResources(), locale);
		}
	}

	private static void updateLocale(Resources resources, Locale locale) {
		// A copy, so the live configuration is not changed before updateConfiguration applies it.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
