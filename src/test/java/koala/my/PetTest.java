/*
 * Drives the pet features end to end on a Robolectric-simulated phone. Each test first reaches the
 * main screen through mainScreen, then taps views by id or text through Device. It checks the
 * results in the Koala singleton, the default shared preferences, the app's databases, the
 * shadowed alarm manager and the shadowed notification manager. The koala field is set only inside
 * mainScreen, so reachLevel and every direct use of koala must come after that call. Alarms are
 * matched by their PendingIntent request code, and fire sends the broadcast an alarm would send
 * rather than moving the clock. Dialogs are views in device.overlays(): overlay returns the first
 * BasicDialog among them and closeOverlays dismisses all of them.
 */
package koala.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Calendar;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import koala.core.alarms.AlarmCreator;
import koala.core.database.EventsDatabaseAdapter;
import koala.core.dialog.BasicDialog;
import koala.my.alarms.AlarmBroadcastReceiver;
import koala.my.customize.CustomizeMustBuyFirstDialog;
import koala.my.database.ClothesDatabaseAdapter;
import koala.my.dialog.*;
import koala.my.getcoins.GetCoinsActivity;
import koala.my.getcoins.SpecialOfferDialog;
import koala.my.level.LevelProvider;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.mainscreen.PracticeScreenActivity;
import koala.my.ru.R;
import koala.my.shop.AllShopsActivity;
import koala.my.shop.ClothesCategoriesActivity;
import koala.my.shop.ShopActivity;
import koala.my.shop.item.ShopItemProvider;
import koala.my.shop.item.ShopItemView;
import koala.my.shop.item.fun.FunAchievedDialog;
import koala.my.shop.item.health.HealthShopItemDialog;
import koala.start.Device;
import koala.start.DeviceApplication;

/** The koala pet jobs, tried through the app from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PetTest {
	/**
	 * One hour in milliseconds. It extends hunger time, backdates sleep and moves the simulated
	 * clock; for example, 25 * HOUR settles past a whole day.
	 */
	private static final long HOUR = 60 * 60 * 1000L;
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Wraps the simulated phone's launcher, taps, back key, drags and clock. JUnit builds a new
	 * test instance for each test method, so every test gets its own Device.
	 */
	private final Device device = new Device();
	/**
	 * Null until mainScreen assigns it from Koala.getInstance.
	 */
	private Koala koala;

	@Test
	public void headerBarLeadsToCoinsPracticeAndRatioInfo() {
		mainScreen();
		// stars_count and coins_count are view ids on the header bar. After each screen opens,
		// back returns to the main screen so the next tap finds the header again.
		device.tap("stars_count");
		assertTrue(device.top() instanceof PracticeScreenActivity);
		device.back();
		device.tap("coins_count");
		assertTrue(device.top() instanceof GetCoinsActivity);
		device.back();
		// The food-ratio panel is clicked on the view itself rather than through device.tap. The
		// 300 ms settle lets its information dialog appear.
		device.top().findViewById(R.id.foodRatioLayout).performClick();
		device.settle(300);
		// The cast assumes the first BasicDialog overlay is the information dialog; any other
		// dialog would end the test with a ClassCastException.
		assertEquals(app.getString(R.string.food_ratio_info), ((MyDialogInformation) overlay()).getInformationTextView().getText().toString());
	}

	@Test
	public void shopsHubLocksClothesAndWakesTheKoala() {
		mainScreen();
		device.tap("shopButton");
		assertTrue(device.top() instanceof AllShopsActivity);
		// Below level 3 the clothes button keeps the shops hub on top. The lock text is built from
		// the string resource, a space and the level number.
		device.tap("wizard_button");
		assertTrue("clothes wait for level 3", device.top() instanceof AllShopsActivity);
		assertEquals(app.getString(R.string.available_on_level) + " 3", text("lock_info"));

		// The koala is fed and put to sleep. The food shop then stays closed behind an offer to
		// wake it, and that offer's button is found by its text.
		koala.addHungerTime(HOUR);
		koala.getSleepManager().goSleep();
		device.tap("hunger_button");
		assertTrue(device.top() instanceof AllShopsActivity);
		device.tap(app.getString(R.string.wake_up_now));
		assertFalse(koala.getSleepManager().isSleeping());
	}

	@Test
	public void feedingTheKoalaPaysStarsAndFillsHunger() {
		mainScreen();
		// Expected stars are worked out before buying: the current stars minus the star price of
		// shop item 4, the item the Leaf tap buys.
		int stars = koala.getStars() - ShopItemProvider.getSpecifiedShopItem(app, 4).getStarsToPay();
		shop("hunger_button", "Leaf");
		device.tap("buttonUse");
		assertTrue(device.top() instanceof MainScreenActivity);
		assertEquals(stars, koala.getStars());
		// One feeding must give more than four minutes of hunger time and bring defcon to 6, which
		// the alarm tests also treat as the healthy start.
		assertTrue(koala.getHungerTimeLeft() > 4 * 60 * 1000L);
		assertEquals(6, koala.getDefcon());
		assertNotNull("hunger alarm", alarm(123));
		assertNotNull("first feeding sets the go-to-sleep alarm", alarm(997));
	}

	@Test
	public void playingNeedsFoodThenStartsFunAndOffersUpgrades() {
		mainScreen();
		// lastBonusTimeLong is written as now before the fun shop opens.
		prefs().edit().putLong("lastBonusTimeLong", System.currentTimeMillis()).commit(); // today's item bonus is taken
		shop("fun_button", "Football");
		device.tap("buttonUse");
		// The koala has had no food, so using the fun item is refused with HungryDialog. Its feed
		// button, matched by its text, leads to the food shop, and play has not started.
		assertTrue(overlay() instanceof HungryDialog);
		device.tap(app.getString(R.string.feed_stummy));
		assertNotNull("the food shop", device.find("Leaf"));
		assertFalse(koala.isPlaying());

		// Once hunger time is added, back leaves the food shop. The same purchase now starts play,
		// sets alarm 789 and shows FunAchievedDialog, which must be closed before the next tap.
		koala.addHungerTime(HOUR);
		device.back();
		device.tap("fun_button");
		device.tap("Football");
		device.tap("buttonUse");
		assertTrue(koala.isPlaying());
		assertNotNull("fun-over alarm", alarm(789));
		assertTrue(overlay() instanceof FunAchievedDialog);
		closeOverlays();

		device.tap("shopButton");
		device.tap("fun_button");
		// The upgrade button opens a ShopActivity whose SHOP_TYPE extra is 10 and which lists the
		// Stadium.
		device.tap(app.getString(R.string.upgrade));
		assertEquals(10, device.top().getIntent().getIntExtra(ShopActivity.SHOP_TYPE, 0));
		assertNotNull("the football's upgrades", device.find("Stadium"));
	}

	@Test
	public void accessoriesAndClothesAreBoughtAndWorn() {
		mainScreen();
		// Level 4 and 2000 stars are set up front, so the checks below depend on purchase order
		// and on what is worn, not on level or price.
		reachLevel(4);
		koala.setStars(2000);
		shop("items_button", "Shirt");
		// The shirt is refused while the items it depends on are unbought, so nothing is paid or
		// opened.
		device.tap("buttonUseLeft");
		assertTrue("the shirt needs the stadium and shoes first", overlay() instanceof CustomizeMustBuyFirstDialog);
		closeOverlays();
		device.tap("Shoes");
		device.tap("buttonUseLeft");
		assertTrue(device.top() instanceof MainScreenActivity);
		// Item 8 is checked as the Shoes just bought, and the stars left must be exactly 2000
		// minus its star price.
		assertTrue(ShopItemProvider.getSpecifiedShopItem(app, 8).isBought());
		assertEquals(2000 - ShopItemProvider.getSpecifiedShopItem(app, 8).getStarsToPay(), koala.getStars());

		device.tap("shopButton");
		device.tap("wizard_button");
		assertTrue(device.top() instanceof ClothesCategoriesActivity);
		// At level 4 the clothes button opens the categories screen instead of the lock shown in
		// the hub test.
		device.tap("buttonHiphop");
		device.tap("Cap");
		device.tap("buttonUseLeft");
		assertTrue(wearing(35));
		assertTrue(device.top() instanceof MainScreenActivity);
		// After the cap, koala_items on the main screen must hold exactly one child.
		assertEquals("the koala wears the cap", 1, ((ViewGroup) device.find("koala_items")).getChildCount());

		device.tap("shopButton");
		device.tap("wizard_button");
		device.tap("buttonPunk");
		device.tap("Hair");
		device.tap("buttonUseLeft");
		// The punk hair clashes with the worn cap, so ClothesConflictDialog appears. Its remove
		// button takes the cap (item 35) off and puts the hair (item 49) on.
		assertTrue("hair and cap clash", overlay() instanceof ClothesConflictDialog);
		device.tap("remove");
		assertTrue(wearing(49));
		assertFalse(wearing(35));
	}

	@Test
	public void deadKoalaPlaysAgainWithTheItemTheStatsBrought() {
		MainScreenActivity main = mainScreen();
		// The health items are loaded in the background. settleUntil waits for health item 1 so
		// that the play-again offer has an item to show.
		device.settleUntil(() -> ShopItemProvider.getHealthShopItem(app, 1) != null);
		// Defcon 1 is the dead state in this test. doOnResume redraws the main screen from it so
		// the play-again button appears.
		koala.setDefcon(1);
		main.doOnResume();
		device.tap("play_again_button");
		assertTrue(overlay() instanceof HealthShopItemDialog);
		// Paying stars for the offered health item brings the koala back to defcon 6.
		device.tap("buttonUseStars");
		assertEquals(6, koala.getDefcon());
	}

	@Test
	public void hungryKoalaLeftForADayFallsSickAndIsCured() {
		mainScreen();
		shop("hunger_button", "Leaf");
		device.tap("buttonUse");
		// Moving the simulated clock 25 hours past one feeding leaves the koala at defcon 4, which
		// the test treats as sick.
		device.settle(25 * HOUR);
		assertEquals("sick", 4, koala.getDefcon());
		// Stars are set to exactly the price of health item 4, so a successful cure leaves zero
		// stars.
		koala.setStars(ShopItemProvider.getHealthShopItem(app, 4).getStarsToPay());
		// Opening the shop and going back resumes the main screen, so the cloud reflects the sick
		// koala before it is tapped.
		device.tap("shopButton");
		device.back();
		device.tap("koala_cloud");
		device.tap("buttonUseStars");
		assertEquals(6, koala.getDefcon());
		assertEquals(0, koala.getStars());
	}

	@Test
	public void wakingLogsHowLongTheKoalaSlept() {
		MainScreenActivity main = mainScreen();
		koala.addHungerTime(HOUR);
		koala.getSleepManager().goSleep();
		// The sleep start is written an hour in the past, so the logged sleep must be at least an
		// hour long. doOnResume reloads the sleeping state first.
		prefs().edit().putLong("startSleepTime", System.currentTimeMillis() - HOUR).commit();
		main.doOnResume();
		device.tap("sunOrMoon");
		assertFalse(koala.getSleepManager().isSleeping());
		// The event log is written in the background, so the test waits until param_sleep shows up
		// in it.
		assertTrue(device.settleUntil(() -> events().contains("param_sleep")));
		// The regex keeps only the digits of the param_sleep value; for example,
		// ..."param_sleep":"3600000"... gives 3600000, which equals HOUR and passes. The whole
		// events string is the failure message.
		assertTrue(events(), Long.parseLong(events().replaceAll(".*\"param_sleep\":\"(\\d+)\".*", "$1")) >= HOUR);
	}

	@Test
	public void accessoryShowsEachPriceOnItsLabel() {
		mainScreen();
		reachLevel(2);
		device.tap("shopButton");
		device.tap("items_button");
		View stadium = device.find("Stadium");
		// find returns the label's own view, so the loop walks up the parents to the ShopItemView
		// row that holds both price labels.
		while (!(stadium instanceof ShopItemView)) {
			stadium = (View) stadium.getParent();
		}
		// 100 stars alone, or 33 stars and a coin
		assertEquals("100", ((TextView) stadium.findViewById(R.id.textViewShopItemStars)).getText().toString());
		assertEquals("33", ((TextView) stadium.findViewById(R.id.textViewShopItemStarsPlusCoins)).getText().toString());
	}

	@Test
	public void headerBarSwipesToTheRatiosOnEachScreen() {
		mainScreen();
		// The swipe is checked on the main screen, the shops hub and the food shop in turn. The
		// empty string marks the last screen, where no further tap is made.
		for (String next : new String[] { "shopButton", "hunger_button", "" }) {
			ViewFlipper bar = (ViewFlipper) device.find("header_bar_flipper");
			bar.stopFlipping(); // only the swipe flips it here
			int shown = bar.getDisplayedChild();
			int[] at = new int[2];
			bar.getLocationInWindow(at);
			// The drag runs along the bar's vertical middle, from one sixth to five sixths of its
			// width, in window coordinates.
			float y = at[1] + bar.getHeight() / 2f;
			device.drag(at[0] + bar.getWidth() / 6f, y, at[0] + bar.getWidth() * 5 / 6f, y);
			// The top activity's name is the failure message, so a failure shows which screen did
			// not flip.
			assertNotEquals(device.top().toString(), shown, bar.getDisplayedChild());
			if (!next.isEmpty()) {
				device.tap(next);
			}
		}
	}

	@Test
	public void sleepIsScheduledAndCancelled() {
		Calendar now = Calendar.getInstance();
		// the picker offers the next five minutes, which must still be today
		Assume.assumeTrue(now.get(Calendar.HOUR_OF_DAY) < 23 || now.get(Calendar.MINUTE) < 50);
		MainScreenActivity main = mainScreen();
		// The koala is fed, put to sleep and woken, so the day/night button offers to schedule
		// sleep instead of sleeping at once.
		koala.addHungerTime(HOUR);
		koala.getSleepManager().goSleep();
		koala.getSleepManager().wakeUp();
		main.doOnResume();
		device.tap("sunOrMoon");
		device.tap("set_time_to_sleep");
		assertTrue(overlay() instanceof SetSleepTimeDialog);
		device.tap("buy_button");
		device.tap("yesButton");
		// After the scheduled sleep is bought, the coins must equal 2.75; the tolerance absorbs
		// float rounding.
		assertEquals(2.75f, koala.getCoins(), 0.001f);
		assertTrue(koala.getSleepManager().isSleepScheduled());
		// Alarm 1234 belongs to the scheduled sleep. Cancelling it further down must remove that
		// alarm, which alarm returns as null.
		assertNotNull(alarm(1234));

		device.tap("sunOrMoon");
		assertTrue(overlay() instanceof ScheduledSleepStatusDialog);
		device.tap("cancelButton");
		device.tap("yesButton");
		assertFalse(koala.getSleepManager().isSleepScheduled());
		assertNull(alarm(1234));
	}

	@Test
	public void alarmsLowerHealthAndNotifyTowardsTheMainScreen() {
		mainScreen();
		shop("hunger_button", "Leaf");
		device.tap("buttonUse");
		// Each fire of alarm 123 lowers defcon by one: 6 after feeding, then 5, then 2 after three
		// more.
		fire(123);
		assertEquals(5, koala.getDefcon());
		// The hunger notification's intent carries NOTIFY_HUNGER in EXTRA_NOTIFY.
		// assertNotification demands a single notification, so each later check expects only the
		// newest one to be shown.
		assertEquals(AlarmBroadcastReceiver.NOTIFY_HUNGER, assertNotification(R.string.defcon5).getStringExtra(AlarmBroadcastReceiver.EXTRA_NOTIFY));
		fire(123);
		fire(123);
		fire(123);
		assertEquals(2, koala.getDefcon());
		fire(123);
		assertEquals("a koala that cannot die stays very sick", 2, koala.getDefcon());

		fire(997);
		assertNotification(R.string.need_to_sleep);

		// ftl is set an hour ahead and usedFunProduct to 1, as the daily bonus test also writes.
		// The koala is then fed, so alarms 1234, 456 and 789 can each be fired in turn.
		prefs().edit().putLong("ftl", System.currentTimeMillis() + HOUR).putInt("usedFunProduct", 1).commit();
		koala.addHungerTime(HOUR);
		// A sleep scheduled for now is what sets alarm 1234; fire asserts that an alarm is set
		// before sending it.
		koala.getSleepManager().goSleepAtTime(System.currentTimeMillis());
		fire(1234);
		assertTrue("scheduled sleep", koala.getSleepManager().isSleeping());
		fire(456);
		assertFalse(koala.getSleepManager().isSleeping());
		assertNotification(R.string.waked);
		fire(789);
		assertNotification(R.string.bored);
	}

	@Test
	public void dailyItemBonusIsGivenOnceADay() {
		// days are counted in UTC: not in the last minute of one
		Assume.assumeTrue(System.currentTimeMillis() % (24 * HOUR) < 24 * HOUR - 60000);
		mainScreen();
		// the seed's daily bonus for Football (item 1): 10 stars and 5 coins
		prefs().edit().putLong("ftl", System.currentTimeMillis() + HOUR).putInt("usedFunProduct", 1).commit();
		int stars = koala.getStars() + 10;
		float coins = koala.getCoins() + 5;
		device.tap("shopButton");
		// The bonus is paid when the shops hub opens and is announced with ItemBonusAppliedDialog.
		assertTrue(overlay() instanceof ItemBonusAppliedDialog);
		assertEquals(stars, koala.getStars());
		assertEquals(coins, koala.getCoins(), 0.001f);
		closeOverlays();
		device.back();
		device.tap("shopButton");
		// The second visit the same day shows no dialog and adds no stars.
		assertNull(overlay());
		assertEquals(stars, koala.getStars());
	}

	@Test
	public void levelsFollowExperienceThresholds() {
		// a koala at the top level under the old thresholds: the first launch carries its experience over
		Koala.getInstance(app).setLevel(9);
		Koala.getInstance(app).setExperience(150000);
		mainScreen();
		assertEquals(9, koala.getLevel());
		// The experience given here is the value the carried-over level 9 koala must end with.
		assertEquals(26894, koala.getExperience());
		koala.setLevel(1);
		koala.setExperience(0);

		// needed is the experience from 0 to level 2. One point short keeps level 1 with no
		// dialog, and the last point raises level 2 and shows the splash.
		int needed = LevelProvider.getExperienceNeededToNewLevel(app, 1, koala.getExperience());
		koala.addExperience(needed - 1);
		assertEquals(1, koala.getLevel());
		assertNull(overlay());
		koala.addExperience(1);
		assertEquals(2, koala.getLevel());
		assertTrue(overlay() instanceof NewLevelSplashDialog);
		assertTrue("new food in the shop", prefs().getBoolean("new_shop_food", false));
	}

	@Test
	public void shortOfCoinsOrStarsTheKoalaSendsTheUserToGetThem() {
		mainScreen();
		reachLevel(3);
		// With no coins, the first try at the Chocolate opens SpecialOfferDialog. The second try
		// opens NoCoinsDialog, whose buy button leads to GetCoinsActivity.
		koala.setCoins(0);
		shop("hunger_button", "Chocolate");
		device.tap("buttonUse");
		assertTrue(overlay() instanceof SpecialOfferDialog);
		closeOverlays();
		device.tap("Chocolate");
		device.tap("buttonUse");
		assertTrue("one special offer in 12 hours", overlay() instanceof NoCoinsDialog);
		device.tap("get_coins_buy_button");
		assertTrue(device.top() instanceof GetCoinsActivity);
		device.back();

		// With no stars even the Leaf cannot be bought; TrainingDialog's button sends the user to
		// the practice screen.
		koala.setStars(0);
		device.tap("Leaf");
		device.tap("buttonUse");
		assertTrue(overlay() instanceof TrainingDialog);
		device.tap("buttonUse");
		assertTrue(device.top() instanceof PracticeScreenActivity);

		// The coins added are shown as "+5" in an overlay after 200 ms, and the balance goes from
		// 0 to 5.
		koala.addCoins(12, 0, 5);
		device.settle(200);
		assertEquals("+5", ((TextView) overlay().findViewById(R.id.text_view_coins)).getText().toString());
		assertEquals(5f, koala.getCoins(), 0.001f);
	}

	/** The main screen past the splash, with the tutorials already seen. */
	private MainScreenActivity mainScreen() {
		// etut is cleared before launch so the first-run tutorial does not start. The other
		// tutorial flags are cleared after launch by noTutorials.
		prefs().edit().putBoolean("etut", false).commit();
		device.launch();
		// Polls up to 300 times, 100 ms of simulated time each, while the splash hands over to the
		// main screen. The 500 ms after that let the screen finish drawing.
		for (int i = 0; i < 300 && !(device.top() instanceof MainScreenActivity); i++) {
			device.settle(100);
		}
		device.settle(500);
		// Koala is assigned only here, after the app has started, so every helper that reads koala
		// needs mainScreen first.
		koala = Koala.getInstance(app);
		noTutorials();
		return (MainScreenActivity) device.top();
	}

	private void noTutorials() {
		prefs().edit().putBoolean("ratiosTut", false).putBoolean("decksTut", false).putBoolean("clothesTutorial", false)
				.putBoolean("showTripsTutorial", false).putBoolean("achiveTut", false).commit();
	}

	private void reachLevel(int level) {
		while (koala.getLevel() < level) {
			// Each pass adds exactly what the current level needs, so each pass raises one level,
			// as the thresholds test checks. Level-up dialogs and newly enabled tutorials are
			// cleared afterwards.
			koala.addExperience(LevelProvider.getExperienceNeededToNewLevel(app, koala.getLevel(), koala.getExperience()));
		}
		closeOverlays();
		noTutorials();
	}

	private void shop(String shopButton, String item) {
		device.tap("shopButton");
		device.tap(shopButton);
		device.tap(item);
	}

	private String events() {
		// The events database is opened and closed on every call, because settleUntil calls this
		// again and again while waiting.
		EventsDatabaseAdapter events = new EventsDatabaseAdapter(app);
		events.open();
		String all = events.getJsonArray();
		events.close();
		return all;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	/**
	 * Returns only the first BasicDialog and skips other overlays; null when no dialog is shown.
	 */
	private View overlay() {
		for (View v : device.overlays()) {
			if (v instanceof BasicDialog) {
				return v;
			}
		}
		return null;
	}

	private void closeOverlays() {
		for (View v : device.overlays()) {
			if (v instanceof BasicDialog) {
				((BasicDialog) v).dismiss();
			}
		}
		// The 200 ms let the dismissals finish before the next tap.
		device.settle(200);
	}

	private boolean wearing(int item) {
		// Opens the clothes database just for this check and closes it again, so the answer
		// reflects what the app has saved.
		ClothesDatabaseAdapter clothes = new ClothesDatabaseAdapter(app);
		clothes.open();
		boolean wearing = clothes.checkIfWearing(item);
		clothes.close();
		return wearing;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
		// Alarms are told apart by the PendingIntent's request code. Null means none is set, which
		// the tests use to check that an alarm was cancelled.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
				return alarm;
			}
		}
		return null;
	}

	/** The broadcast the phone sends when the alarm with that request code goes off. */
	private void fire(int requestCode) {
		// Asserting first makes a test fail when it fires an alarm the app never set.
		assertNotNull("alarm " + requestCode + " is set", alarm(requestCode));
		// Sends the action and request-code extra that the app's alarm receiver reads, in place of
		// advancing the clock. The 300 ms settle lets the receiver's work finish.
		app.sendBroadcast(new Intent("koala.my.broadcast.intent").putExtra(AlarmCreator.EXTRA_NAME_REQUEST, requestCode));
		device.settle(300);
	}

	/** The one notification shows the text and opens the main screen; returns what it opens. */
	private Intent assertNotification(int text) {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification must be showing.
		assertEquals(1, all.size());
		assertEquals(app.getString(text), shadowOf(all.get(0)).getContentText().toString());
		// The saved intent is what the notification opens; the caller can read its extras.
		Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
		assertEquals(MainScreenActivity.class.getName(), open.getComponent().getClassName());
		return open;
	}
}
