/*
 * Exercises the support features reached from the main screen: settings switches, the lock-screen
 * quiz, word-progress upload with offline retry, the version check, bug reports, admin mode, the
 * tutorials and parents' goals. The backend is DeviceApplication.server, whose calls are counted
 * by function name. Background work is awaited by settling the simulated clock in bounded loops.
 * The lock-screen service, the default crash handler, the tutorial singleton and Config.debug
 * outlive a test in the process, so endProcess resets them. installDeck switches decks through the
 * top activity, so it must run after launch.
 */
package koala.my.mainscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import koala.core.GeneralActivity;
import koala.core.billing.BillingHelper;
import koala.core.buffor.WordsBuffer;
import koala.core.buffor.WordsPack;
import koala.core.communication.AfterAsync;
import koala.core.communication.ServerCommunication;
import koala.core.data.Word;
import koala.core.communication.dictionary.AsyncDictionaryDownloader;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dictionaries.dictionary.view.DictionaryChangerDialog;
import koala.core.dictionaries.lists.UserDictionaryListActivity;
import koala.core.edukoala4parents.GoalsActivity;
import koala.core.edukoala4parents.InviteListActivity;
import koala.core.lockscreen.LockScreenActivity;
import koala.core.lockscreen.LockScreenCanvas;
import koala.core.lockscreen.LockScreenService;
import koala.core.mainscreen.ReplaceLockScreenDialog;
import koala.core.tutorial.TutorialManager;
import koala.my.Koala;
import koala.my.admin.AdminModeActivity;
import koala.my.admin.ResultTestActivity;
import koala.my.cutscenes.CutsceneActivity;
import koala.my.dialog.AddEmailToReportDialog;
import koala.my.dialog.SentAnywayDialog;
import koala.my.getcoins.GetCoinsWebsiteActivity;
import koala.my.practicescreen.QuizActivity;
import koala.my.practicescreen.TimeQuizActivity;
import koala.my.ru.R;
import koala.my.tutorial.ConfirmExitDialog;
import koala.my.tutorial.ConfirmExitTutorialDialog;
import koala.server.BackendStub;
import koala.start.Device;
import koala.start.DeviceApplication;

/**
 * Settings, the lock-screen quiz, background uploads, the version check, bug report and admin
 * mode, tutorials and parents' goals, each from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SettingsAndSupportTest {

	private final Device device = new Device();
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The active network, captured on the first setOnline call, so going back online restores it.
	 */
	private NetworkInfo network;
	/**
	 * The crash handler in place when the test instance is built; endProcess restores it.
	 */
	private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void endProcess() {
		// What the process kept: the lock screen service makes itself its crash handler.
		LockScreenService.removeLockScreen();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// The tutorial manager is a process-wide singleton; without this the next test could start
		// in the middle of a tutorial.
		TutorialManager.getInstance().removeTutorial();
		// Admin mode turns Config.debug on, and it would stay on for later tests.
		koala.core.config.Config.debug = false;
	}

	@Test
	public void settingsSaveEachSwitch() {
		launch();
		device.tap("settingsButton");
		assertTrue(device.top() instanceof OptionsActivity);
		device.tap("Sounds");
		device.tap("Vibrations");
		// Each switch tap sets RESULT_OK on the options screen, and both preferences, read with
		// true as default, are now off.
		assertEquals(Activity.RESULT_OK, shadowOf(device.top()).getResultCode());
		assertFalse(prefs.getBoolean("sounds", true));
		assertFalse(prefs.getBoolean("vibrations", true));
		// the lock screen options show only while the lock screen is on
		assertNull(device.find("Show giveup"));
		// The app-info row is matched by its text with the version, and tapping it toasts the
		// version.
		device.tap("App info 1.0.0");
		assertEquals("1.0.0", ShadowToast.getTextOfLatestToast());
		device.tap("menuButton");
		assertTrue(device.top() instanceof MainScreenActivity);
	}

	@Test
	public void lockScreenOnQuizAndOff() {
		launch();
		// A deck must be installed and active so the quiz has words to ask.
		installDeck(101);
		device.tap("settingsButton");
		device.tap("Activate locking on");
		assertTrue(device.top() instanceof ReplaceLockScreenDialog);
		device.tap("Replace");
		assertTrue(prefs.getBoolean("service_running", false));
		assertNotNull(device.find("Show giveup"));

		// screen off: the quiz waits on top of everything, drawn by itself; an answer is dragged up
		device.screen(false);
		assertTrue(device.top() instanceof LockScreenActivity);
		// The lock screen's canvas is the first overlay on the device.
		assertSame(LockScreenService.lockScreenCanvas, device.overlays().get(0));
		int stars = Koala.getInstance(app).getStars();
		float progress = deckProgress(101);
		// The right answer is read from the same words pack the canvas draws from.
		dragUp(LockScreenCanvas.getWordsPack().getCorrectWord().getRightWord());
		assertNull("a right answer unlocks", LockScreenService.lockScreenCanvas);
		// Stars and deck progress are read before the answer, so both must grow from it.
		assertTrue(Koala.getInstance(app).getStars() > stars);
		assertTrue(deckProgress(101) > progress);

		// the third unlock within 30 s opens the auto-quiz
		for (int i = 0; i < 2; i++) {
			device.screen(false);
			dragUp(LockScreenCanvas.getWordsPack().getCorrectWord().getRightWord());
		}
		assertTrue(device.top() instanceof QuizActivity);
		// The quiz is opened with the autoquiz extra set to 1.
		assertEquals(1, device.top().getIntent().getIntExtra("autoquiz", 0));
		// it goes on word after word: each right answer is scored and shown
		QuizActivity quiz = (QuizActivity) device.top();
		for (int i = 0; i < 2; i++) {
			device.tap("result_tapScreen");
			// The quiz buttons are numbered from 1, while the correct-word index starts at 0.
			device.tap("quizButton" + (1 + quiz.getWordsPack().getCorrectWordIndex()));
			assertEquals(quiz.getWordsPack().getCorrectWord().getLeftWord(), ((TextView) device.find("result_topWord")).getText().toString());
		}
		device.back();

		// a wrong answer stays, marked with its pair; giving up unlocks
		device.screen(false);
		WordsPack pack = LockScreenCanvas.getWordsPack();
		// (index + 1) % 3 picks another of the three words; for example, index 2 gives 0.
		Word wrong = pack.getWord((pack.getCorrectWordIndex() + 1) % 3);
		dragUp(wrong.getRightWord());
		// device.screen() is a text log of what is drawn, where the wrong word is redrawn together
		// with its pair.
		assertTrue(device.screen().contains("draws \"" + wrong.getRightWord() + " - " + wrong.getLeftWord() + "\""));
		dragUp("Gave up");
		assertNull(LockScreenService.lockScreenCanvas);

		// off again: the screen goes dark without the quiz
		device.tap("Activate locking on");
		// Tapping the row again turns the service off.
		assertFalse(prefs.getBoolean("service_running", true));
		device.screen(false);
		assertNull(LockScreenService.lockScreenCanvas);
		assertTrue(device.top() instanceof OptionsActivity);
	}

	@Test
	public void launchUploadsStatsAndWordProgressRetriesWhileOffline() throws Exception {
		BackendStub server = DeviceApplication.server;
		launch();
		// One stats upload is expected from the launch itself.
		assertEquals(1, server.count("stats"));
		installDeck(202);
		// a word answered, then the phone loses its connection
		WordsPack pack = WordsBuffer.getInstance().getWords(app, 3, 100f);
		// Answering one word leaves progress waiting to be uploaded.
		pack.answer(pack.getCorrectWordIndex(), 5f, -5f);
		device.settle(500);
		setOnline(false);
		// The count taken while offline; the alarm fired next must not change it.
		int sent = server.count("wordsProgress");
		fireUploadAlarm();
		assertEquals(sent, server.count("wordsProgress"));
		long retryIn = uploadAlarm().getTriggerAtMs() - ShadowSystem.currentTimeMillis(); // the phone's clock
		// The retry alarm must be due more than 25 and at most 30 minutes ahead of the phone's
		// clock.
		assertTrue("tried again in half an hour", retryIn > 25 * 60 * 1000L && retryIn <= 30 * 60 * 1000L);
		setOnline(true);
		fireUploadAlarm();
		// Back online, the upload runs in the background, so the count is polled up to 100 times.
		for (int i = 0; i < 100 && server.count("wordsProgress") == sent; i++) {
			device.settle(100);
		}
		assertEquals(sent + 1, server.count("wordsProgress"));
	}

	@Test
	public void newVersionOffersUpgrade() throws Exception {
		// The server is replaced with one whose config reports a higher version with the upgrade
		// flag set. The app is pointed at it before launch so the version check reads it.
		DeviceApplication.server.stop();
		DeviceApplication.server = BackendStub.start("{\"config\": {\"version\": \"9.0.0\", \"upgrade\": \"1\", \"advertising\": 0,"
				+ " \"link\": \"http://vocab-trainer.example/new\"}, \"categories\": [], \"accounts\": [], \"decks\": [],"
				+ " \"players\": [], \"tracks\": [], \"trips\": [], \"products\": [], \"levels\": [], \"bonuses\": [], \"market\": []}");
		prefs.edit().putString("serverAdress", DeviceApplication.server.apiAddress()).commit();
		launch();
		assertTrue(prefs.getBoolean("newVersionAvaible", false));
		assertTrue(overlay(UpgradeApplicationDialog.class));
		assertNotNull(device.find("newverbar"));
		device.tap("Upgrade");
		// The Upgrade tap shows a Cancel choice, and Cancel closes the upgrade dialog.
		assertNotNull(device.find("Cancel"));
		device.tap("Cancel");
		assertFalse(overlay(UpgradeApplicationDialog.class));
	}

	@Test
	public void bugReportIsSentWithOrWithoutEmail() {
		launch();
		report("The koala does not eat");
		assertTrue(overlay(AddEmailToReportDialog.class));
		// An invalid address keeps the dialog open with an error shown. Cancelling it still sends
		// the report, and SentAnywayDialog confirms that.
		device.type("et_email", "not an address");
		device.tap("b_send");
		assertNotNull(device.find("invalid_email"));
		device.tap("b_cancel");
		assertTrue(overlay(SentAnywayDialog.class));
		device.tap("exit_button");
		// The report reaches the server as one log call in the background.
		waitForCalls("log", 1);
		assertTrue(device.top() instanceof MainScreenActivity);

		report("Stars are missing");
		device.type("et_email", "kid@example.com");
		device.tap("b_send");
		waitForCalls("log", 2);
		// With a valid address the second report is sent directly, without the sent-anyway dialog.
		assertFalse(overlay(SentAnywayDialog.class));
	}

	@Test
	public void adminSwitchOpensAdminMenuAndItsScreens() {
		launch();
		assertNull(device.find("adminMODE"));
		// This text turns admin mode on instead of sending a report.
		report("helloedukoala");
		// the secret word sends nothing
		assertFalse(overlay(AddEmailToReportDialog.class));
		assertEquals(0, DeviceApplication.server.count("log"));
		assertTrue(koala.core.config.Config.debug);
		device.tap("menuButton");
		device.tap("adminMODE");
		assertTrue(device.top() instanceof AdminModeActivity);
		Koala pet = Koala.getInstance(app);

		// an author the server has no info for: the page opens without it, nothing rated
		device.tap("UserDictionaryListActivity");
		waitForCalls("getAuthorInfo", 1);
		device.settle(500);
		assertTrue(device.top() instanceof UserDictionaryListActivity);
		assertNotNull(device.find("Rate"));
		device.back();

		device.tap("Results Screen");
		assertTrue(device.top() instanceof ResultTestActivity);
		device.back();
		device.tap("wkaźniki koleś!");
		device.tap("setMax");
		device.tap("saveButton");
		// setMax and save raise the hunger ratio to 100000.
		assertEquals(100000, pet.getRatios().getHunger());
		device.back();
		device.tap("Koksuj Koalę LIKE A BOSS");
		int defcon = pet.getDefcon();
		device.tap("defconDec");
		assertEquals(defcon - 1, pet.getDefcon());
		device.back();
		device.tap("podmień linka Milordzie");
		device.tap("otherLink");
		// The address typed cannot be reached. The real one is written back straight after, so the
		// later admin screens still reach the server.
		device.type("getLinkEditText", "http://127.0.0.1:1/api/");
		device.tap("doItButton");
		assertEquals("http://127.0.0.1:1/api/", prefs.getString("serverAdress", ""));
		prefs.edit().putString("serverAdress", DeviceApplication.server.apiAddress()).commit();
		device.tap("Cutscenki");
		assertTrue(device.top() instanceof CutsceneActivity);
		device.tap("skipButton");
		device.tap("sprawdzam wygląd");
		assertTrue(device.top() instanceof GetCoinsWebsiteActivity);
		device.back();
		// the billing test screen stays behind the (unpaid) billing service
		device.tap("Kupuj na markecie Milordzie");
		device.tap("test_billing_button");
		assertEquals("android.test.purchased", BillingHelper.latestPurchase.productId);
		assertFalse(BillingHelper.latestPurchase.isPurchased());
		// Backs out of however many screens the billing flow opened until the admin menu is on top
		// again.
		while (!(device.top() instanceof AdminModeActivity)) {
			device.back();
		}
		device.tap("Log out");
		assertFalse(koala.core.config.Config.debug);
		// Log out turns debug off and clears the admin preference.
		assertFalse(prefs.getBoolean("adminMode!@*&^!#$", true));
	}

	@Test
	public void tutorialStepsAndExit() {
		launch();
		assertEquals(app.getString(R.string.tutorial_1), tutorialText());
		assertNull("leaving is for admin mode only", device.find("exit_button"));
		device.tap("button_next");
		assertEquals(app.getString(R.string.tutorial_2), tutorialText());
		// Back steps the tutorial back to its first step.
		device.back();
		assertEquals(app.getString(R.string.tutorial_1), tutorialText());

		// in admin mode, the next start of the app (a new process holds no tutorial) lets it be left
		report("helloedukoala");
		// The tutorial left in the singleton is removed before the next launch.
		TutorialManager.getInstance().removeTutorial();
		launch();
		device.tap("exit_button");
		assertTrue(overlay(ConfirmExitTutorialDialog.class));
		device.tap(app.getString(R.string.exit_dial_cancel));
		// Cancelling keeps the tutorial running.
		assertTrue(TutorialManager.getInstance().isTutorialActive());
		// the step shows again when the main screen next gets the focus
		device.tap("settingsButton");
		device.back();
		assertEquals(app.getString(R.string.tutorial_1), tutorialText());
		device.tap("exit_button");
		device.tap(app.getString(R.string.exit_dial_confirm));
		// Confirming asks again with the tutorial package's ConfirmExitDialog. Its OK clears etut
		// and ends the tutorial, so no tutorial text remains.
		assertTrue(overlay(ConfirmExitDialog.class));
		device.tap(app.getString(R.string.ok));
		assertFalse(prefs.getBoolean("etut", true));
		assertFalse(TutorialManager.getInstance().isTutorialActive());
		assertNull(tutorialText());
	}

	@Test
	public void beginnerTutorialIsFollowedToItsEndByTouches() {
		launch();
		// The touches follow the tutorial's path through feeding, playing and a practice quiz, and
		// finish on TimeQuizActivity.
		for (String view : new String[] { "Next", "Next", "shopButton", "hunger_button", "Leaf", "buttonUse", "shopButton", "fun_button",
				"Football", "buttonUse", "Next", "practiceButton", "quizButtonForPracticeScreen", "Next", "Next" }) {
			device.touch(view);
		}
		assertTrue(device.top() instanceof TimeQuizActivity);
		assertNull(tutorialText());
		assertFalse(prefs.getBoolean("etut", true));
	}

	@Test
	public void parentsInviteAcceptedThenGoalCompleted() throws Exception {
		// the seed's parent invites this device to a goal
		String imei = String.valueOf(ServerCommunication.getImeiOrMac(app));
		launch();
		installDeck(101);
		device.tap("goalsButton");
		assertTrue(device.top() instanceof InviteListActivity);
		assertNotNull(device.find("Mum"));
		device.tap("Accept");
		// the decision goes to the server in the background before the goals open
		waitForText("Learn the animals");
		assertTrue(device.top() instanceof GoalsActivity);
		// The server's tracks for this device must now carry status 1.
		assertTrue(DeviceApplication.server.call("gettracks", imei, null).contains("\"status\":1"));
		// with the server out of reach, the header's invites open with none listed
		String address = prefs.getString("serverAdress", null);
		prefs.edit().putString("serverAdress", "http://127.0.0.1:1/api/").commit();
		device.tap("iv_header_notification");
		assertTrue(device.top() instanceof InviteListActivity);
		// With no server reachable the invite list is empty, and the saved address is restored
		// before going on.
		assertNull(device.find("Mum"));
		device.back();
		prefs.edit().putString("serverAdress", address).commit();

		// every word of the deck learnt: once synchronised, the goal is completed
		for (int i = 0; i < 60; i++) {
			WordsPack pack = WordsBuffer.getInstance().getWords(app, 3, 100f);
			pack.answer(pack.getCorrectWordIndex(), 100f, -5f);
		}
		device.settle(500);
		// The first sync uploads the word progress. The second shows the completed-goal message,
		// which is the plural string for one goal.
		device.tap("goals_inprog_synchronize");
		waitForCalls("wordsProgress", 1);
		device.tap("goals_inprog_synchronize");
		waitForText(app.getResources().getQuantityString(R.plurals.goals_completed_list_message, 1, 1));
		// The goal is then listed on the server under status 2.
		assertTrue(DeviceApplication.server.call("gettrackgoals", imei, "status:2").contains("Learn the animals"));
	}

	/** Drags the lock screen's answer that reads the text up, where the screen shows it drawn. */
	private void dragUp(String answer) {
		// Finds where the answer's text is drawn in the screen log and drags from there straight
		// up to y 0. For example, draws "Gave up" at 40,900 gives a drag from (40, 900) to (40,
		// 0); x may be negative.
		Matcher at = Pattern.compile("draws \"" + Pattern.quote(answer) + "\" at (-?\\d+),(\\d+)").matcher(device.screen());
		assertTrue(answer, at.find());
		device.drag(Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)), Integer.parseInt(at.group(1)), 0);
	}

	/** Sends a bug report from the main screen. */
	private void report(String text) {
		device.tap("suggestButton");
		device.type("bug_report_edit_text", text);
		device.tap("send_bug_report_btn");
	}

	/**
	 * Returns only whether an overlay of the class is shown, not the overlay itself.
	 */
	private boolean overlay(Class<?> kind) {
		for (View overlay : device.overlays()) {
			if (kind.isInstance(overlay)) {
				return true;
			}
		}
		return false;
	}

	private String tutorialText() {
		View text = device.find("text_view_tutorial_text");
		// Null when no tutorial text is on screen.
		return text == null ? null : ((TextView) text).getText().toString();
	}

	private void waitForCalls(String function, int count) {
		// Polls up to 100 times, 100 ms each. The final assert also fails when more calls than
		// expected have arrived.
		for (int i = 0; i < 100 && DeviceApplication.server.count(function) < count; i++) {
			device.settle(100);
		}
		assertEquals(count, DeviceApplication.server.count(function));
	}

	private void waitForText(String text) {
		// Polls up to 100 times, 100 ms each, for a view showing the text, then asserts it was
		// found.
		for (int i = 0; i < 100 && device.find(text) == null; i++) {
			device.settle(100);
		}
		assertNotNull(text, device.find(text));
	}

	/** Starts the app and waits for the main screen: the splash waits for start-up work in the background. */
	private void launch() {
		device.launch();
		for (int i = 0; i < 300 && !(device.top() instanceof MainScreenActivity); i++) {
			device.settle(100);
		}
		// The full second after arrival lets the start-up uploads and dialogs settle.
		device.settle(1000);
	}

	/** Downloads a deck of the server stand-in and makes it the active one, as the decks screens do. */
	private void installDeck(long webId) {
		// The download runs in the background; the loop polls the database until the deck with
		// this web id is installed.
		new AsyncDictionaryDownloader(app, webId, true).execute();
		DictionaryDatabaseAdapter decks = new DictionaryDatabaseAdapter(app);
		decks.open();
		for (int i = 0; i < 300 && !decks.isDictInstalled(webId); i++) {
			device.settle(100);
		}
		decks.close();
		// changeDict needs a GeneralActivity, so the top activity is cast to one. Its callback
		// does nothing, because the test settles the clock instead.
		DictionaryChangerDialog.changeDict((GeneralActivity) device.top(), localId(webId), true, new AfterAsync() {
			@Override
			public void doThisOnPostExecute() {
			}
		});
		device.settle(1000);
	}

	private long localId(long webId) {
		DictionaryDatabaseAdapter decks = new DictionaryDatabaseAdapter(app);
		decks.open();
		// Turns the server's deck id into the id the local database uses.
		long id = decks.getDictId(webId);
		decks.close();
		return id;
	}

	private float deckProgress(long webId) {
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		// Sum of the progress of the deck's pairs; a right answer makes it grow.
		float progress = pairs.fetchProgressSum(localId(webId));
		pairs.close();
		return progress;
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		// A null active network is what the app sees as being offline.
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	/** The alarm goes off: the alarm manager sends its pending broadcast. */
	private void fireUploadAlarm() throws Exception {
		// Sends the alarm's PendingIntent directly, as the alarm manager would when it goes off.
		uploadAlarm().operation.send();
		device.settle(500);
	}

	/** The scheduled word-progress upload. */
	private ShadowAlarmManager.ScheduledAlarm uploadAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// The upload alarm is told apart by the core broadcast action together with the eve
			// extra equal to 1.
			if ("koala.core.broadcast.intent".equals(intent.getAction()) && intent.getIntExtra("eve", -1) == 1) {
				return alarm;
			}
		}
		return null;
	}
}
