/*
 * Exercises the app's own server classes end to end against the BackendStub that DeviceApplication
 * holds, under Robolectric. setUp looks up this device's record in the stub's store by the id
 * ServerCommunication reports, and it fixes the language pair in the default shared preferences.
 * Each test drives real client tasks through run, which executes an AsyncTask and drains the main
 * looper so that the effects of its result are in place before the assertions. Each test then
 * checks both the client's local state (preferences, database adapters, notifications) and the
 * stub's Store. errorPaths redirects the server address and removes the network to reach the
 * failure branches.
 */
package koala.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import koala.core.SharedPreferencesArray;
import koala.core.communication.AsyncRankMessages;
import koala.core.communication.SendWordsProgress;
import koala.core.communication.ServerCommunication;
import koala.core.communication.dictionary.AsyncBillingBalanceHistory;
import koala.core.communication.dictionary.AsyncBillingBalanceUpdater;
import koala.core.communication.dictionary.AsyncDictionaryDownloader;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.communication.dictionary.AsyncMyDictionariesListDownloader;
import koala.core.communication.edukoala4parents.GetGoalsList;
import koala.core.communication.edukoala4parents.GetInviteList;
import koala.core.communication.edukoala4parents.SendInviteDecision;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.BillingBalanceHistoryAdapter;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.communication.session.AsyncLogin;
import koala.core.communication.session.AsyncRegister;
import koala.core.edukoala4parents.Goal;
import koala.core.edukoala4parents.ParentInvite;
import koala.my.communication.AsyncGetMarketCoins;
import koala.my.communication.AsyncGetMyId;
import koala.my.communication.AsyncGetRecommendations;
import koala.my.communication.AsyncRankingUpdater;
import koala.my.communication.AsyncRecommendationLoader;
import koala.my.communication.AsyncStatsCoinsSynchronizer;
import koala.my.communication.GetNewCoins;
import koala.my.communication.GetUserInfo;
import koala.my.communication.ParseJsonRankingLoader;
import koala.my.communication.ParseJsonRecommendation;
import koala.my.communication.trips.TripsCommunication;
import koala.my.database.TripAlbumDatabaseAdapter;
import koala.my.getcoins.MarketProductsCoinsProvider;
import koala.my.ranking.UserInRanking;
import koala.my.statistic.server.StatsCoins;
import koala.my.trips.Trip;
import koala.my.trips.TripNotification;
import koala.start.DeviceApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The client's own server classes against the backend stand-in, one test per area, then the error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class BackendTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared stub from DeviceApplication; counters read from it (deck downloads, call counts) are
	 * compared as before and after differences rather than as absolute values.
	 */
	private BackendStub server;
	/**
	 * This device's record in the stub's store; the tests read its imei, name, userid, bought
	 * decks and money entries.
	 */
	private Store.Device me;

	@Before
	public void setUp() {
		server = DeviceApplication.server;
		// the stand-in knows the device by the id it sends (the text "null" when the phone gives none)
		me = server.store.device(String.valueOf(ServerCommunication.getImeiOrMac(app)));
		// English speaker learning German (language ids of res/raw/langs.xml)
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("nativeLangId", 1).putInt("learningLangId", 50).commit();
	}

	/** Runs a task as the app does (work in the background, result on the main thread); null if it was cancelled. */
	private static Integer run(AsyncTask<String, Integer, Integer> task, String... params) throws Exception {
		// doInBackground runs off the main thread, and its result is posted back to the main
		// looper.
		task.execute(params);
		// A first drain lets a task that cancels itself before its call (as with no network in
		// errorPaths) show as cancelled.
		shadowOf(Looper.getMainLooper()).idle();
		// get waits up to 20 s for the background work; on a cancelled task it would throw a
		// CancellationException, so such a task yields null instead.
		Integer result = task.isCancelled() ? null : task.get(20, TimeUnit.SECONDS);
		// get only waits for doInBackground, so a second drain delivers the result handling that
		// was posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private String ask(String function, String params) throws Exception {
		// Sends one raw request and returns the reply text, for the tests that parse replies with
		// the parser classes directly.
		return new ServerCommunication().httpRequestToServer(app, function, params);
	}

	/** The titles of the first page of online decks, as the deck lists ask for them (a search when keywords are given). */
	private List<String> titles(int category, String mode, String keywords) throws Exception {
		ArrayList<Dictionary> decks = new ArrayList<>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// For example, mode "best_match" with keywords "thank" gives
		// "|page:1|limit:30|mode:best_match|keywords:thank", and the third task parameter becomes
		// "2" instead of "1".
		String page = "|page:1|limit:30|mode:" + mode;
		// The task fills decks and must return 1; errorPaths shows it returning -1 on an
		// unreadable reply.
		assertEquals(Integer.valueOf(1), run(new AsyncDictionaryListDownloader(activity, decks, null, category),
				AsyncDictionaryListDownloader.API_CALL, keywords == null ? page : page + "|keywords:" + keywords, keywords == null ? "1" : "2"));
		List<String> titles = new ArrayList<>();
		// Titles keep the order in which the task appended the decks.
		decks.forEach(d -> titles.add(d.getTitle()));
		return titles;
	}

	private long install(long webId) throws Exception {
		// The download must report 1; the local id is then looked up through the deck database,
		// opened and closed around the single query.
		assertEquals(Integer.valueOf(1), run(new AsyncDictionaryDownloader(app, webId, true)));
		DictionaryDatabaseAdapter decks = new DictionaryDatabaseAdapter(app);
		decks.open();
		long localId = decks.getLocalIdFromWebId(webId);
		decks.close();
		return localId;
	}

	@Test
	public void decksListAndDownload() throws Exception {
		// Category -1 lists every deck for the English to German pair set in setUp.
		assertEquals(List.of("First words", "Tiere"), titles(-1, "new", null));
		// a category keeps the language pair (seed deck 101 "Animals" is English-Spanish)
		assertEquals(List.of("Tiere"), titles(1, "new", null));
		assertEquals(List.of("First words"), titles(-1, "best_match", "thank"));

		// The download counter is read first so the install below can be checked as exactly one
		// more download.
		int before = server.store.decks.get(201L).downloads;
		long localId = install(201);
		assertTrue(localId > 0);
		assertEquals(before + 1, server.store.decks.get(201L).downloads);
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		// The installed deck 201 must have five word pairs in the local pairs database.
		assertEquals(5, pairs.fetchWordsFromDict(localId, 100).length);
		pairs.close();
	}

	@Test
	public void account() throws Exception {
		assertEquals(Integer.valueOf(1), run(new AsyncRegister(app), "kid@example.com", "secret1"));
		// Registering the same email a second time is refused with ERROR_USER_EXISTS.
		assertEquals(Integer.valueOf(AsyncRegister.ERROR_USER_EXISTS), run(new AsyncRegister(app), "kid@example.com", "secret1"));
		// A wrong password makes login return 2, while the right one returns 1 and stores a
		// session key in the preferences.
		assertEquals(Integer.valueOf(2), run(new AsyncLogin(app), "kid@example.com", "wrong!", "true"));
		assertEquals(Integer.valueOf(1), run(new AsyncLogin(app), "anna@example.com", "anna1234", "true"));
		String session = PreferenceManager.getDefaultSharedPreferences(app).getString("sessionKey", "");
		// The stub maps the stored session key back to the account that logged in.
		assertEquals("anna", server.store.account(session).login);
		run(new AsyncMyDictionariesListDownloader(app));
		// The user's deck ids are saved as a preference array, in the order the server lists them.
		assertEquals(List.of(201L, 102L), List.of(SharedPreferencesArray.loadArray("array_user_dicts", app)));

		// paid decks: a top-up reaches the account, the history comes down, a purchase is charged
		run(new AsyncBillingBalanceUpdater(app, 199));
		// The balance only shows locally after the history is downloaded into the billing
		// database.
		run(new AsyncBillingBalanceHistory(app));
		BillingBalanceHistoryAdapter billing = new BillingBalanceHistoryAdapter(app);
		billing.open();
		assertEquals(199, billing.getBalance());
		billing.close();
		// Deck 103 is paid: installing it records the purchase and adds a charge of -99 after the
		// top-up of 199.
		install(103);
		assertTrue(me.bought.contains(103L));
		assertEquals(List.of(199, -99), me.money);
	}

	@Test
	public void ranking() throws Exception {
		long today = System.currentTimeMillis();
		// Uploads 300 points dated now; seed-1's beats list then names this device as the player
		// who passed it.
		assertEquals(Integer.valueOf(1), run(new AsyncRankingUpdater(app, new ArrayList<>()), Long.toString(today), "300"));
		assertEquals(List.of(me.name), server.store.device("seed-1").beats);

		// The weekly ranking has four players, with this device first at 300 and the next at 240.
		List<UserInRanking> week = new ParseJsonRankingLoader("getrank").parse(ask("getrank", ""));
		assertEquals(4, week.size());
		assertTrue(week.get(0).isCurrentUser());
		assertEquals(300, week.get(0).getUserPoints());
		assertEquals(240, week.get(1).getUserPoints());
		// The same 300 points come back through GetUserInfo and are kept in the latest_7_day_score
		// preference.
		assertEquals(300, GetUserInfo.getUserInfo(app).getPointsOver7Days());
		assertEquals(300, PreferenceManager.getDefaultSharedPreferences(app).getInt("latest_7_day_score", 0));

		// another player passes this device: one "just beat you" notification, delivered once
		server.call("updaterank", "seed-2", "parts:[{\"date\":\"" + today + "\",\"points\":\"500\"}]");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		run(new AsyncRankMessages(app, new Intent()));
		// A second run finds nothing new, so exactly one notification is posted.
		run(new AsyncRankMessages(app, new Intent()));
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void trips() throws Exception {
		List<Trip> trips = TripsCommunication.getTrips(app);
		assertEquals(3, trips.size());
		assertEquals(Trip.Status.SIGN_UP, trips.get(1).getStatus());
		// Joining trip 2 succeeds once; joining it again returns false.
		assertTrue(TripsCommunication.addUserToTrip(app, 2));
		assertFalse(TripsCommunication.addUserToTrip(app, 2));
		trips = TripsCommunication.getTrips(app);
		assertEquals(Trip.Status.WAITING_FOR_RESULTS, trips.get(1).getStatus());
		assertEquals(1, trips.get(1).getCurrentParticipantCount());
		assertEquals(1, TripsCommunication.getTripCounter(app).getTripsJoinedInLast24h());
		assertEquals(0, TripsCommunication.getTripMessages(app).size());

		// Finishing the trip produces a single WON message, which is consumed on reading, so the
		// next read is empty.
		server.finishTrip(2);
		List<TripNotification> results = TripsCommunication.getTripMessages(app);
		assertEquals(1, results.size());
		assertEquals(TripNotification.Type.WON, results.get(0).getType());
		assertEquals(0, TripsCommunication.getTripMessages(app).size());
		TripAlbumDatabaseAdapter album = new TripAlbumDatabaseAdapter(app);
		album.open();
		// The win is also recorded in the local trip album.
		assertTrue(album.checkIfWonTrip(2));
		album.close();
		assertEquals(1, TripsCommunication.getTripInfo(app, 2).getWinnersCount());
		assertEquals(Trip.Status.ALREADY_VISITED, TripsCommunication.getTrips(app).get(1).getStatus());
	}

	@Test
	public void coins() throws Exception {
		server.queueCoins(me.imei, 5);
		server.queueCoins(me.imei, 10);
		// Queued coins come down summed (5 + 10 = 15) and only once; the next call gets 0.
		assertEquals(15, new GetNewCoins(app).getNewCoins());
		assertEquals(0, new GetNewCoins(app).getNewCoins());

		run(new AsyncGetMarketCoins(Robolectric.buildActivity(Activity.class).setup().get()));
		// The market coin products loaded by the task are then served locally, three of them.
		assertEquals(3, MarketProductsCoinsProvider.getCoinsMarketProducts(app).size());

		// the coin audit goes up once a day
		int sent = server.count("coinsstats");
		StatsCoins.addCoinsStatistic(app, StatsCoins.GROUP_SPEND_COINS_FOOD, 4, -1);
		// The first sync of the day returns 1 and empties the local coin statistics.
		assertEquals(Integer.valueOf(1), run(new AsyncStatsCoinsSynchronizer(app)));
		assertEquals(0, StatsCoins.getAllCoinsStatistic(app).size());
		StatsCoins.addCoinsStatistic(app, StatsCoins.GROUP_SPEND_COINS_FUN, 0, -2);
		// A second sync on the same day returns 0, and the stub counts only one coinsstats call.
		assertEquals(Integer.valueOf(0), run(new AsyncStatsCoinsSynchronizer(app)));
		assertEquals(sent + 1, server.count("coinsstats"));
	}

	@Test
	public void recommendations() throws Exception {
		run(new AsyncGetMyId(app));
		int userId = PreferenceManager.getDefaultSharedPreferences(app).getInt("userIdInt", -1);
		// The id fetched from the server is stored as userIdInt and matches the stub's user id for
		// this device.
		assertEquals(me.userid, userId);

		// a friend enters this device's code: the credit comes down once
		server.call("setrecommendation", "friend", "referer:" + Long.toHexString(userId * 2517L));
		// The friend's use of this device's code yields one entry worth 50 coins; the next query
		// is empty.
		assertEquals(50, AsyncGetRecommendations.decodeRecommendationListFromJson(ask("getrecomendations", null)).get(0).getCoinsReceived());
		assertEquals(0, AsyncGetRecommendations.decodeRecommendationListFromJson(ask("getrecomendations", null)).size());

		// this device enters a friend's code once; its own code gives nothing
		String code = "referer:" + Long.toHexString(server.store.device("seed-1").userid * 2517L);
		assertEquals(Integer.valueOf(50), new ParseJsonRecommendation().parse(ask("setrecommendation", code)));
		// Entering the same friend's code again gives 0 coins.
		assertEquals(Integer.valueOf(0), new ParseJsonRecommendation().parse(ask("setrecommendation", code)));
		// Entering the device's own code through the loader task returns 0.
		assertEquals(Integer.valueOf(0), run(new AsyncRecommendationLoader(app), Long.toHexString(userId * 2517L)));
		// seed-1 ends up with a single credit despite the repeated entry.
		assertEquals(1, server.store.device("seed-1").credits.size());
	}

	@Test
	public void goals() throws Exception {
		long track = server.addTrack(me.imei, "Mum");
		List<ParentInvite> invites = new GetInviteList().getParentInvitesFromServer(app);
		// A new parent invite starts as UNKNOWN until the device sends a decision.
		assertEquals(ParentInvite.ParentInviteStatus.UNKNOWN, invites.get(0).getParentInviteStatus());
		new SendInviteDecision().sendInviteDecision(app, track, ParentInvite.ParentInviteStatus.ACCEPTED);
		server.addGoal(track, "First words", "Ice cream", "icecream.png", 202);

		List<Goal> inProgress = new GetGoalsList().getGoalsList(app, Goal.GoalStatus.IN_PROGRESS);
		assertEquals("Mum", inProgress.get(0).getParentName());
		// The goal in progress lists deck 202 by its web id.
		assertEquals(202, inProgress.get(0).getDictionaries().get(0).getWebId());
		assertEquals(0, new GetGoalsList().getGoalsList(app, Goal.GoalStatus.COMPLETED).size());

		// the child learns every word of the deck; the progress upload completes the goal
		long localId = install(202);
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		// Each word's progress is written with updateWordFast between the start and stop of fast
		// flushing.
		pairs.startFastFlushingWord();
		for (Word w : pairs.fetchWordsFromDict(localId, 100)) {
			w.setProgress(100);
			pairs.updateWordFast(w);
		}
		pairs.stopFastFlushingWord();
		pairs.close();
		// Uploading word progress must succeed; the goal then moves from IN_PROGRESS to COMPLETED.
		assertTrue(new SendWordsProgress().sendWordsProgress(app));
		assertEquals("First words", new GetGoalsList().getGoalsList(app, Goal.GoalStatus.COMPLETED).get(0).getTitle());
		assertEquals(0, new GetGoalsList().getGoalsList(app, Goal.GoalStatus.IN_PROGRESS).size());
		// The client raises the goals_completed_avaliable flag once it has seen a completed goal.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("goals_completed_avaliable", false));
	}

	@Test
	public void errorPaths() throws Exception {
		// status not OK: an unknown deck is an API error and nothing is installed; a refused sign-up
		assertEquals(Integer.valueOf(-1), run(new AsyncDictionaryDownloader(app, 9999, true)));
		assertEquals(Integer.valueOf(AsyncRegister.ERROR_INVALID_EMAIL), run(new AsyncRegister(app), "not-an-email", "secret1"));
		// Joining a trip the stub does not have returns false.
		assertFalse(TripsCommunication.addUserToTrip(app, 42));

		// malformed reply: an address without the API answers text that is not Base64 JSON
		String api = server.apiAddress();
		// The same host with "api/" swapped for "web/" answers with text the client cannot parse.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverAdress", api.replace("api/", "web/")).commit();
		assertEquals(Integer.valueOf(-1), run(new AsyncDictionaryListDownloader(Robolectric.buildActivity(Activity.class).setup().get(),
				new ArrayList<>(), null, -1), "", "|page:1|limit:30"));
		run(new AsyncGetMyId(app));
		// userIdInt keeps its -1 default because the unreadable reply leaves nothing to store.
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("userIdInt", -1));

		// no server there: the request fails as a connection error
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverAdress", "http://127.0.0.1:1/api/").commit();
		// Nothing listens on port 1, so registering fails with -2.
		assertEquals(Integer.valueOf(-2), run(new AsyncRegister(app), "kid@example.com", "secret1"));

		// no network: the loaders are cancelled before they call, the direct calls give nothing
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverAdress", api).commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int calls = server.count("getrecomendations");
		// Without a network the task is cancelled, so run returns null and the stub's call count
		// stays the same.
		assertNull(run(new AsyncGetRecommendations(app)));
		assertEquals(calls, server.count("getrecomendations"));
		// A direct call without a network gives null trips and zero coins.
		assertNull(TripsCommunication.getTrips(app));
		assertEquals(0, new GetNewCoins(app).getNewCoins());
	}
}
