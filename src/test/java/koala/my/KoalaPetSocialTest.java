/*
 * Drives the pet app through a Device helper against a stub backend. Each test launches to the
 * main screen, then taps views by id name or visible text, reads the pet's stars and coins through
 * Koala, and checks the calls the backend counted. Background work is waited on by letting the
 * device settle repeatedly until a condition holds, failing after a bound. Dialogs are read from
 * the device's overlay list, topmost first, and closed through their exit button.
 */
package koala.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import com.android.vending.billing.MarketBillingService;

import koala.core.facebook.FbPostActivity;
import koala.my.achievements.AchievementsHostActivity;
import koala.my.dialog.ConfirmExitDialog;
import koala.my.getcoins.GetCoinsActivity;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ranking.RankingActivity;
import koala.my.ranking.RankingAdapter;
import koala.my.ranking.UserInRanking;
import koala.my.recommendations.EnterCodeSuccessDialog;
import koala.my.recommendations.RecommendationsMainActivity;
import koala.my.recommendations.SuccessfullRecommendationDialog;
import koala.my.ru.R;
import koala.my.trips.AlbumActivity;
import koala.my.trips.NewTripActivity;
import koala.my.trips.SignUpForTripDialog;
import koala.my.trips.TripNotificationsActivity;
import koala.my.trips.TripResultsDialog;
import koala.start.Device;
import koala.start.DeviceApplication;

/** The koala pet's achievements, ranking, trips, recommendations and coins, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class KoalaPetSocialTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Device device = new Device();
	/**
	 * The device id the backend last saw, set by main(); backend calls made on this player's
	 * behalf pass it.
	 */
	private String me;

	@Test
	public void achievementsPayTheirPrizeOnceInStarsOrCoinsAtTheLastLevel() {
		main();
		// Adds the difference so the stars end at exactly 50; for example, from 35 it adds 15.
		koala().addStarsWithoutBonus(50 - koala().getStars());
		prefs().edit().putInt("achive_food", 8).commit();
		// Coins are floats, so the checks compare them with a 0.001 tolerance.
		float coins = koala().getCoins();

		device.tap("achievementsButton");
		assertTrue(device.top() instanceof AchievementsHostActivity);
		// two new achievements: 50 stars (pays 10 stars) and the food one at its last level (pays a coin)
		List<String> shown = closeOverlays();
		assertTrue(shown.toString(), shown.contains("Collect 50 stars") && shown.contains("Feed the koala 8 times"));
		// 50 stars plus the 10-star prize give 60.
		assertEquals(60, koala().getStars());
		assertEquals(coins + 1, koala().getCoins(), 0.001);
		assertEquals("5/41", text("tv_completed_achievements_number"));

		// Reopening the screen must not pay the prizes again, so stars and coins stay the same.
		device.back();
		device.tap("achievementsButton");
		assertEquals(60, koala().getStars());
		assertEquals(coins + 1, koala().getCoins(), 0.001);
	}

	@Test
	public void rankingListsPlayersByPointsAndTellsWhoPassedYou() throws Exception {
		main();
		// the player earns 100 EXP today; the app sends it to the ranking
		koala().addExperience(100);
		// Waits until the backend's user info for this player holds the 100 points, which shows
		// the app sent them by itself.
		waitFor(() -> server().call("getuserinfo", me, null).contains("\"points7\":100"));
		closeOverlays();

		device.tap("rankingButton");
		device.tap(app.getString(koala.core.R.string.all));
		assertTrue(device.top() instanceof RankingActivity);
		waitFor(() -> ranking(R.id.week).size() == 4 && ranking(R.id.highscore).size() == 4);
		List<UserInRanking> week = ranking(R.id.week);
		// The player's default name is "Koala" followed by their server id.
		String myName = "Koala " + myId();
		assertEquals(List.of("Maria Lopez", myName, "Tom Baker", "Lena Vogel"), names(week));
		assertTrue(week.get(1).isCurrentUser());
		// Places run 1, 2, 3 and so on, and points never rise going down the list.
		for (int i = 0; i < week.size(); i++) {
			assertEquals(i + 1, week.get(i).getPlaceInRanking());
			assertTrue(i == 0 || week.get(i - 1).getUserPoints() >= week.get(i).getUserPoints());
		}
		device.tap(app.getString(koala.core.R.string.total));
		assertEquals(List.of("Maria Lopez", "Tom Baker", myName, "Lena Vogel"), names(ranking(R.id.highscore)));

		// Lena passes this player; after leaving the app the rank check tells so, once
		server().call("updaterank", "seed-3", "parts:[{\"date\":\"" + System.currentTimeMillis() + "\",\"points\":\"500\"}]");
		device.back();
		device.back();
		// Backing out of the main screen shows ConfirmExitDialog; its view with id 1 is clicked to
		// close the app.
		View ok = overlay().findViewById(1);
		assertTrue(overlay() instanceof ConfirmExitDialog);
		ok.performClick();
		device.settle(500);
		assertNull("the app closed", device.top());
		// The rank check runs from an alarm, fired here by hand; it must post exactly one
		// notification naming the player who passed, after a single rank-message request.
		alarmGoesOff(32931);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() > 0);
		List<Notification> shownNotifications = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shownNotifications.size());
		assertEquals("Lena Vogel just beat you in the ranking!", shadowOf(shownNotifications.get(0)).getContentText());
		assertEquals(1, server().count("getRankMessages"));
	}

	@Test
	public void tripSignUpWinsAPictureForTheAlbum() {
		main();
		prefs().edit().putBoolean("tut3Trips", false).commit();
		device.tap("tripsButton");
		device.tap("newTripButton");
		assertTrue(device.top() instanceof NewTripActivity);
		tapWhenShown(app.getString(koala.core.R.string.compete_));
		assertTrue(overlay() instanceof SignUpForTripDialog);
		device.tap("button_compete");
		assertEquals(1, server().count("addusertotrip"));

		// Warsaw has one seat: the round closes at once and the result waits on the server
		device.back();
		tapWhenShown("button_go_to_trips");
		assertTrue(device.top() instanceof TripNotificationsActivity);
		tapWhenShown("Warsaw");
		assertTrue(overlay() instanceof TripResultsDialog);
		assertEquals(app.getString(koala.core.R.string.trip_won_message, "Warsaw"), text("topMessage"));
		device.tap(app.getString(koala.core.R.string.see_your_new_picture));
		device.settle(1000);
		assertTrue(device.top() instanceof AlbumActivity);
		assertEquals("Warsaw", text("trip_name"));
		// The album holds one entry, this trip.
		assertEquals("1 / 1", text("counter"));
		// its picture, from the album's image host
		Drawable picture = ((ImageView) device.find("trip_image")).getDrawable();
		assertNotNull(((BitmapDrawable) picture).getBitmap());
	}

	@Test
	public void tripsAreFreeTwiceADayThenCostACoin() {
		main();
		// Starting with no coins shows that the first two sign-ups of the day cost nothing.
		koala().setCoins(0);
		device.tap("tripsButton");
		device.tap("newTripButton");
		signUp(app.getString(koala.core.R.string.sign_up_message_top_first));
		signUp(app.getString(koala.core.R.string.sign_up_message_top_last));
		assertEquals(2, server().count("addusertotrip"));
		assertEquals(0, koala().getCoins(), 0.001);

		// the third of the day is paid: refused without a coin, taken with one
		signUp(app.getString(koala.core.R.string.sign_up_message_top_paid));
		// Without a coin the third sign-up sends no request, and a coin offer is shown instead.
		assertEquals(2, server().count("addusertotrip"));
		assertNotNull("no coins offer", overlay());
		// Closes the offer before the coin is added.
		device.back();
		koala().setCoins(1);
		signUp(app.getString(koala.core.R.string.sign_up_message_top_paid));
		assertEquals(3, server().count("addusertotrip"));
		// The paid sign-up goes through and takes the only coin.
		assertEquals(0, koala().getCoins(), 0.001);
	}

	@Test
	public void recommendationCodesPayOnceForGoodCodesOnly() {
		main();
		float coins = koala().getCoins();
		openCoins();
		tapRow(app.getString(koala.core.R.string.for_recommendation));
		tapRow(app.getString(koala.core.R.string.for_recommendation));
		assertTrue(device.top() instanceof RecommendationsMainActivity);
		String myCode = text("user_id_view");
		// The code is the player's server id times 2517 in hexadecimal; for example, id 3 gives
		// 7551, which is "1d7f".
		assertEquals(Long.toHexString(myId() * 2517), myCode);

		// a wrong code and the player's own code are refused; a friend's code pays once
		for (String code : new String[] { "zz", myCode, Long.toHexString(2517) }) {
			device.tap("enter_code_btn");
			device.type("recommendation_code_edit", code);
			device.tap("enter_code_btn");
		}
		waitFor(() -> overlay() instanceof EnterCodeSuccessDialog);
		assertEquals("50", text("coins_received_view"));
		// All three codes reach the backend, yet only the friend's code pays, and it pays 50
		// coins.
		assertEquals(3, server().count("setrecommendation"));
		assertEquals(coins + 50, koala().getCoins(), 0.001);
		device.tap(app.getString(R.string.ok));

		// a friend enters this player's code: the check credits it once
		server().call("setrecommendation", "seed-2", "referer:" + myCode);
		device.tap("check_btn");
		waitFor(() -> overlay() instanceof SuccessfullRecommendationDialog);
		assertEquals("50", text("coins_user_get_view"));
		device.tap("ok_btn");
		// A second check must credit nothing more: coins stay at plus 100 and no success dialog is
		// shown.
		device.tap("check_btn");
		waitFor(() -> server().count("getrecomendations") == 2);
		device.settle(500);
		assertEquals(coins + 100, koala().getCoins(), 0.001);
		for (View v : device.overlays()) {
			assertFalse(v instanceof SuccessfullRecommendationDialog);
		}
	}

	@Test
	public void getCoinsCreditsWaitingCoinsOnceAndPaysOnlyForPaidPurchases() {
		main();
		// The backend holds 7 coins for this player, and opening the coins screen credits them.
		server().queueCoins(me, 7);
		float coins = koala().getCoins();
		openCoins();
		waitFor(() -> koala().getCoins() == coins + 7);
		closeOverlays();
		device.back();
		// Reopening fetches again, but the 7 coins must not be credited twice.
		openCoins();
		waitFor(() -> server().count("getnewcoins") >= 2);
		device.settle(500);
		assertEquals(coins + 7, koala().getCoins(), 0.001);
		assertNull("test row only in debug", device.find(app.getString(koala.core.R.string.test_10)));

		// the billing service answers unpaid unless this test pays
		tapRow("100");
		// With no payment queued, the 100-coin pack adds nothing.
		assertEquals(coins + 7, koala().getCoins(), 0.001);
		// Pays the next purchase of this product, so the following tap adds 100 coins.
		MarketBillingService.payNextPurchaseForTest("coins_pack_1");
		tapRow("100");
		assertEquals(coins + 107, koala().getCoins(), 0.001);

		// Facebook sign-in never succeeds here, so its offers pay nothing
		tapRow(app.getString(koala.core.R.string.forFBconnect));
		tapRow(app.getString(koala.core.R.string.for_like));
		assertEquals(coins + 107, koala().getCoins(), 0.001);
		assertFalse(prefs().getBoolean("facebookLoggedSuccessfulBoolean", false));
	}

	@Test
	public void levelUpOpensTheFacebookPostWhichPostsNothingWithoutSignIn() {
		MainScreenActivity main = main();
		// With this flag set, gaining the level starts FbPostActivity with the achievement post
		// type; without sign-in it posts nothing, and the main screen is on top again.
		prefs().edit().putBoolean("fbPostLevel", true).commit();
		koala().addExperience(10);
		Intent post = shadowOf(app).peekNextStartedActivity();
		assertEquals(FbPostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("me/edukoala:achive", post.getStringExtra("fbActivityType"));
		device.settle(500);
		assertSame(main, device.top());
	}

	// ----- helpers -----

	private MainScreenActivity main() {
		// Launches, waits at most 300 settles of 100 for the main screen, then settles once more
		// so pending start-up work runs before the device id is read.
		prefs().edit().putBoolean("etut", false).commit();
		device.launch();
		for (int i = 0; i < 300 && !(device.top() instanceof MainScreenActivity); i++) {
			device.settle(100);
		}
		device.settle(500);
		me = server().lastImei();
		return (MainScreenActivity) device.top();
	}

	private void openCoins() {
		// without cached coin packs the screen closes at once (also when it reads them while they are
		// being replaced); the packs come meanwhile
		for (int i = 0; i < 3 && !(device.top() instanceof GetCoinsActivity); i++) {
			device.tap("coins_view");
			device.settle(500);
		}
		assertTrue(device.top() instanceof GetCoinsActivity);
	}

	private void tapRow(String text) {
		openCoins();
		ListView list = (ListView) device.find("getcoins_listview");
		// Scrolls row by row until a view with the text exists or the list ends, because rows that
		// are off screen may have no view yet.
		for (int i = 0; i < list.getCount() && device.find(text) == null; i++) {
			list.setSelection(i);
			device.settle(100);
		}
		device.tap(text);
		device.settle(500);
	}

	/** Signs up for the first open trip once the list shows, then waits for the day's count to reload. */
	private void signUp(String message) {
		String compete = app.getString(koala.core.R.string.compete_);
		// Counts the counter requests first, so the wait ends only after a fresh reload that this
		// sign-up caused.
		int counts = server().count("gettripcounter");
		tapWhenShown(compete);
		// The message must match this sign-up: the first free one, the last free one, or a paid
		// one.
		assertTrue(text("topMessage"), text("topMessage").contains(message));
		device.tap("button_compete");
		waitFor(() -> server().count("gettripcounter") > counts);
		device.settle(500);
	}

	private void tapWhenShown(String what) {
		waitFor(() -> device.find(what) != null);
		device.tap(what);
	}

	/** Closes the dialogs shown, topmost first; returns the achievements they showed. */
	private List<String> closeOverlays() {
		List<String> achievements = new ArrayList<>();
		// Closes at most ten dialogs, so a dialog that keeps reopening can't loop forever.
		for (int i = 0; i < 10 && overlay() != null; i++) {
			// Only achievement dialogs have this text view; other dialogs are closed without being
			// recorded.
			TextView achievement = (TextView) overlay().findViewById(R.id.achievement_text);
			if (achievement != null) {
				achievements.add(achievement.getText().toString());
			}
			overlay().findViewById(R.id.exit_button).performClick();
			device.settle(300);
		}
		return achievements;
	}

	private View overlay() {
		List<View> overlays = device.overlays();
		// The first overlay is the topmost one; null when none is shown.
		return overlays.isEmpty() ? null : overlays.get(0);
	}

	private void waitFor(BooleanSupplier condition) {
		// At most 100 settles of 100, a shorter limit than the launch wait in main().
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			device.settle(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The player's number on the server, which its recommendation code and default name come from. */
	private int myId() {
		// Keeps only the digits after "userid": in the getMyId reply; if they are missing, the
		// regex leaves the text unchanged and parseInt throws NumberFormatException.
		return Integer.parseInt(server().call("getMyId", me, null).replaceAll(".*\"userid\":(\\d+).*", "$1"));
	}

	private List<UserInRanking> ranking(int tab) {
		ListView list = (ListView) device.top().findViewById(tab).findViewById(R.id.ranking_listview);
		// Reads the adapter's users field directly, so the players are checked without drawing any
		// rows.
		return ((RankingAdapter) list.getAdapter()).users;
	}

	private static List<String> names(List<UserInRanking> users) {
		List<String> names = new ArrayList<>();
		for (UserInRanking user : users) {
			names.add(user.getUserName());
		}
		return names;
	}

	/** The alarm set for the given event goes off (its wall-clock time can't be reached by letting the looper run). */
	private void alarmGoesOff(int event) throws PendingIntent.CanceledException {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Sends each scheduled alarm whose intent has "eve" equal to the event; intents
			// without that extra read -1 and are skipped.
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("eve", -1) == event) {
				alarm.operation.send();
			}
		}
		// Then lets the device run so the work the alarm started can finish.
		device.settle(1000);
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	private Koala koala() {
		return Koala.getInstance(app);
	}

	private android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private koala.server.BackendStub server() {
		return DeviceApplication.server;
	}
}
