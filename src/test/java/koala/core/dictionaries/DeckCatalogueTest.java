/*
 * Drives the app with Robolectric from the main screen into the decks menu and checks each
 * catalogue job end to end. Each test taps views by text or id through the shared Device, waits
 * with until, then reads results from the SQLite tables, the default shared preferences and the
 * server's call log. Every test starts with decksMenu, and most go through decks, which first
 * picks English-Spanish so the starter deck is installed and active; the deck checks depend on
 * that order. The lookup helpers open and close their own adapter on each call, so they can be
 * polled inside until.
 */
package koala.core.dictionaries;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import koala.core.database.BillingBalanceHistoryAdapter;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dialog.ConfirmDictionaryBuy;
import koala.core.dialog.DeckWordCountInvalidDialog;
import koala.core.dialog.DictionaryChangedDialog;
import koala.core.dialog.HaveCashConfirmDictionaryBuy;
import koala.core.dialog.PurchasedDictionary;
import koala.core.dictionaries.dictionary.view.BuyPackageActivity;
import koala.core.dictionaries.dictionary.view.CopyDictionaryActivity;
import koala.core.dictionaries.dictionary.view.InstalledDictionaryActivity;
import koala.core.dictionaries.dictionary.view.WebDictionaryActivity;
import koala.core.dictionaries.lists.DictionariesListActivity;
import koala.core.dictionaries.lists.DictionariesMainLists;
import koala.core.dictionaries.lists.UserDictionaryListActivity;
import koala.core.dictionaries.rater.DictionaryRaterDialog;
import koala.core.dictionaries.rater.UserRater;
import koala.core.mainscreen.DictionariesActivity;
import koala.core.optionsmenu.AppLanguageSelector;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.optionsmenu.LanguageManagerActivity;
import koala.core.views.view.pager.with.indicator.ViewPagerWithIndicator;
import koala.start.Device;
import koala.start.DeviceApplication;

/**
 * The deck jobs of finding, installing, buying, rating and following, through the app from the decks
 * menu with the backend stand-in (seed: English-Spanish decks "Animals", "At the market" and the paid
 * "Travel phrases"), then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DeckCatalogueTest {
	/**
	 * The simulated phone that every test drives; find gives null for a view that is not on
	 * screen, and several assertions rely on that.
	 */
	private final Device device = new Device();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences the app writes, read directly to check the active deck, the language
	 * ids and the tutorial flag.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void languagePairInstallsAndActivatesTheStarterDeck() {
		decksMenu();
		assertNull("one deck or none: no installed list yet", device.find("Installed decks"));
		device.tap("Get new deck");
		assertTrue(device.top() instanceof LanguageManagerActivity);
		assertFalse(device.find("lang_man_b_done").isEnabled());
		device.tap("lang_man_spin_native");
		// The spinner's choices are read from the top screen's intent extra, so the check does not
		// depend on how many languages there are.
		String[] languages = device.top().getIntent().getStringArrayExtra("elements");
		// The list opens scrolled to its middle: with n entries the one at n/2 is on screen and
		// the first is not, e.g. index 5 of 10.
		assertNull("the list starts at its middle", device.find(languages[0]));
		assertNotNull(device.find(languages[languages.length / 2]));
		device.tap("English");
		assertFalse("both languages are needed", device.find("lang_man_b_done").isEnabled());
		device.tap("lang_man_spin_learn");
		device.tap("Spanish");
		device.tap("lang_man_b_done");
		// The starter deck is installed in the background, so the wait covers both the screen
		// change and the new row.
		until(() -> device.top() instanceof DictionariesMainLists && deckId("Starter dictionary English-Spanish") > 0);
		// English was tapped as native and Spanish as learned; the stored ids 1 and 3 are the ones
		// later server calls pass as lang1 and lang2.
		assertEquals(1, prefs.getInt("nativeLangId", -1));
		assertEquals(3, prefs.getInt("learningLangId", -1));
		assertTrue(prefs.getBoolean("langManagerConfigured", false));
		long starter = deckId("Starter dictionary English-Spanish");
		assertEquals(37, words(starter));
		// Activation lands after the install, so it is awaited on its own; the same id is then
		// kept as the permanent deck.
		until(() -> prefs.getLong("activedict", -1) == starter);
		assertEquals(starter, prefs.getLong("permanentDictionaryId", -1));
	}

	@Test
	public void browseCategoriesPopularPaidUsersAndSearch() {
		decks();
		// Categories and balance come from separate requests, so both are awaited.
		until(() -> device.find("Travel") != null && device.find("Your balance") != null);
		assertNotNull("category with its count", device.find("(1)"));
		assertNotNull("popular", device.find("At the market"));
		assertNotNull("paid tab", device.find("Paid"));
		assertNull("other pair", device.find("Tiere"));
		// Loading the lists must have asked the server for the transaction count at least once.
		assertTrue(DeviceApplication.server.count("gettransactionscount") > 0);
		// Three taps move the pager three pages on, where a deck author's name must appear.
		device.tap("arrow_right");
		device.tap("arrow_right");
		device.tap("arrow_right");
		until(() -> device.find("EduKoala") != null);

		// A category opens a list limited to it: the market deck shows, the travel deck from
		// another category does not.
		device.tap("Food");
		assertTrue(device.top() instanceof DictionariesListActivity);
		until(() -> device.find("At the market") != null);
		assertNull(device.find("Travel phrases"));
		device.back();

		device.tap("iv_header_search");
		// An empty search only shows a toast and stays on the search screen.
		device.tap("searchDictButton");
		assertEquals(app.getString(koala.my.ru.R.string.you_have_to_fill_out_the_textbox), ShadowToast.getTextOfLatestToast());
		device.type("dictSearchText", "holiday");
		device.tap("searchDictButton");
		// The term matches only the travel deck, so the result list leaves the market deck out.
		until(() -> device.top() instanceof DictionariesListActivity && device.find("Travel phrases") != null);
		assertNull(device.find("At the market"));
	}

	@Test
	public void freeDeckIsDownloadedActivatedAndUpdated() {
		decks();
		// The server's download counter for web id 102 is read first, so the later check can see
		// it go from 17 to 18.
		assertTrue(deckOnServer(102).contains("\"download\":17"));
		openDeck("At the market");
		// button1 is the deck page's main action; once the install ends it shows the play label,
		// which the wait uses as its end mark.
		device.tap("button1");
		until(() -> deckId("At the market") > 0 && text("button1").equals(app.getString(koala.my.ru.R.string.lets_play)));
		long id = deckId("At the market");
		assertEquals(5, words(id));
		until(() -> prefs.getLong("activedict", -1) == id);
		// Activating a deck also stores its right-language characters in preferences.
		assertTrue(prefs.contains("rightLangChars"));
		assertTrue(deckOnServer(102).contains("\"download\":18"));
		device.back();
		// a word added on this phone and not on the server yet; the other decks' words have no web id either
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		pairs.addWord(id, "milk", "leche");
		pairs.close();
		// The starter deck's count is taken before the update, so the check after it shows whether
		// that deck's rows, which also lack web ids, were touched.
		long starter = deckId("Starter dictionary English-Spanish");
		int starterWords = words(starter);

		// Logs in on the server directly and pulls the session key out of the JSON reply with a
		// regular expression, to act as the deck's owner.
		String session = DeviceApplication.server.call("mlogin", "anna", "email:anna@example.com|pass:anna1234").replaceAll(".*\"session\":\"(\\w+)\".*", "$1");
		// Adds one word to deck 102 on the server, so the phone's copy becomes out of date.
		DeviceApplication.server.call("updatedictionary", "anna", "session:" + session + "|dict:102|title:At the market|category:2|lang1:1|lang2:3"
				+ "|addedwords:[{\"w1\":\"egg\",\"w2\":\"huevo\"}]|deletedwords:[]|updatedwords:[]");
		// Reopening the page compares versions; button1 now offers an update instead of play.
		openDeck("At the market");
		assertEquals(app.getString(koala.my.ru.R.string.update), text("button1"));
		device.tap("button1");
		// The wait ends when the deck holds 6 rows and the button is back to play.
		until(() -> words(id) == 6 && text("button1").equals(app.getString(koala.my.ru.R.string.lets_play)));
		assertEquals("only this deck's own rows change", starterWords, words(starter));
		// The local rating column holds this user's own rating, 0 because none was given yet.
		assertEquals("my own rating, not the average", 0, Float.parseFloat(column("At the market", "my_rating")), 0);
	}

	@Test
	public void eachLanguagePairGetsItsOwnStarterDeck() {
		decksMenu();
		device.tap("Get new deck");
		pair("Polish", "English");
		until(() -> device.top() instanceof DictionariesMainLists && deckId("Starter dictionary English-Polish") > 0);
		// The deck title puts English first although Polish is native, so the app stores a
		// reversed direction, 1.
		assertEquals("the deck is stored the other way round", "1", prefs.getString("TranslateDirection", "0"));
		// The language badge in the lists' header reopens the pair chooser for the next pair.
		device.tap("iso_lang");
		pair("English", "Czech");
		until(() -> device.top() instanceof DictionariesMainLists && deckId("Starter dictionary English-Czech") > 0);
		device.tap("iso_lang");
		pair("English", "Ukrainian");
		until(() -> device.top() instanceof DictionariesMainLists && deckId("Starter dictionary English-Ukrainian") > 0);
		// The Czech starter deck keeps the web id it was installed from.
		assertEquals(726, Long.parseLong(column("Starter dictionary English-Czech", "webid")));
	}

	/**
	 * Picks native and learned language and confirms; done only works once both are set, as the
	 * first test shows.
	 */
	private void pair(String nativeLanguage, String learnedLanguage) {
		device.tap("lang_man_spin_native");
		device.tap(nativeLanguage);
		device.tap("lang_man_spin_learn");
		device.tap(learnedLanguage);
		device.tap("lang_man_b_done");
	}

	@Test
	public void installedDecksAreActivatedAndDeleted() {
		decks();
		openDeck("At the market");
		device.tap("button1");
		// Install and activation are both background steps, and deckId is looked up in each poll
		// because the row appears during the wait.
		until(() -> deckId("At the market") > 0 && prefs.getLong("activedict", -1) == deckId("At the market"));
		long market = deckId("At the market"), starter = deckId("Starter dictionary English-Spanish");
		backTo(DictionariesActivity.class);
		device.tap("Installed decks");
		assertTrue(device.top() instanceof DictionariesListActivity);
		device.tap("dict_list_row_install"); // the first row's: the starter deck
		// Switching the active deck shows a confirmation dialog; the preference is already updated
		// while it is open.
		until(() -> device.top() instanceof DictionaryChangedDialog && prefs.getLong("activedict", -1) == starter);
		device.tap("one_dial_confirm");

		// A tapped installed deck opens its local page, whose button1 activates it and closes the
		// page.
		device.tap("At the market");
		assertTrue(device.top() instanceof InstalledDictionaryActivity);
		device.tap("button1");
		until(() -> prefs.getLong("activedict", -1) == market && !(device.top() instanceof InstalledDictionaryActivity));
		device.tap("At the market");
		// The rating goes to the server under web id 102 and is also stored locally as my_rating.
		device.tap("rate_button");
		device.tap("ratedialog_star2");
		device.tap("ratedialog_ok");
		until(() -> deckOnServer(102).contains("\"myRate\":2"));
		assertEquals(2, Float.parseFloat(column("At the market", "my_rating")), 0);
		// button2 deletes the installed deck; it was active, so the activation moves too.
		device.tap("button2");
		until(() -> deckId("At the market") < 0);
		// words counts by the kept id, so 0 shows the word rows went with the deck.
		assertEquals(0, words(market));
		assertEquals("the active deck gives way to the first one left", starter, prefs.getLong("activedict", -1));
	}

	@Test
	public void paidDeckIsBoughtThroughBillingThenInstalled() {
		decks();
		openDeck("Travel phrases");
		// The price label uses the default locale's number format, so the expected text is built
		// the same way instead of hard-coding the decimal sign.
		assertEquals(String.format("%.2f", 0.99f) + " $", text("button1"));
		device.tap("button1");
		assertTrue(device.top() instanceof BuyPackageActivity);
		// Without a prepared payment the billing flow completes nothing: the screen stays and no
		// account charge reaches the server.
		device.tap("buy_package_button1");
		assertTrue("unpaid: nothing happens", device.top() instanceof BuyPackageActivity);
		assertEquals(0, DeviceApplication.server.count("chargeaccount"));

		// Marks the next purchase of this product as paid, so the second tap succeeds.
		MarketBillingService.payNextPurchaseForTest("smalloptdict");
		device.tap("buy_package_button1");
		until(() -> device.top() instanceof PurchasedDictionary);
		// The paid 0.99 is credited to the local balance as 99.
		assertEquals(99, balance());
		device.tap("one_dial_confirm");
		until(() -> device.top() instanceof ConfirmDictionaryBuy);
		device.tap("dial_confirm");
		// Confirming buys and installs the deck; one chargeaccount call records the top-up, and
		// the balance then drops by the price, 99 − 99 = 0.
		until(() -> deckId("Travel phrases") > 0 && DeviceApplication.server.count("buydictionary") == 1);
		assertEquals(1, DeviceApplication.server.count("chargeaccount"));
		assertEquals(0, balance());
		assertEquals(4, words(deckId("Travel phrases")));
	}

	@Test
	public void balanceAgainstCostChoosesTheConfirmationThatInstalls() {
		decksMenu();
		configured();
		// Credits 199 on the server to the device id the server saw last, which is this phone's.
		DeviceApplication.server.call("chargeaccount", DeviceApplication.server.lastImei(), "amount:199");
		device.tap("Get new deck");
		// Opening the online lists syncs the balance, so the wait ends once the local value
		// matches.
		until(() -> balance() == 199);
		openDeck("Travel phrases");
		device.tap("button1");
		// With 199 against a price of 99 no top-up is needed, only a confirmation.
		assertTrue("enough money: no top-up", device.top() instanceof HaveCashConfirmDictionaryBuy);
		assertEquals("$0.99", text("have_bought_need"));
		// Cancelling returns to the deck page and spends nothing.
		device.tap("dial_cancel");
		assertTrue(device.top() instanceof WebDictionaryActivity);
		assertEquals(199, balance());
		device.tap("button1");
		device.tap("dial_confirm");
		until(() -> deckId("Travel phrases") > 0 && DeviceApplication.server.count("buydictionary") == 1);
		// The purchase spends the price from the balance: 199 − 99 = 100.
		assertEquals(100, balance());
		assertTrue("bought on the server", deckOnServer(103).contains("\"buy\":1"));
	}

	@Test
	public void rateDeckThenFollowAndRateItsAuthor() {
		decks();
		openDeck("Animals");
		// The page shows the deck's average rating; after the 3-star vote it must read 4.0.
		assertEquals("4.5", text("dictionary_rate"));
		device.tap("rate_button");
		assertTrue(device.top() instanceof DictionaryRaterDialog);
		// OK with no star chosen only shows a toast and keeps the dialog open.
		device.tap("ratedialog_ok");
		assertEquals(app.getString(koala.my.ru.R.string.select_starts_first), ShadowToast.getTextOfLatestToast());
		device.tap("ratedialog_star3");
		device.tap("ratedialog_ok");
		until(() -> text("dictionary_rate").equals("4.0"));
		assertEquals(app.getString(koala.my.ru.R.string.rated), text("rate_button_title"));
		assertTrue(deckOnServer(101).contains("\"myRate\":3"));

		// The author link lists that author's decks with a follow check box.
		device.tap("button_more_user_dicts");
		assertTrue(device.top() instanceof UserDictionaryListActivity);
		until(() -> device.find("Follow EduKoala") != null && device.find("Travel phrases") != null);
		// Following is sent to the server, and the followed-users query for the same pair must
		// then include the author.
		device.tap("cb_follow");
		until(() -> DeviceApplication.server.count("addfollowuser") == 1);
		assertTrue(DeviceApplication.server.call("getfollowedusers", DeviceApplication.server.lastImei(), "lang1:1|lang2:3").contains("EduKoala"));
		device.tap("Rate");
		assertTrue(device.top() instanceof UserRater);
		device.tap("ratedialog_star5");
		// The toast log is cleared so the wait below sees only the toast for this submission.
		ShadowToast.reset();
		device.tap("ratedialog_ok");
		until(() -> DeviceApplication.server.count("setAuthorRate") == 1 && ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(koala.my.ru.R.string.dictionary_rating_submitted_successfuly), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(koala.my.ru.R.string.rated), text("rate_button_title"));
		device.back();
		// Reopening the author page reads the author's info back from the server.
		device.tap("button_more_user_dicts");
		// the author's info read back shows the earlier rating
		until(() -> device.find("rate_button_title") != null && text("rate_button_title").equals(app.getString(koala.my.ru.R.string.rated)));
		backTo(DictionariesMainLists.class);
		ViewPagerWithIndicator pages = (ViewPagerWithIndicator) device.find("category_view_pager");
		until(() -> pages.getAdapter().getCount() == 6); // categories, popular, paid, latest, followed users, users
	}

	@Test
	public void loggingInToEditADownloadedDeckGoesOnToEditing() {
		decks();
		openDeck("Animals");
		device.tap("button1");
		until(() -> deckId("Animals") > 0 && text("button1").equals(app.getString(koala.my.ru.R.string.lets_play)));
		device.back();
		openDeck("Animals");
		// Editing needs a session, so the login form comes first; after login the app checks who
		// owns the deck.
		device.tap("buttonEdit");
		device.type("login_email", "anna@example.com");
		device.type("login_password", "anna1234");
		device.tap("button_log_in");
		until(() -> device.top() instanceof CopyDictionaryActivity); // not hers: copied to be edited
	}

	@Test
	public void deckWithTooFewWordsIsNotActivatedAndTheOnlyDeckIsKept() {
		decks();
		DictionaryDatabaseAdapter dicts = new DictionaryDatabaseAdapter(app);
		dicts.open();
		// A local deck with web id -1 and 3 words is written straight into the tables, with no
		// server involved.
		long small = dicts.addDictionary("Tiny", "", -1, 1, 3, 1, koala.core.data.dictionary.Dictionary.SynchronizationStatus.SYNCHRONIZED, 3);
		dicts.close();
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		pairs.addWord(small, "one", "uno");
		pairs.addWord(small, "two", "dos");
		pairs.addWord(small, "three", "tres");
		pairs.close();
		// The active deck is remembered to show that the refused activation leaves it in place.
		long active = prefs.getLong("activedict", -1);
		backTo(DictionariesActivity.class);
		device.tap("Installed decks");
		device.tap("Tiny");
		device.tap("button1");
		// Three words are too few to play, so activation is refused with a dialog.
		until(() -> device.top() instanceof DeckWordCountInvalidDialog);
		assertEquals(active, prefs.getLong("activedict", -1));
		device.tap("one_dial_confirm");
		// Deleting this deck is allowed, unlike the starter deck below.
		device.tap("button2");
		until(() -> deckId("Tiny") < 0);

		backTo(DictionariesActivity.class);
		device.tap("Installed decks");
		device.tap("Starter dictionary English-Spanish");
		// Deleting the starter deck only shows a toast and the row stays.
		device.tap("button2");
		assertEquals(app.getString(koala.my.ru.R.string.delete_default_dict_error), ShadowToast.getTextOfLatestToast());
		assertTrue(deckId("Starter dictionary English-Spanish") > 0);
	}

	@Test
	public void appLanguageIsSwitchedToPolish() {
		decksMenu();
		backTo(MainScreenActivity.class);
		device.tap("settingsButton");
		// The settings entry is found by its string resource, so the tap works whatever language
		// the UI starts in.
		device.tap(app.getString(koala.my.ru.R.string.app_language));
		assertTrue(device.top() instanceof AppLanguageSelector);
		device.tap("Polski");
		// The choice is saved as a manual override and applied to the app's resources at once,
		// back on the main screen.
		assertEquals("pl", prefs.getString("app_language_manual", ""));
		assertTrue(device.top() instanceof MainScreenActivity);
		assertEquals("pl", app.getResources().getConfiguration().locale.getLanguage());
	}

	// ----- helpers -----

	private void decksMenu() {
		// commit returns after the write, so the value is in place before launch reads it.
		prefs.edit().putBoolean("etut", false).commit();
		device.launch();
		until(() -> device.top() instanceof MainScreenActivity);
		device.tap("dictionariesButton");
		assertTrue(device.top() instanceof DictionariesActivity);
	}

	/** English-Spanish chosen already (the starter deck installed), then the online decks. */
	private void decks() {
		decksMenu();
		configured();
		device.tap("Get new deck");
		// A known free deck on screen shows the online lists have loaded.
		until(() -> device.top() instanceof DictionariesMainLists && device.find("At the market") != null);
	}

	private void configured() {
		device.tap("Get new deck");
		pair("English", "Spanish");
		// activedict above 0 means the starter deck was installed and activated; back then returns
		// to the decks menu.
		until(() -> device.top() instanceof DictionariesMainLists && prefs.getLong("activedict", -1) > 0);
		device.back();
	}

	private void openDeck(String title) {
		until(() -> device.find(title) != null);
		device.tap(title);
		assertTrue(device.top() instanceof WebDictionaryActivity);
		// button1 shows a wait label until the page's server data arrives; any other label means
		// the page is ready.
		until(() -> !text("button1").equals(app.getString(koala.my.ru.R.string.please_wait_)));
	}

	private void backTo(Class<?> screen) {
		// Pops screens until one of the given class is on top.
		while (!screen.isInstance(device.top())) {
			device.back();
		}
	}

	private String text(String id) {
		// A missing id makes find give null, so this throws instead of returning text.
		return ((TextView) device.find(id)).getText().toString();
	}

	private String deckOnServer(long webId) {
		// getdictionary without download returns the deck's JSON, read for counters such as
		// download, buy and myRate.
		return DeviceApplication.server.call("getdictionary", DeviceApplication.server.lastImei(), "dictid:" + webId + "|download:false");
	}

	private long deckId(String title) {
		// -1 when no deck has that title, so polls can test for > 0 or < 0.
		String id = column(title, "_id");
		return id == null ? -1 : Long.parseLong(id);
	}

	private String column(String title, String column) {
		DictionaryDatabaseAdapter dicts = new DictionaryDatabaseAdapter(app);
		dicts.open();
		// The first row with exactly that name is used; null when there is none.
		Cursor c = dicts.fetchAll("name = '" + title + "'");
		String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		dicts.close();
		return value;
	}

	private int words(long dictId) {
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		int n = pairs.fetchWordsCount(dictId);
		pairs.close();
		return n;
	}

	private int balance() {
		// The balance from the local billing history, not from the server.
		return new BillingBalanceHistoryAdapter(app).getBalance();
	}

	/** Lets the app run until the condition holds, for up to half a minute of real time (background work, server). */
	private void until(BooleanSupplier condition) {
		assertTrue("waited in vain", device.settleUntil(condition));
	}
}
