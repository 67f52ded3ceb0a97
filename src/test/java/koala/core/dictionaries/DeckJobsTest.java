/*
 * Covers the decks-menu jobs that create or change content: login and registration, the account's
 * deck list, creating, editing and copying decks with their sync, the word list, flash cards and
 * statistics. Most tests seed decks straight into the local tables with installDeck, then launch
 * the app through decksMenu and drive it by view ids. Sync is checked through status columns in
 * the dictionary table, 1 while a change waits and 2 once the server took it, and through the
 * server's call counts and JSON replies. The value helper backs every column lookup and gives -1
 * when no row matches.
 */
package koala.core.dictionaries;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import koala.core.data.dictionary.Dictionary;
import koala.core.database.CategoryDatabaseAdapter;
import koala.core.database.DatabaseTableAdapter;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dictionaries.dictionary.view.CopyDictionaryActivity;
import koala.core.dictionaries.editor.EditDictionaryActivity;
import koala.core.dictionaries.editor.WordEditView;
import koala.core.dictionaries.lists.DictionariesListActivity;
import koala.core.dictionaries.lists.MyDictionariesListActivity;
import koala.core.mainscreen.DictionariesActivity;
import koala.core.practicescreen.FlashCardsActivity;
import koala.core.session.LoginActivity;
import koala.core.statistic.DictionaryStatisticsActivity;
import koala.core.statistic.GeneralStatisticsActivity;
import koala.core.statistic.StatsDialog;
import koala.core.statistic.WordsStatsActivity;
import koala.my.mainscreen.MainScreenActivity;
import koala.start.Device;
import koala.start.DeviceApplication;

/**
 * The deck jobs of the decks menu, through the app: log in and register, my decks, create, edit and
 * copy a deck, word list, flash cards, Chrome plugin info and statistics, with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DeckJobsTest {
	private final Device device = new Device();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A non-empty sessionKey in these preferences is how loggedIn tells that a session exists.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void registerLogInAndLogOutFromTheHeader() {
		decksMenu();
		device.tap("MyDecksButton");
		assertTrue(device.top() instanceof LoginActivity);
		// A wrong password only shows a toast; the reply comes in the background, hence the wait.
		logIn("anna@example.com", "wrong");
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(koala.my.ru.R.string.login_failed_wrong_username_and_or_password_), ShadowToast.getTextOfLatestToast());
		assertFalse(loggedIn());

		// The same button id opens the registration form and then submits it.
		device.tap("button_register");
		device.type("register_email", "new@koala.example");
		device.type("register_password", "secret1");
		// The mismatched confirmation is caught on the phone, since mregister is called only once
		// in this test.
		device.type("register_password_confirm", "secret2");
		device.tap("button_register");
		assertEquals(app.getString(koala.my.ru.R.string.passwords_dont_match_), ShadowToast.getTextOfLatestToast());
		device.type("register_password_confirm", "secret1");
		device.tap("button_register");
		// Registration logs in and opens the account's deck list.
		until(() -> device.top() instanceof MyDictionariesListActivity);
		assertEquals(1, DeviceApplication.server.count("mregister"));
		assertTrue(loggedIn());

		// Logging out clears the session key and returns to the decks menu.
		device.tap("iv_header_logout");
		assertFalse(loggedIn());
		assertTrue(device.top() instanceof DictionariesActivity);
	}

	@Test
	public void myDecksListsTheAccountsOwnDecks() {
		decksMenu();
		device.tap("MyDecksButton");
		logIn("anna@example.com", "anna1234");
		// A deck from another language pair shows, so the account's decks of every pair are
		// listed, while a deck by another author is not.
		until(() -> device.find("Tiere") != null);
		assertTrue(device.top() instanceof MyDictionariesListActivity);
		assertNotNull(device.find("At the market"));
		assertNull("someone else's deck", device.find("Animals"));
	}

	@Test
	public void createdDeckIsSentToTheServer() {
		long id = createDeck();
		assertTrue(device.top() instanceof DictionariesListActivity);
		// Creation is sent in the background; status 2 marks it accepted.
		until(() -> status(id, "synchronize_create_status") == 2);
		Dictionary deck = dictionary(id);
		assertTrue(deck.getWebId() > 0);
		// Ownership is decided from the web id the server gave back.
		assertTrue(Dictionary.checkIfOwner(deck.getWebId(), app));
		assertTrue(myDecksOnServer().contains("\"Pets\""));
		assertTrue("Czech-Danish", myDecksOnServer().contains("\"leftLangId\":30,\"rightLangId\":32"));
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		// Every word of the new deck got its own server id back; up to 100 words are read.
		for (koala.core.data.Word w : pairs.fetchWordsFromDict(id, 100)) {
			assertTrue("word web id stored", w.getWebId() > 0);
		}
		pairs.close();
	}

	@Test
	public void offlineCreationIsSentWhenOnlineAgain() {
		decksMenu();
		// Create now leads to the login form, since creating needs an account.
		device.tap("createDeck");
		device.tap("create_deck_create_now");
		logIn("anna@example.com", "anna1234");
		// Categories arrive from the server after login, and filling the editor starts only once
		// they are stored.
		until(() -> categories() > 0);
		// With no active network the save stays local and a toast says it will sync later.
		online(false);
		long id = fillEditor("Offline");
		assertEquals(app.getString(koala.my.ru.R.string.data_will_synchronize), ShadowToast.getTextOfLatestToast());
		// A second of running confirms nothing was sent: no createdictionary call and status still
		// 1.
		device.settle(1000);
		assertEquals(0, DeviceApplication.server.count("createdictionary"));
		assertEquals(1, status(id, "synchronize_create_status"));

		// Back online, the test reopens the decks menu from the main screen, where the pending
		// deck is sent.
		online(true);
		backToMain();
		device.tap("dictionariesButton");
		until(() -> status(id, "synchronize_create_status") == 2);
		assertEquals(1, DeviceApplication.server.count("createdictionary"));
		assertTrue(myDecksOnServer().contains("\"Offline\""));
	}

	@Test
	public void ownerEditsTheDeckAndTheChangesAreSentLater() {
		installDeck("Animals", 101, "dog", "perro", "cat", "gato", "horse", "caballo", "cow", "vaca", "bird", "pajaro");
		long id = createDeck();
		until(() -> status(id, "synchronize_create_status") == 2);
		backToMain();
		device.tap("dictionariesButton");
		device.tap("InstalledDecksButton");
		device.tap("Pets");
		// Czech was chosen as native and Danish as learned in the editor, and the page lists them
		// in that order.
		assertEquals("Czech Danish", text("dict_details_lang_left") + " " + text("dict_details_lang_right"));
		device.tap("buttonEdit");
		assertTrue(device.top() instanceof EditDictionaryActivity);
		// Rows are found by their word and their buttons clicked directly; the short settle lets
		// the edit dialog open.
		wordRow("cat").getImageViewEdit().performClick();
		device.settle(300);
		device.type("dictionary_editor_word_foreign", "gatito");
		device.tap("doneButton");
		wordRow("cow").getImageViewDelete().performClick();
		device.settle(300);
		device.tap("dial_confirm");
		// An add given up with back must add nothing; the final check rejects a row whose left
		// word is ---.
		device.tap("addWordButton");
		device.back(); // a new word given up
		addWord("bird", "pajaro");
		// Saving marks the deck with update status 1 until the server takes the changes.
		device.tap("confirmButton");
		assertEquals(1, status(id, "synchronize_update_status"));

		backToMain();
		device.tap("dictionariesButton");
		until(() -> status(id, "synchronize_update_status") == 2);
		// The server's copy must hold the edit, the added word, no vaca after the deletion, and
		// the Czech-Danish ids 30 and 32.
		String deck = DeviceApplication.server.call("getdictionary", "x", "dictid:" + dictionary(id).getWebId() + "|download:false");
		assertTrue(deck, deck.contains("gatito") && deck.contains("pajaro") && !deck.contains("vaca") && !deck.contains("\"w1\":\"---\""));
		assertTrue(deck, deck.contains("\"langl\":30,\"langr\":32"));
	}

	@Test
	public void someoneElsesDeckIsCopiedNotEditedAndTheServerRefusesHisUpdate() {
		long animals = installDeck("Animals", 101, "dog", "perro", "cat", "gato", "horse", "caballo", "cow", "vaca");
		installDeck("Tiere", 201, "dog", "Hund", "cat", "Katze", "horse", "Pferd", "cow", "Kuh");
		PairsDatabaseAdapter words = new PairsDatabaseAdapter(app);
		words.open();
		words.putValue("img_url", "words/cow.png"); // a word further down with a picture: it is sent first
		words.update("dictionary = " + animals + " AND word1 = 'cow'");
		words.close();
		decksMenu();
		device.tap("InstalledDecksButton");
		device.tap("Animals");
		device.tap("buttonEdit");
		// Logging in on the way to editing; web id 101 is not the account's, so the copy screen
		// opens.
		logIn("anna@example.com", "anna1234");
		until(() -> device.top() instanceof CopyDictionaryActivity);
		device.tap("copy_deck_button");
		until(() -> device.top() instanceof EditDictionaryActivity);
		// The copy becomes the active deck, so its local id is read from activedict.
		long copy = prefs.getLong("activedict", 1);
		assertNotEquals(animals, copy);
		until(() -> status(copy, "synchronize_create_status") == 2);
		assertTrue(Dictionary.checkIfOwner(dictionary(copy).getWebId(), app));
		assertFalse(Dictionary.checkIfOwner(101, app));
		// All 4 words come across into the copy.
		assertEquals(4, pairCount(copy));
		// The copy's cow row keeps a server id of its own, and the JSON must list that id with the
		// cow entry on either side.
		long cow = value(new PairsDatabaseAdapter(app), "_web_id", "dictionary = " + copy + " AND word1 = 'cow'");
		String deck = DeviceApplication.server.call("getdictionary", "x", "dictid:" + dictionary(copy).getWebId() + "|download:false");
		assertTrue("each word keeps its own server id: " + deck, deck.matches("(?s).*\\{\"id\":" + cow + ",\"w1\":\"(cow|vaca)\".*"));
		// The copy keeps the original's title and its language ids 1 and 3 on the server.
		assertTrue(myDecksOnServer().contains("\"Animals\",\"desc\":\"\",\"leftLangId\":1,\"rightLangId\":3"));

		// a change to the original would be refused: it stays pending
		DictionaryDatabaseAdapter dicts = new DictionaryDatabaseAdapter(app);
		dicts.open();
		dicts.updateDictionaryUpdateSynchronizationStatus(animals, Dictionary.SynchronizationStatus.PENDING);
		dicts.close();
		backToMain();
		device.tap("dictionariesButton");
		// The wait proves the update was tried; the extra second lets the reply land before the
		// status is read.
		until(() -> DeviceApplication.server.count("updatedictionary") > 0);
		device.settle(1000);
		assertEquals(1, status(animals, "synchronize_update_status"));
	}

	@Test
	public void wordListFlashCardsAndChromeInfo() {
		installDeck("Animals", 101, "dog", "perro", "cat", "gato", "horse", "caballo", "cow", "vaca");
		installDeck("Tiere", 201, "mouse", "Maus", "cat", "Katze", "horse", "Pferd", "cow", "Kuh");
		decksMenu();
		device.tap("wordslistButton");
		assertNotNull(device.find("perro"));
		assertNull("only the active deck", device.find("Maus"));
		device.back();

		device.tap("flashcardsButton");
		assertTrue(device.top() instanceof FlashCardsActivity);
		assertEquals("cat", text("fiszWordTextView"));
		// The answer stays hidden until the translation button is pressed.
		assertEquals(View.INVISIBLE, device.top().findViewById(koala.my.ru.R.id.fiszAnswerTextView).getVisibility());
		device.tap("show_translation_btn");
		assertEquals("gato", text("fiszAnswerTextView"));
		assertEquals(View.VISIBLE, device.top().findViewById(koala.my.ru.R.id.fiszAnswerTextView).getVisibility());
		// The speaker only has to be tappable without breaking the screen.
		device.tap("image_speaker");
		device.tap("right_btn");
		assertEquals("cow", text("fiszWordTextView"));
		device.back();

		// words deleted after a later card was shown: the cards start at the one left
		PairsDatabaseAdapter words = new PairsDatabaseAdapter(app);
		words.open();
		// Deletes every word but horse across all decks, so only horse cards remain.
		words.delete("word1 <> 'horse'");
		words.close();
		device.tap("flashcardsButton");
		assertEquals("horse", text("fiszWordTextView"));
		device.back();

		device.tap("ChromeButton");
		assertEquals(app.getString(koala.my.ru.R.string.chrome_text), text("text_view1"));
	}

	@Test
	public void wordListAndFlashCardsOptionsChangeTheirModes() {
		installDeck("Animals", 101, "dog", "perro", "cat", "gato", "horse", "caballo", "cow", "vaca");
		installDeck("Tiere", 201, "mouse", "Maus", "cat", "Katze", "horse", "Pferd", "cow", "Kuh");
		decksMenu();
		device.tap("wordslistButton");
		device.tap("iv_header_prefs");
		// Menu items are tapped by their resource strings, whatever language the UI runs in.
		device.tap(app.getString(koala.my.ru.R.string.change_mode));
		device.tap(app.getString(koala.my.ru.R.string.wl_right_word));
		assertNotNull(device.find("perro"));
		assertNull("the left words hidden", device.find("dog"));
		device.back();

		device.tap("flashcardsButton");
		device.tap("center_btn");
		device.tap(app.getString(koala.my.ru.R.string.change_words_sequence));
		// Random is stored as mode 1.
		device.tap("Random");
		assertEquals(1, prefs.getInt("flash_cards_mode", 0));
		assertTrue(device.top() instanceof FlashCardsActivity);
	}

	@Test
	public void flashCardMarksAreStoredAndOrderTheCards() {
		long id = installDeck("Animals", 101, "dog", "perro", "cat", "gato", "horse", "caballo", "cow", "vaca");
		installDeck("Tiere", 201, "mouse", "Maus", "cat", "Katze", "horse", "Pferd", "cow", "Kuh");
		decksMenu();
		device.tap("flashcardsButton");
		device.tap("word_knowlage_good"); // cat
		// The first mark shows a toast about the card order.
		assertEquals(app.getString(koala.my.ru.R.string.flashcards_order), ShadowToast.getTextOfLatestToast());
		device.tap("right_btn");
		device.tap("word_knowlage_middle"); // cow
		device.tap("right_btn");
		device.tap("word_knowlage_bad"); // dog
		// Marks are stored as knowledge values: good 8, middle 7, bad 6, while an unmarked word
		// has 9.
		assertEquals(8, knowledge(id, "cat"));
		assertEquals(7, knowledge(id, "cow"));
		assertEquals(6, knowledge(id, "dog"));
		assertEquals(9, knowledge(id, "horse"));
		// Marking switches flash cards to mode 2.
		assertEquals(2, prefs.getInt("flash_cards_mode", 0));
		device.back();

		// mode 2: bad, unsure, known, then unmarked
		device.tap("flashcardsButton");
		// Reads the first card, then steps three times collecting each word: knowledge 6, 7, 8 and
		// 9 give dog, cow, cat, horse.
		String order = text("fiszWordTextView");
		for (int i = 0; i < 3; i++) {
			device.tap("right_btn");
			order += " " + text("fiszWordTextView");
		}
		assertEquals("dog cow cat horse", order);
	}

	@Test
	public void statisticsSumEachDecksProgressAndRepetitions() {
		long id = installDeck("Animals", 101, "dog", "perro", "cat", "gato", "horse", "caballo", "cow", "vaca");
		installDeck("Tiere", 201, "mouse", "Maus", "cat", "Katze", "horse", "Pferd", "cow", "Kuh");
		// dog gets progress 100 with 5 repetitions, cat 50 with 2; the two other words keep their
		// seeded values.
		progress(id, "dog", 100, 5);
		progress(id, "cat", 50, 2);
		decksMenu();
		device.tap("statistics_layout");
		assertTrue(device.top() instanceof DictionaryStatisticsActivity);
		// Over the 4 words: (100 + 50 + 0 + 0) / 4 = 37.5 average, 5 + 2 = 7 repetitions, and
		// summed progress 150 out of 4 × 100 = 400 stars.
		assertNotNull("average progress", device.find("37.50%"));
		assertNotNull("repetitions", device.find(app.getString(koala.my.ru.R.string.repeated) + ": 7"));
		assertNotNull("stars out of possible", device.find("150/400"));

		device.tap("Animals");
		assertTrue(device.top() instanceof WordsStatsActivity);
		assertEquals("Animals", text("title_bar_text"));
		// dog's progress of 100 is shown with two decimals.
		assertNotNull(device.find("100.00"));
		// at most 10 words are available: a word can't be taken out of training
		device.tap("checkBox");
		assertTrue(device.top() instanceof StatsDialog);
		device.tap("btn_dialog");
		// left_btn steps back through the levels: words, decks, then overall.
		device.tap("left_btn");
		assertTrue(device.top() instanceof DictionaryStatisticsActivity);
		device.tap("left_btn");
		assertTrue(device.top() instanceof GeneralStatisticsActivity);
		// Both seeded decks are counted.
		assertNotNull(device.find("2 " + app.getString(koala.my.ru.R.string.deck_plural)));
		device.back();

		// the header's statistics element
		device.tap("wordslistButton");
		device.tap("iv_header_stats");
		until(() -> device.top() instanceof WordsStatsActivity);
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

	private void backToMain() {
		while (!(device.top() instanceof MainScreenActivity)) {
			device.back();
		}
	}

	private void logIn(String email, String password) {
		device.type("login_email", email);
		device.type("login_password", password);
		device.tap("button_log_in");
	}

	private boolean loggedIn() {
		// Any non-empty session key counts as logged in.
		return prefs.getString("sessionKey", "").length() > 0;
	}

	/** Creates "Pets" (4 words) from the decks menu, logging in on the way; returns its local id. */
	private long createDeck() {
		decksMenu();
		device.tap("createDeck");
		device.tap("create_deck_create_now");
		logIn("anna@example.com", "anna1234");
		until(() -> categories() > 0);
		return fillEditor("Pets");
	}

	private long fillEditor(String title) {
		// Opens the deck details: a title, then native and learned language picked from lists.
		device.tap("dict_edit_edit");
		device.type("dictionary_editor_dictionary_title", title);
		device.tap("dictionary_editor_native_language");
		device.tap("Czech");
		device.tap("dictionary_editor_learning_language");
		device.tap("Danish");
		device.tap("doneButton");
		addWord("dog", "pes");
		addWord("cat", "kat");
		addWord("cow", "ko");
		addWord("fish", "fisk");
		device.tap("word_edit_delete"); // the empty first row
		device.tap("dial_confirm");
		// Saving creates the local row; its id is then looked up by title, -1 if none.
		device.tap("confirmButton");
		return dictionaryId(title);
	}

	private void addWord(String left, String right) {
		device.tap("addWordButton");
		device.type("dictionary_editor_word_native", left);
		device.type("dictionary_editor_word_foreign", right);
		device.tap("doneButton");
	}

	/** The row of a word, on either side: the deck page sets the words' shared direction by the native language. */
	private WordEditView wordRow(String word) {
		// Only rows currently laid out are searched, as the list's child views; a word scrolled
		// off screen is not found and the helper throws.
		ListView list = (ListView) device.find("lv");
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof WordEditView) {
				WordEditView row = (WordEditView) list.getChildAt(i);
				if (row.getLeftWord().equals(word) || row.getRightWord().equals(word)) {
					return row;
				}
			}
		}
		throw new AssertionError("no row " + word);
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	private void until(BooleanSupplier condition) {
		assertTrue("waited in vain", device.settleUntil(condition));
	}

	private void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network, or none for offline; the app sees it through the connectivity
		// service.
		shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	private String myDecksOnServer() {
		// The logged-in account's deck list as JSON, fetched with the session key.
		return DeviceApplication.server.call("getmydictionarylist", "x", "session:" + prefs.getString("sessionKey", ""));
	}

	private long installDeck(String title, int webId, String... pairs) {
		DictionaryDatabaseAdapter dicts = new DictionaryDatabaseAdapter(app);
		dicts.open();
		// Language ids 1 and 3 and a synchronized status, with the word count half the strings
		// given: 8 strings make 4 words.
		long id = dicts.addDictionary(title, "", webId, 1, 3, 1, Dictionary.SynchronizationStatus.SYNCHRONIZED, pairs.length / 2);
		dicts.close();
		PairsDatabaseAdapter words = new PairsDatabaseAdapter(app);
		words.open();
		// Strings are taken two at a time as left and right word, so their count must be even.
		for (int i = 0; i < pairs.length; i += 2) {
			words.addWord(id, pairs[i], pairs[i + 1]);
		}
		words.close();
		return id;
	}

	private void progress(long dictId, String word, double progress, int repetition) {
		PairsDatabaseAdapter words = new PairsDatabaseAdapter(app);
		words.open();
		words.putValue("progress", progress);
		words.putValue("repetition", repetition);
		// Every row of that deck with that left word is updated.
		words.update("dictionary = " + dictId + " AND word1 = '" + word + "'");
		words.close();
	}

	private long value(DatabaseTableAdapter table, String column, String where) {
		table.open();
		Cursor c = table.fetchAll(where);
		// -1 when no row matches, which status, knowledge and dictionaryId pass on.
		long value = c.moveToFirst() ? c.getLong(c.getColumnIndex(column)) : -1;
		c.close();
		table.close();
		return value;
	}

	private long status(long dictId, String column) {
		return value(new DictionaryDatabaseAdapter(app), column, "_id = " + dictId);
	}

	private long knowledge(long dictId, String word) {
		// word_knowlage holds the flash-card mark checked above.
		return value(new PairsDatabaseAdapter(app), "word_knowlage", "dictionary = " + dictId + " AND word1 = '" + word + "'");
	}

	private long dictionaryId(String title) {
		return value(new DictionaryDatabaseAdapter(app), "_id", "name = '" + title + "'");
	}

	private int categories() {
		CategoryDatabaseAdapter table = new CategoryDatabaseAdapter(app);
		table.open();
		Cursor c = table.fetchAll();
		int n = c.getCount();
		c.close();
		table.close();
		return n;
	}

	private Dictionary dictionary(long id) {
		DictionaryDatabaseAdapter dicts = new DictionaryDatabaseAdapter(app);
		dicts.open();
		Dictionary d = dicts.fetchDictionary(id);
		dicts.close();
		return d;
	}

	private int pairCount(long dictId) {
		PairsDatabaseAdapter words = new PairsDatabaseAdapter(app);
		words.open();
		// At most 100 words are read, which covers the seeded decks.
		int n = words.fetchWordsFromDict(dictId, 100).length;
		words.close();
		return n;
	}
}
