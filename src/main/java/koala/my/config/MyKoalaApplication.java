/*
 * Configures the MyKoala application: the constructor fills the screen, dialog, icon and sound
 * fields of CoreKoalaApplication with this app's classes and resources, installs the static points
 * listener on Word, and pauses or resumes music as the app loses or gains focus. onCreate then
 * starts a background thread that seeds shop and ranking rows and fetches shop images, and builds
 * the Google Analytics tracker. The many string constants are event type, parameter and value
 * names for analytics events. chooseAbVersion assigns each device one of two test groups and keeps
 * it in default shared preferences.
 */
package koala.my.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

import koala.core.OnApplicationFocusChanged;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.my.base.KoalaBaseWelcomeDialog;
import koala.my.data.KoalaProgressListenerExtended;
import koala.my.dialog.ReportDialogActivity;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.mainscreen.PracticeScreenActivity;
import koala.my.optionsmenu.LanguageManagerActivity;
import koala.my.optionsmenu.MenuOptionsActivity;
import koala.my.practicescreen.ExamActivity;
import koala.my.practicescreen.QuizActivity;
import koala.my.practicescreen.TimeQuizActivity;
import koala.my.practicescreen.WordsGameActivity;
import koala.my.ranking.RankingProvider;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemProvider;
import koala.my.sound.MySoundManager;
import koala.my.tutorial.ConfirmExitTutorialDialog;

/**
 * Application subclass whose constructor runs before onCreate, so the class fields it sets are in
 * place before core code reads them during startup.
 */
public class MyKoalaApplication extends CoreKoalaApplication {
	public static final String APP_PACKAGE_NAME = "koala.my";
	/**
	 * Built in onCreate and null before it runs.
	 */
	private Tracker _newTracker;
	
	public static final boolean SYNCHRONIZE_SHOP_ITEMS = false;
	
	/*
	 * Google Analytics constants
	 */
	public static final String EVENT_TYPE_SLEEP = "sleep";
	public static final String EVENT_TYPE_APP_ON = "app_on";
	public static final String EVENT_TYPE_NEW_LEVEL = "level";
	public static final String EVENT_TYPE_ACHIEVEMENT = "achievement";
	public static final String EVENT_TYPE_TRIP_SIGN_IN = "trip_sign";
	public static final String EVENT_TYPE_TRIP_SPEEDUP = "trip_speedup";
	public static final String EVENT_TYPE_TRIP_RESULT = "trip_result";
	public static final String EVENT_TYPE_APP_OFF = "app_off";
	public static final String EVENT_TYPE_FOOD_ITEM = "food_item";
	public static final String EVENT_TYPE_FUN_ITEM = "fun_item";
	public static final String EVENT_TYPE_HEALTH_ITEM = "health_item";
	public static final String EVENT_TYPE_ACCESSORY_ITEM = "acc_item";
	public static final String EVENT_TYPE_SETTINGS = "settings";
	public static final String EVENT_TYPE_RATIOS = "ratios";
	public static final String EVENT_TYPE_CLOUD_CLICK = "cloud_click";
	public static final String EVENT_TYPE_NOTIFICATION_SEND = "notify_send";
	public static final String EVENT_TYPE_NOTIFICATION_USED = "notify_used";
	public static final String EVENT_TYPE_GET_COINS = "get_coins";
	public static final String EVENT_TYPE_SWIPE = "swipe";
	
	public static final String EVENT_PARAM_FOOD = "param_food";
	public static final String EVENT_PARAM_FUN = "param_fun";
	public static final String EVENT_PARAM_LEVEL = "param_level";
	public static final String EVENT_PARAM_ACHIEVEMENT = "param_achievement";
	public static final String EVENT_PARAM_TIME = "param_time";
	public static final String EVENT_PARAM_TRIP_ID = "param_trip_id";
	public static final String EVENT_PARAM_TRIP_WIN = "param_trip_win";
	public static final String EVENT_PARAM_SLEEP = "param_sleep";
	public static final String EVENT_PARAM_NOTIFICATION_TYPE = "param_notify";
	public static final String EVENT_PARAM_CLOUD_TYPE = "param_cloud_type";
	public static final String EVENT_PARAM_BUY_CASH_TYPE = "param_cash";
	public static final String EVENT_PARAM_BUY_SERVER_ID = "param_id";
	public static final String EVENT_PARAM_TURN_ON = "param_turn_on";
	public static final String EVENT_PARAM_SETTING = "param_setting";
	public static final String EVENT_PARAM_GET_TYPE ="param_get_type";
	public static final String EVENT_PARAM_GET_AMOUNT="param_get_amount";
	public static final String EVENT_PARAM_GET_SPECIAL_OFFER="param_get_special";
	public static final String EVENT_PARAM_SWIPE = "param_swipe";
	
	public static final String EVENT_PARAM_VALUE_FB_LIKE = "fb_like";
	public static final String EVENT_PARAM_VALUE_DECKS = "decks";
	public static final String EVENT_PARAM_VALUE_SOUNDS = "sounds";
	public static final String EVENT_PARAM_VALUE_KEYBOARD = "keyboard";
	public static final String EVENT_PARAM_VALUE_MUSIC = "music";
	public static final String EVENT_PARAM_VALUE_NOTIFICATIONS = "notifications";
	public static final String EVENT_PARAM_VALUE_CLOUD_QUIZ = "cloud_quiz";
	public static final String EVENT_PARAM_VALUE_CLOUD_TRIPS = "cloud_trips";
	public static final String EVENT_PARAM_VALUE_CLOUD_ACCESSORY = "cloud_accessory";
	public static final String EVENT_PARAM_VALUE_CLOUD_FOOD = "cloud_food";
	public static final String EVENT_PARAM_VALUE_CLOUD_HEALTH = "cloud_health";
	public static final String EVENT_PARAM_VALUE_CLOUD_FUN = "cloud_fun";
	public static final String EVENT_PARAM_VALUE_CLOUD_ACHIVEMENTS = "cloud_achivements";
	public static final String EVENT_PARAM_VALUE_TAPJOY = "tapjoy";
	
	public static final String EVENT_PARAM_VALUE_FB_CONNECT = "fb_connect";
	public static final String EVENT_PARAM_VALUE_GOOGLE = "google";
	public static final String EVENT_PARAM_VALUE_RECOMENDATION = "recomendation";
	public static final String EVENT_PARAM_VALUE_BUY_STARS = "buy_stars";
	public static final String EVENT_PARAM_VALUE_BUY_COINS = "buy_coins";
	public static final String EVENT_PARAM_VALUE_TOPBAR = "topbar";
	
	/**
	 * Runs on a separate thread started in onCreate, so database inserts and image downloads do
	 * not hold up startup. The three calls run in order, so images are fetched only after the shop
	 * rows have been inserted.
	 */
	private Runnable gamificationTestDataRunnable = new Runnable() {
		@Override
		public void run() {
			ShopItemProvider.insertRowsWithInitialValues(CoreKoalaApplication.getInstance());
			RankingProvider.insertRowsWithInitialValues(CoreKoalaApplication.getInstance());
			ShopItemProvider.downloadMissingShopItemImages(CoreKoalaApplication.getInstance());
		}
	};
	
	public static final int RATER_FIRST_DIALOG_AFTER = 5;
	public static final int RATER_CONSECUTIVE_DIALOGS_AFTER = 10;
	
	/**
	 * Assigns the concrete activity and dialog classes to the core fields, so core code can open
	 * this app's screens without knowing the classes themselves.
	 */
	public MyKoalaApplication() {
		precticeScreenClass = PracticeScreenActivity.class;
		examClass = ExamActivity.class;
		wordsGameClass = WordsGameActivity.class;
		quizClass = QuizActivity.class;
		timeQuizClass = TimeQuizActivity.class;
		mainScreen = MainScreenActivity.class;
		languageManager = LanguageManagerActivity.class;
		reportWordClass = ReportDialogActivity.class;
		koalaBaseWelcomeDialog = KoalaBaseWelcomeDialog.class;
		optionsMenu = MenuOptionsActivity.class;
		exitTutorialDialog = ConfirmExitTutorialDialog.class;
		
		// Builds an android.resource URI from the package name and the numeric id of the raw sound
		// resource.
		NOTIFICATION_SOUND_URI = "android.resource://koala.my/" + R.raw.hello;
		
		icon = R.drawable.icon;
		APP_NAME = "MyKoala";
		
		fbAppKey = "YOUR_FACEBOOK_APP_ID";

		setApplicationType(1);
		
		// The listener is held statically on Word, so an existing one is kept and only a missing
		// one is installed.
		if (Word.getOnPointsChangedListenerForStarsAdding() == null) {
			Word.setOnPointsChangedListenerForStarsAdding(new KoalaProgressListenerExtended());
		}
		
		// On losing focus the music is always paused. On regaining focus it restarts only if the
		// sound manager reports it paused, so music that is already playing is not started again.
		setOnApplicationFocusChanged(new OnApplicationFocusChanged() {
			
			@Override
			public void focusChanged(boolean hasFocus) {
				if (hasFocus) {
					if (MySoundManager.getInstance(MyKoalaApplication.this).isPaused()) {
						MySoundManager.getInstance(MyKoalaApplication.this).playMusic(true);
					}
				} else {
					MySoundManager.getInstance(MyKoalaApplication.this).pauseMusic();
				}				
			}
		});
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Started after super.onCreate(), so core initialisation has finished before the seeding
		// thread uses the application instance.
		new Thread(gamificationTestDataRunnable).start();
		
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		// The tracker settings come from the R.xml.tracker resource, and the calls below override
		// them for this tracker.
		_newTracker = ga.newTracker(R.xml.tracker);
		
		// settings google analytics
		_newTracker.enableAdvertisingIdCollection(true);
		_newTracker.enableAutoActivityTracking(true);
		_newTracker.setAnonymizeIp(false); // Determines whether to anonymize IP addresses. If true all IP addresses sent to all Google Analytics services for this Tracker will be anonymized.
		_newTracker.setSampleRate(100); // Used to collect user analytics. Near 00.0% and 100.0%, with 1 decimal place (e.g., the value "99.0" will send 99% of the data collected).
	}
	
	/**	
	 * Checks multiversion of MyKoala. Generates this value (1 or 2) only if on this device it wasn't generated before. After generating it saves it to preferences.
	 */
	public static void chooseAbVersion(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 marks that no group has been stored yet, because a stored group is always 1 or 2.
		int koalaTestingVer = sharedPref.getInt("myKoalaTestingVer", -1);
		if (koalaTestingVer == -1) {
			// this must be done only the first time MyKoala pops up on this phone.
			Random random = new Random();
			// nextInt(2) returns 0 or 1, so the group is 1 + 0 = 1 or 1 + 1 = 2.
			int randomGroup = 1 + random.nextInt(2);
			koalaTestingVer = randomGroup;
			// commit() writes synchronously, so the group is stored before the method returns and
			// later calls find it and skip the draw.
			sharedPref.edit().putInt("myKoalaTestingVer", koalaTestingVer).commit();
		}
	}
	
}
