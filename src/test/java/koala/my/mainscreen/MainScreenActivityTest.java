/*
 * Checks the main screen itself on a Robolectric device: the views shown after launch, where the
 * koala cloud leads in each koala state, the day/night button and the exit confirmation. Each test
 * reaches the screen through launch or mainScreen, then changes the Koala singleton or the
 * preferences. It calls doOnResume so the screen redraws from the new state before asserting.
 * Dialogs are found among device.overlays() by class.
 */
package koala.my.mainscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import koala.my.Koala;
import koala.my.dialog.ConfirmExitDialog;
import koala.my.dialog.HungryDialog;
import koala.my.dialog.KoalaSleepDialog;
import koala.my.dialog.MyDialogInformation;
import koala.my.ru.R;
import koala.my.shop.ShopActivity;
import koala.my.shop.item.health.HealthShopItemDialog;
import koala.start.Device;
import koala.start.DeviceApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MainScreenActivityTest {

	private static final long HOUR = 60 * 60 * 1000L;

	private final Device device = new Device();

	@Test
	public void launcherReachesMainScreenWithKoalaCloudAndButtons() {
		launch();
		assertTrue(device.top() instanceof MainScreenActivity);
		for (String id : new String[] { "koala", "koala_cloud", "image_koala_cloud_inside", "sunOrMoon", "practiceButton",
				"tripsButton", "shopButton", "rankingButton", "dictionariesButton", "achievementsButton", "settingsButton",
				"suggestButton" }) {
			assertNotNull(id + " shown", device.find(id));
		}
		// adminMODE must be absent from a normal launch.
		assertNull("admin entry only in admin mode", device.find("adminMODE"));
	}

	@Test
	public void cloudFollowsKoalaState() {
		MainScreenActivity main = mainScreen();
		Koala koala = Koala.getInstance(main);
		KoalaCloud cloud = (KoalaCloud) main.findViewById(R.id.koala_cloud);

		// a new koala is hungry: food shop
		assertShop(4, cloud.getCloudClickIntent(main));
		// fed but bored: fun shop
		koala.addHungerTime(HOUR);
		// doOnResume makes the screen re-read the koala; without it the cloud would still show the
		// hungry state.
		main.doOnResume();
		assertShop(5, cloud.getCloudClickIntent(main));
		// fed and playing: practice
		PreferenceManager.getDefaultSharedPreferences(main).edit().putLong("ftl", System.currentTimeMillis() + HOUR).commit();
		main.doOnResume();
		assertEquals(PracticeScreenActivity.class.getName(), cloud.getCloudClickIntent(main).getComponent().getClassName());
		// sick: health cloud, whose click opens the health dialog on the main screen instead
		koala.setDefcon(3);
		main.doOnResume();
		// The cloud gives no intent, and after 200 ms the health dialog is shown over the main
		// screen.
		assertNull(cloud.getCloudClickIntent(main));
		device.settle(200);
		assertNotNull(overlay(HealthShopItemDialog.class));
		// dead: no cloud, only playing again
		koala.setDefcon(1);
		main.doOnResume();
		// The dead koala's cloud is removed from the layout, so find returns null.
		assertNull(device.find("koala_cloud"));
		assertNotNull(device.find("play_again_button"));
	}

	@Test
	public void sleepChoiceAndDayNightButton() {
		MainScreenActivity main = mainScreen();
		Koala koala = Koala.getInstance(main);
		// a hungry koala is sent to eat instead
		main.requestSleepChoice(KoalaSleepDialog.RESULT_YES);
		device.settle(200);
		assertFalse(koala.getSleepManager().isSleeping());
		// The hunger dialog is dismissed before feeding, so the next tap reaches the main screen.
		overlay(HungryDialog.class).dismiss();
		koala.addHungerTime(HOUR);
		main.doOnResume();

		device.tap("sunOrMoon");
		assertNotNull(overlay(KoalaSleepDialog.class));
		device.tap("yes");
		assertTrue(koala.getSleepManager().isSleeping());
		// The button's label switches between wake_up and go_sleep with the state, and darkness is
		// shown only while the koala sleeps.
		assertEquals(main.getString(R.string.wake_up), ((TextView) device.find("sunOrMoonTextView")).getText().toString());
		assertNotNull(device.find("darkness"));
		assertNotNull("sleep cloud counts down", device.find("koala_cloud_text_view_info"));
		// A sleeping koala's cloud gives no intent to open.
		assertNull(((KoalaCloud) main.findViewById(R.id.koala_cloud)).getCloudClickIntent(main));

		device.tap("sunOrMoon");
		assertFalse(koala.getSleepManager().isSleeping());
		assertEquals(main.getString(R.string.go_sleep), ((TextView) device.find("sunOrMoonTextView")).getText().toString());
		assertNull(device.find("darkness"));
		assertNotNull("wake-up news", overlay(MyDialogInformation.class));
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainScreenActivity main = mainScreen();
		device.back();
		assertNotNull(overlay(ConfirmExitDialog.class));
		device.tap(main.getString(R.string.exit_dial_cancel));
		assertNull(overlay(ConfirmExitDialog.class));
		// Cancel closes the dialog and leaves the activity running.
		assertFalse(main.isFinishing());

		device.back();
		device.tap(main.getString(R.string.exit_dial_confirm));
		// Accepts either state, depending on how far the shutdown has run by the time of the
		// check.
		assertTrue(main.isFinishing() || main.isDestroyed());
		boolean reminder = false;
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			long in = alarm.triggerAtTime - ShadowSystem.currentTimeMillis(); // the phone's clock
			// Any alarm due more than 29 and at most 30 minutes ahead counts; the minute of slack
			// covers the time settled since the exit.
			reminder |= in > 29 * 60 * 1000L && in <= 30 * 60 * 1000L;
		}
		assertTrue("a visit reminder in half an hour", reminder);
	}

	/** Starts the app from the launcher and waits, past the splash, for the main screen. */
	private MainScreenActivity launch() {
		device.launch();
		// the splash waits for start-up work running in the background
		for (int i = 0; i < 300 && !(device.top() instanceof MainScreenActivity); i++) {
			device.settle(100);
		}
		device.settle(500);
		return (MainScreenActivity) device.top();
	}

	/** The main screen, with the first-run tutorial already seen. */
	private MainScreenActivity mainScreen() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("etut", false).commit();
		return launch();
	}

	/** The dialog of that kind showing over the screen, or null. */
	private <T> T overlay(Class<T> kind) {
		for (View v : device.overlays()) {
			// Returns the first overlay of the requested class, already cast to it.
			if (kind.isInstance(v)) {
				return kind.cast(v);
			}
		}
		return null;
	}

	private static void assertShop(int type, Intent intent) {
		assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
		// Shop intents carry the shop type as the shopType int extra; the default of -1 fails the
		// check when it is missing.
		assertEquals(type, intent.getIntExtra("shopType", -1));
	}
}
