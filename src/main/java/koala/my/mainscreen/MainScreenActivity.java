package koala.my.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.WeakHashMap;

import koala.core.GeneralActivity;
import koala.core.Utilities;
import koala.core.communication.AfterAsync;
import koala.core.communication.AsyncVersionCheck;
import koala.my.communication.AsyncBonusUpdater;
import koala.core.config.Config;
import koala.core.edukoala4parents.AsyncCheckGoalsAndInvites;
import koala.core.edukoala4parents.GoalsLauncherHelper;
import koala.core.header.HeaderStandard;
import koala.core.mainscreen.DictionariesActivity;
import koala.core.statistic.EventsLogger;
import koala.core.statistic.TimeTracker;
import koala.core.tutorial.TutorialManager;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.views.CustomHorizontalScrollView;
import koala.my.GeneralMyActivity;
import koala.my.Koala;
import koala.my.SleepManager;
import koala.my.achievements.AchievementsHostActivity;
import koala.my.admin.AdminModeActivity;
import koala.my.alarms.AlarmBroadcastReceiver;
import koala.my.config.MyKoalaApplication;
import koala.my.dialog.ConfirmExitDialog;
import koala.my.dialog.HungryDialog;
import koala.my.dialog.KoalaSleepDialog;
import koala.my.dialog.SetSleepTimeDialog;
import koala.my.ranking.RankingActivity;
import koala.my.ru.R;
import koala.my.shop.AllShopsActivity;
import koala.my.shop.item.ShopItemDialog;
import koala.my.shop.item.health.HealthShopItemDialog;
import koala.my.sound.MySoundManager;
import koala.my.trips.AsyncCheckForNewTripNotifications;
import koala.my.trips.TripHelper;
import koala.my.trips.TripsMenuActivity;
import koala.my.tutorial.scenarios.ScenarioAchievements;
import koala.my.tutorial.scenarios.ScenarioBeginner;
import koala.my.tutorial.scenarios.ScenarioClothes;
import koala.my.tutorial.scenarios.ScenarioDictionaryNoob;
import koala.my.tutorial.scenarios.ScenarioRatios;
import koala.my.tutorial.scenarios.ScenarioTrips3Mainscreen;
import koala.my.tutorial.scenarios.ScenarioTripsTutorial;

/**
 * Main screen: the koala with its clothes, background and cloud, the day/night button and the
 * bottom strip of buttons leading to every part of the app.
 */
public class MainScreenActivity extends GeneralMyActivity {

	/**
	 * Milliseconds in one second, which is the ticker's period.
	 */
	private static final long SECOND = 1000;

	private final Handler handler = new Handler();

	private ImageView koalaBackground;
	private View darkness;
	private KoalaView koalaView;
	private KoalaClothesView koalaClothesView;
	private KoalaCloud koalaCloud;
	private ImageView sunOrMoon;
	private TextView sunOrMoonText;
	private View playAgainButton;
	private View adminButton;
	private View specialOfferLayout;
	private TextView specialOfferTime;
	private View goalsButton;
	private View goalsMessages;
	private View tripsMessages;
	private CustomHorizontalScrollView buttonScrollView;

	/** Clothes are drawn at least once by every new instance, whatever CLOTHES_CHANGED says. */
	private boolean clothesApplied = false;
	/**
	 * The sleep state last drawn by doOnResume. The ticker compares against it to notice a change.
	 */
	private boolean shownSleeping;
	/**
	 * Set once the trip messages were requested, so each instance asks only once.
	 */
	private boolean tripsChecked = false;

	/**
	 * Once a second: the sleep cloud countdown and the special offer countdown. A change of the
	 * sleep state refreshes the whole screen.
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			boolean sleeping = koalaInstance.getSleepManager().isSleeping();
			if (sleeping != shownSleeping) {
				// doOnResume reschedules the ticker itself, so this run must not post again.
				doOnResume();
				return;
			}
			if (sleeping) {
				showCloud();
			}
			// The ticker stops once neither the offer nor sleep needs a countdown. The next
			// doOnResume starts it again.
			if (updateSpecialOffer() || sleeping) {
				handler.postDelayed(this, SECOND);
			}
		}
	};

	/**
	 * Starts or brings back the main screen. Callers pass a dialog's (application) context, so the
	 * screen starts in a new task, and CLEAR_TOP restarts it to show the new food and clothes.
	 */
	public static void startMainscreen(Context context) {
		Intent intent = new Intent(context, MainScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Starts the tutorial pack when no tutorial runs and the preference prefKey (read with
	 * defaultValue) is set; the preference is cleared so the tutorial is offered once. The step
	 * shows when the activity has the window focus.
	 * 
	 * @return true if the tutorial was started
	 */
	public static boolean checkIfStartTutorial(GeneralActivity activity, String prefKey, TutorialPack pack,
			boolean defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		TutorialManager tutorialManager = TutorialManager.getInstance();
		if (tutorialManager.isTutorialActive() || !prefs.getBoolean(prefKey, defaultValue)) {
			return false;
		}
		// The preference is cleared before the tutorial starts, so it is not offered twice even if
		// left unfinished.
		prefs.edit().putBoolean(prefKey, false).commit();
		tutorialManager.setCurrentTutorial(pack);
		activity.activeTutorial();
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.gamefication_main_screen_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getHeader().initialize(this);
		enableKoalaProgressInfoBar();
		// Set here and again in onResume. onDestroy clears it only while it still points at this
		// instance.
		Koala.setMainscreenContext(this);

		koalaBackground = (ImageView) findViewById(R.id.koala_background_image_view);
		darkness = findViewById(R.id.darkness);
		koalaView = (KoalaView) findViewById(R.id.koala);
		koalaClothesView = (KoalaClothesView) findViewById(R.id.koala_items);
		koalaCloud = (KoalaCloud) findViewById(R.id.koala_cloud);
		koalaCloud.updateMainscreen(this);
		sunOrMoon = (ImageView) findViewById(R.id.sunOrMoon);
		sunOrMoonText = (TextView) findViewById(R.id.sunOrMoonTextView);
		playAgainButton = findViewById(R.id.play_again_button);
		adminButton = findViewById(R.id.adminMODE);
		specialOfferLayout = findViewById(R.id.special_offer_active_layout);
		specialOfferTime = (TextView) findViewById(R.id.special_offer_active_time);
		goalsButton = findViewById(R.id.goalsButton);
		goalsMessages = findViewById(R.id.ImageMessagesGoals);
		tripsMessages = findViewById(R.id.ImageMessagesTrips);
		buttonScrollView = (CustomHorizontalScrollView) findViewById(R.id.buttonsScrollView);

		// Every id must exist in the layout, or setOnClickListener fails on a null view.
		int[] clickable = { R.id.koala_cloud, R.id.sunOrMoon, R.id.play_again_button, R.id.adminMODE,
				R.id.practiceButton, R.id.tripsButton, R.id.shopButton, R.id.rankingButton,
				R.id.dictionariesButton, R.id.achievementsButton, R.id.goalsButton, R.id.settingsButton,
				R.id.suggestButton };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}

		final View leftArrow = findViewById(R.id.left_arrow);
		final View rightArrow = findViewById(R.id.right_arrow);
		// Each arrow hides at its own end of the strip and shows again once scrolling leaves that
		// end.
		buttonScrollView.setScrollStateListener(new CustomHorizontalScrollView.IScrollStateListener() {
			@Override
			public void onScrollMostRight() {
				rightArrow.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollMostLeft() {
				leftArrow.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollFromMostLeft() {
				leftArrow.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollFromMostRight() {
				rightArrow.setVisibility(View.VISIBLE);
			}
		});

		// The launching intent is logged here. Later intents to the running screen are logged in
		// onNewIntent.
		logNotificationUse(getIntent());
		checkVersion();
		// The day's bonuses come from the server; GeneralMyActivity hands them out once a day.
		new AsyncBonusUpdater(getApplicationContext()).execute();
		checkGoals();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent must return the newest intent for code that reads it later.
		setIntent(intent);
		logNotificationUse(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Koala.setMainscreenContext(this);
		doOnResume();
		getHeader().showElement(this, HeaderStandard.ELEMENT_SHOW_NEW_VERSION);
		startDueTutorial();
		// Trip messages are fetched once per screen, and not while a tutorial runs, since new
		// messages may start a tutorial of their own.
		if (!tripsChecked && !TutorialManager.getInstance().isTutorialActive() && Utilities.isOnline(this, false)) {
			tripsChecked = true;
			new AsyncCheckForNewTripNotifications(this).execute();
		}
	}

	/**
	 * Refreshes everything the koala's state decides: header bar, day or night, clothes and
	 * background, animation, cloud, music and the buttons that come and go.
	 */
	public void doOnResume() {
		updateKoalaProgressInfoBar();
		SleepManager sleepManager = koalaInstance.getSleepManager();
		shownSleeping = sleepManager.isSleeping();

		darkness.setVisibility(shownSleeping ? View.VISIBLE : View.GONE);
		sunOrMoon.setImageResource(shownSleeping ? R.drawable.moon : R.drawable.sun);
		sunOrMoonText.setText(shownSleeping ? R.string.wake_up : R.string.go_sleep);

		if (KoalaClothesView.CLOTHES_CHANGED || !clothesApplied) {
			// When no fun product is stored, -1 is passed.
			koalaClothesView.setClothesAndGetBackgroundForFun(this, customSharedPreference.getInt("usedFunProduct", -1));
			// Read after the clothes call above, so any background it chose is the one shown.
			koalaBackground.setImageResource(koalaInstance.getBonusManager().getBackgroundImageId(KoalaClothesView.BACKGROUND_ID));
			clothesApplied = true;
		}
		koalaView.changeAnimation();

		koalaCloud.refreshKoalaCloud();
		showCloud();

		// A dead koala (defcon 1) can only be played again.
		playAgainButton.setVisibility(koalaInstance.getDefcon() <= 1 ? View.VISIBLE : View.GONE);
		adminButton.setVisibility(Config.debug ? View.VISIBLE : View.GONE);
		// The badge shows only while some trip notification is unread.
		tripsMessages.setVisibility(TripHelper.getUnreadNotificationsCount(this) > 0 ? View.VISIBLE : View.GONE);

		MySoundManager soundManager = MySoundManager.getInstance(getApplicationContext());
		soundManager.playMusic(soundManager.chooseMusic());

		// Removing first keeps at most one pending ticker, since doOnResume runs from onResume,
		// the ticker and clicks.
		handler.removeCallbacks(ticker);
		if (updateSpecialOffer() || shownSleeping) {
			handler.postDelayed(ticker, SECOND);
		}
	}

	@Override
	protected void onPause() {
		// The ticker is stopped before pausing, so a hidden screen is neither counted down nor
		// refreshed.
		handler.removeCallbacks(ticker);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A restarted main screen may already have set itself.
		if (Koala.getMainscreenContext() == this) {
			Koala.setMainscreenContext(null);
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Set before a tutorial step shows, since ScenarioAchievements scrolls by item widths.
		if (hasFocus) {
			buttonScrollView.setItemWidth(findViewById(R.id.practiceButton).getWidth());
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		TutorialManager tutorialManager = getTutorialManager();
		// Back steps back within a running tutorial. Only when there is no step to return to does
		// it ask to exit.
		if (tutorialManager != null && tutorialManager.getTutorialPack() != null
				&& tutorialManager.previousStep(this)) {
			return;
		}
		new ConfirmExitDialog(this).show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		int id = v.getId();
		if (id == R.id.shopButton) {
			intent = new Intent(this, AllShopsActivity.class);
		} else if (id == R.id.practiceButton) {
			intent = new Intent(this, PracticeScreenActivity.class);
		} else if (id == R.id.dictionariesButton) {
			intent = new Intent(this, DictionariesActivity.class);
		} else if (id == R.id.achievementsButton) {
			intent = new Intent(this, AchievementsHostActivity.class);
		} else if (id == R.id.tripsButton) {
			intent = new Intent(this, TripsMenuActivity.class);
			// The trips tutorial on this screen goes on in the trips menu.
			if (TutorialManager.getInstance().getTutorialPack() instanceof ScenarioTrips3Mainscreen) {
				intent.putExtra(TripsMenuActivity.TUTORIAL_ACTIVE, true);
			}
		} else if (id == R.id.rankingButton) {
			intent = new Intent(this, RankingActivity.class);
		} else if (id == R.id.settingsButton) {
			// Started here for its result, so intent stays null and nothing else is started below.
			startActivityForResult(new Intent(this, OptionsActivity.class), REQUEST_CODE_OPTIONS_ACTIVITY);
		} else if (id == R.id.suggestButton) {
			intent = new Intent(this, BugReportActivity.class);
		} else if (id == R.id.goalsButton) {
			// Null when offline; the helper shows a toast itself.
			intent = GoalsLauncherHelper.getGoalsIntent(this, customSharedPreference);
		} else if (id == R.id.adminMODE) {
			intent = new Intent(this, AdminModeActivity.class);
		} else if (id == R.id.koala_cloud) {
			// Null for the sleep cloud, and for the health cloud, which opens its dialog itself.
			intent = koalaCloud.getCloudClickIntent(this);
		} else if (id == R.id.play_again_button) {
			// A dialog, not an activity, so intent stays null.
			new HealthShopItemDialog(this).show();
		} else if (id == R.id.sunOrMoon) {
			SleepManager sleepManager = koalaInstance.getSleepManager();
			// While the koala is awake with a sleep scheduled, the schedule is shown instead of
			// toggling day and night.
			if (!sleepManager.isSleeping() && sleepManager.isSleepScheduled()) {
				sleepManager.displayScheduledSleepStatusDialog();
			} else if (!sleepManager.onDayNightChange(this)) {
				// The koala woke up; otherwise KoalaSleepDialog answers through requestSleepChoice.
				doOnResume();
			}
		}
		// Branches that show a dialog or start for a result leave intent null.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Answer of KoalaSleepDialog: RESULT_YES puts the koala to sleep unless it is hungry,
	 * RESULT_SET_TIME lets the user schedule the sleep.
	 */
	public void requestSleepChoice(int choice) {
		SleepManager sleepManager = koalaInstance.getSleepManager();
		if (choice == KoalaSleepDialog.RESULT_YES) {
			// Defcon below 6 or no hunger time left counts as hungry. This is the same rule by
			// which showCloud sends 0.
			if (koalaInstance.getDefcon() < 6 || koalaInstance.getHungerTimeLeft() <= 0) {
				// No activity is passed: the main screen stays below the food shop.
				new HungryDialog(null, ShopItemDialog.EXTRA_SLEEP_MODE).show();
			} else if (sleepManager.sleepChangeFree(this)) {
				sleepManager.goSleep();
				doOnResume();
			}
		} else if (choice == KoalaSleepDialog.RESULT_SET_TIME) {
			new SetSleepTimeDialog().show();
		}
	}

	public CustomHorizontalScrollView getButtonScrollView() {
		return buttonScrollView;
	}

	private void showCloud() {
		SleepManager sleepManager = koalaInstance.getSleepManager();
		// The cloud asks for food (or health) when it gets 0.
		long hungerAmount = koalaInstance.getDefcon() < 6 ? 0 : Math.max(0, koalaInstance.getHungerTimeLeft());
		koalaCloud.showProperKoalaCloud(this, sleepManager.isSleeping(), sleepManager.getTimeTillWakeUp(),
				hungerAmount, koalaInstance.getLevel(), koalaInstance.isPlaying());
	}

	/**
	 * Shows the time left of a special offer taken in SpecialOfferDialog.
	 * 
	 * @return true while the offer is active
	 */
	private boolean updateSpecialOffer() {
		// The preference holds the offer's end time in milliseconds. A missing key gives 0, so
		// timeLeft is negative and the offer is hidden.
		long timeLeft = customSharedPreference.getLong("specialOfferMaxActiveTime", 0) - System.currentTimeMillis();
		if (timeLeft > 0) {
			specialOfferLayout.setVisibility(View.VISIBLE);
			specialOfferTime.setText(TimeTracker.convertTimeToReadableFormatWithColons(timeLeft));
			return true;
		}
		specialOfferLayout.setVisibility(View.GONE);
		return false;
	}

	/**
	 * Offers the first tutorial that is due: the beginner one first, then the others as the koala
	 * reaches the level where their buttons matter.
	 */
	private void startDueTutorial() {
		SharedPreferences prefs = customSharedPreference;
		int level = koalaInstance.getLevel();
		// A running tutorial is never interrupted by another one.
		if (TutorialManager.getInstance().isTutorialActive()) {
			return;
		}
		// Only the first matching branch runs, so at most one tutorial starts per resume. etut
		// defaults to true, and the others are offered only once something sets them.
		if (prefs.getBoolean("etut", true)) {
			checkIfStartTutorial(this, "etut", new ScenarioBeginner(), true);
		} else if (level >= 2 && prefs.getBoolean("ratiosTut", false)) {
			checkIfStartTutorial(this, "ratiosTut", new ScenarioRatios(this, prefs), false);
		} else if (level >= 2 && prefs.getBoolean("decksTut", false)) {
			checkIfStartTutorial(this, "decksTut", new ScenarioDictionaryNoob(), false);
		} else if (level >= 3 && prefs.getBoolean("clothesTutorial", false)) {
			checkIfStartTutorial(this, "clothesTutorial", new ScenarioClothes(this), false);
		} else if (level >= 3 && prefs.getBoolean("showTripsTutorial", false)) {
			checkIfStartTutorial(this, "showTripsTutorial", new ScenarioTripsTutorial(prefs), false);
		} else if (level >= 3 && prefs.getBoolean("achiveTut", false)) {
			checkIfStartTutorial(this, "achiveTut", new ScenarioAchievements(this, prefs), false);
		}
	}

	/** Logs which notification brought the user here, once per intent. */
	private void logNotificationUse(Intent intent) {
		String notify = intent.getStringExtra(AlarmBroadcastReceiver.EXTRA_NOTIFY);
		if (notify != null) {
			WeakHashMap<String, String> params = new WeakHashMap<String, String>();
			params.put(EventsLogger.EVENT_TYPE, MyKoalaApplication.EVENT_TYPE_NOTIFICATION_USED);
			params.put(MyKoalaApplication.EVENT_PARAM_NOTIFICATION_TYPE, notify);
			EventsLogger.saveEventLog(this, params);
			// Removing the extra keeps a later read of the same intent from logging it again.
			intent.removeExtra(AlarmBroadcastReceiver.EXTRA_NOTIFY);
		}
	}

	/** Asks the server for a newer version; the header banner and a dialog offer the upgrade. */
	private void checkVersion() {
		// The application context keeps the progress dialog away.
		AsyncVersionCheck versionCheck = new AsyncVersionCheck(getApplicationContext());
		versionCheck.setTask(new AfterAsync() {
			@Override
			public void doThisOnPostExecute() {
				// The check may end after the screen started closing. No banner or dialog is shown
				// then.
				if (!isFinishing() && customSharedPreference.getBoolean("newVersionAvaible", false)) {
					getHeader().showElement(MainScreenActivity.this, HeaderStandard.ELEMENT_SHOW_NEW_VERSION);
					new UpgradeApplicationDialog().show();
				}
			}
		});
		versionCheck.execute();
	}

	/** The goals button shows only when parents set goals or invited the user. */
	private void checkGoals() {
		// Hidden until the server answers, and it stays hidden when offline.
		goalsButton.setVisibility(View.GONE);
		if (!Utilities.isOnline(this, false)) {
			return;
		}
		new AsyncCheckGoalsAndInvites(this) {
			@Override
			protected void onPostExecute(Boolean invitesPending) {
				goalsButton.setVisibility(unhideButton() ? View.VISIBLE : View.GONE);
				// A null or empty list of completed goals shows no badge unless invites are
				// pending.
				boolean completed = getGoalsCompleted() != null && !getGoalsCompleted().isEmpty();
				goalsMessages.setVisibility(invitesPending || completed ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}
}
