/*
 * Robolectric tests that drive the app through a Device helper: it launches the app, waits for the
 * main screen, installs a deck, makes the deck active, sets the koala's level, and opens Practice.
 * A test can then start a game. The tests tap views by id or label and let time pass with settle.
 * They then check the word's progress in memory, in the pairs table of the app's database and on
 * DeviceApplication's test server, along with stars, menus and dialogs. Two fields are shared with
 * the helpers: prefs is filled in by practice(), and serverDeck must be set before game() or
 * practice() for a test to use a downloaded deck.
 */
package koala.my.practicescreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import koala.core.GeneralActivity;
import koala.core.ReportDialogActivity;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.dictionary.AsyncDictionaryDownloader;
import koala.core.communication.AfterAsync;
import koala.core.communication.SendWordsProgress;
import koala.core.data.Word;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.database.algorithm.AlgorithmActivity;
import koala.core.database.algorithm.NewWordAvailableActivity;
import koala.core.database.dictionarypacks.StarterDictionaryPack1;
import koala.core.dictionaries.KeyboardManager;
import koala.core.dictionaries.dictionary.view.DictionaryChangerDialog;
import koala.core.facebook.FbPostActivity;
import koala.core.mainscreen.ReplaceLockScreenDialog;
import koala.core.practicescreen.TrainingActivity;
import koala.my.Koala;
import koala.my.dialog.TrainingInfoDialog;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.mainscreen.PracticeScreenActivity;
import koala.my.optionsmenu.MenuOptionsActivity;
import koala.my.ru.R;
import koala.start.Device;
import koala.start.DeviceApplication;

/** The practice jobs, from the main screen's Practice button, on the starter deck the app installs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PracticeJobsTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own Device, and serverDeck
	 * starts at 0, which means the starter deck.
	 */
	private final Device device = new Device();
	private SharedPreferences prefs;
	private long serverDeck; // a deck from the backend instead of the starter deck (its words have web ids)

	/**
	 * Launches the app and installs the English-Polish starter deck as saving that language pair
	 * does (StarterDictionaryPack1, then DictionaryChangerDialog makes it active and loads the
	 * buffer), sets the koala's level, then opens Practice from the main screen.
	 */
	private Activity practice(int level) {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// These preferences are written before launch so that start-up reads them. The ids 1 and 2
		// are the same pair that install(1, 2, ...) is given below.
		prefs.edit().putInt("nativeLangId", 1).putInt("learningLangId", 2).putBoolean("etut", false).commit();
		device.launch();
		// This polls at most 300 times, 100 ms apiece, which is 30 s of app time. If the main
		// screen never shows, the cast below fails.
		for (int i = 0; i < 300 && !(device.top() instanceof MainScreenActivity); i++) {
			device.settle(100); // the splash waits for start-up work running in the background
		}
		GeneralActivity main = (GeneralActivity) device.top();
		// The result is a web id in both branches. getDictId then turns it into the local deck id
		// that changeDict needs.
		long web = serverDeck > 0 ? serverDeck : new StarterDictionaryPack1(main).install(1, 2, main);
		DictionaryDatabaseAdapter decks = new DictionaryDatabaseAdapter(main);
		decks.open();
		if (serverDeck > 0) {
			// The download runs in the background. The local id only exists once it finishes,
			// which is why the wait comes before getDictId.
			new AsyncDictionaryDownloader(main, serverDeck, true).execute();
			until(() -> decks.getLocalIdFromWebId(serverDeck) > 0);
		}
		long deck = decks.getDictId(web);
		decks.close();
		// The callback has nothing to do. The settle(500) that follows gives the deck change and
		// the buffer load time to finish.
		DictionaryChangerDialog.changeDict(main, deck, true, new AfterAsync() {
			@Override
			public void doThisOnPostExecute() {
			}
		});
		// The level is set before the tap because the Practice menu reads it when it opens, and
		// that decides which games are locked.
		Koala.getInstance(main).setLevel(level);
		device.settle(500);
		device.tap("practiceButton");
		return device.top();
	}

	/** Opens one of the practice menu's games. */
	private TrainingActivity game(String button, int level) {
		practice(level);
		device.tap(button);
		// The result of settle(300) is cast to TrainingActivity, so a button that opens anything
		// else makes this cast fail.
		return (TrainingActivity) device.settle(300);
	}

	/** Lets background work (buffer flushes and reloads) finish until the condition holds. */
	private void until(BooleanSupplier done) {
		// This gives up silently after 50 rounds, 5 s in all. A condition that never holds shows
		// up later, as a failed assertion in the caller.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			device.settle(100);
		}
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	/**
	 * Quiz buttons are numbered 1 to 4, while the correct index runs from 0 to 3. A wrong answer
	 * takes the next index, wrapping around: with correct index 3, a right answer taps quizButton4
	 * and a wrong one taps quizButton1, since (3 + 1) % 4 = 0.
	 */
	private void answerQuiz(TrainingActivity quiz, boolean right) {
		int correct = quiz.getWordsPack().getCorrectWordIndex();
		device.tap("quizButton" + (1 + (right ? correct : (correct + 1) % 4)));
	}

	/** The word's progress as the buffer flush wrote it to the pairs table. */
	private float storedProgress(Word word) {
		SQLiteDatabase db = device.top().openOrCreateDatabase("koalalocker", 0, null);
		// Rows are matched on the word's raw left side, and the first match is used. The assertion
		// fails if the flush has not written the word yet.
		try (Cursor c = db.rawQuery("SELECT progress FROM pairs WHERE word1 = ?", new String[] { word.getRawLeftWord() })) {
			assertTrue(c.moveToFirst());
			return c.getFloat(0);
		}
	}

	@Test
	public void practiceMenuLocksWordsGameAndExamBelowLevelThree() {
		Activity menu = practice(2);
		assertTrue(menu instanceof PracticeScreenActivity);
		// A fresh starter deck has no progress yet.
		assertEquals("0.0%", text("deck_progress_textview"));
		View exam = menu.findViewById(R.id.examButtonForPracticeScreen);
		assertTrue(exam.findViewById(R.id.lock).isShown());
		device.tap("examButtonForPracticeScreen");
		assertSame(menu, device.top());
		assertEquals("Available on level 3", ((TextView) exam.findViewById(R.id.lock_info)).getText());
		assertTrue(exam.findViewById(R.id.lock_info).isShown());
		// Three seconds later, the lock icon must still be there.
		device.settle(3000);
		assertTrue(exam.findViewById(R.id.lock).isShown());
		assertNull("the lock screen is offered from level 3", device.find("lockscreen_checkbox"));

		Koala.getInstance(menu).setLevel(3);
		// Leaving the menu and opening it again makes it read the new level, which unlocks the
		// exam and shows the lock-screen checkbox.
		device.back();
		device.tap("practiceButton");
		assertFalse(device.top().findViewById(R.id.examButtonForPracticeScreen).findViewById(R.id.lock).isShown());
		device.tap("lockscreen_checkbox");
		assertTrue(device.top() instanceof ReplaceLockScreenDialog);
	}

	@Test
	public void answeredWordsProgressIsUploadedWithinHalfAnHour() {
		// With 101 set, practice() downloads that deck from the test server, so its words carry
		// web ids that uploads can refer to.
		serverDeck = 101;
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		Word word = quiz.getWordsPack().getCorrectWord();
		answerQuiz(quiz, true);
		// This advances the clock by 1,800,000 ms, so a periodic upload has time to run. The
		// server's value must then match what the local flush stored, to within 0.01.
		device.settle(30 * 60 * 1000);
		assertEquals(storedProgress(word), DeviceApplication.server.progress(DeviceApplication.server.lastImei(), word.getWebId()), 0.01f);
	}

	@Test
	public void progressSavedWhileAnUploadIsOnItsWayIsSentNextTime() throws Exception {
		serverDeck = 101;
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		Word word = quiz.getWordsPack().getCorrectWord();
		answerQuiz(quiz, true);
		// Waiting for the flush makes sent the stored value rather than 0.
		until(() -> storedProgress(word) > 0);
		float sent = storedProgress(word);
		// This subclass builds the upload as usual, then saves sent + 10 before returning it. The
		// first assertion shows that only sent arrives on this call. The second shows that the
		// later save is not lost but goes out with the next upload, half an hour on.
		assertTrue(new SendWordsProgress() {
			@Override
			public JSONObject getDiffProgress(Context ctx) throws JSONException {
				JSONObject upload = super.getDiffProgress(ctx);
				// the word's progress is saved again after the upload was read
				PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(ctx);
				pairs.open();
				// The fast update is wrapped in startFastFlushingWord and stopFastFlushingWord
				// before the adapter is closed.
				pairs.startFastFlushingWord();
				word.setProgress(sent + 10);
				pairs.updateWordFast(word);
				pairs.stopFastFlushingWord();
				pairs.close();
				return upload;
			}
		}.sendWordsProgress(quiz));
		String imei = DeviceApplication.server.lastImei();
		assertEquals(sent, DeviceApplication.server.progress(imei, word.getWebId()), 0.01f);
		device.settle(30 * 60 * 1000);
		assertEquals(sent + 10, DeviceApplication.server.progress(imei, word.getWebId()), 0.01f);
	}

	@Test
	public void timeQuizScoresAnswersIntoWordAndStars() {
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		assertTrue(quiz instanceof TimeQuizActivity);
		Word word = quiz.getWordsPack().getCorrectWord();
		assertEquals(word.getLeftWord(), text("wordToGuess"));
		int stars = Koala.getInstance(quiz).getStars();
		answerQuiz(quiz, true);
		assertEquals(word.getLeftWord(), text("result_topWord"));
		assertEquals(word.getRightWord(), text("result_bottomWord"));
		assertTrue(word.getProgress() > 0);
		// Stars rise by the whole part of the word's progress: a word that reaches 7.3 adds 7.
		assertEquals(stars + (int) word.getProgress(), Koala.getInstance(quiz).getStars());
		until(() -> storedProgress(word) > 0);
		assertEquals(word.getProgress(), storedProgress(word), 0.01);

		device.tap("result_tapScreen");
		assertTrue(device.find("quizButton1").isShown());
		answerQuiz(quiz, false);
		// After a wrong answer, the button the helper tapped shows a text with " - " in it, and
		// the points line shows -5.0.
		assertTrue(text("quizButtonText" + (1 + (quiz.getWordsPack().getCorrectWordIndex() + 1) % 4)).contains(" - "));
		assertEquals("-5.0", text("userWilGetPoints").trim());
	}

	@Test
	public void answersMoveProgressAndStarsWithinZeroToHundred() {
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		Koala koala = Koala.getInstance(quiz);
		Word word = quiz.getWordsPack().getWord(0);
		int stars = koala.getStars();
		// In the trace, 0 + 30 gives 30 and adds 30 stars. Then 30 - 50 clamps to 0 and takes back
		// only those 30. setProgress(95) leaves the stars alone, and 95 + 20 caps at 100, so only
		// 5 stars are added. Finally 50 + 10 ends at 62.
		word.updateWordProgress(quiz, 30, 100);
		assertEquals(30, word.getProgress(), 0);
		assertEquals(stars + 30, koala.getStars());
		word.updateWordProgress(quiz, -50, 100);
		assertEquals("never below 0, and only the stars the word had are lost", 0, word.getProgress(), 0);
		assertEquals(stars, koala.getStars());
		word.setProgress(95);
		word.updateWordProgress(quiz, 20, 100);
		assertEquals(100, word.getProgress(), 0);
		assertEquals(stars + 5, koala.getStars());
		word.setProgress(50);
		word.updateWordProgress(quiz, 10, 100);
		assertEquals("the second right answer in a row earns 2 more", 62, word.getProgress(), 0);

		// With fbPostWords on, a right answer on a word already at 100 starts FbPostActivity. The
		// shadow's record of started intents shows it.
		prefs.edit().putBoolean("fbPostWords", true).commit();
		word.setProgress(100);
		word.updateWordProgress(quiz, 5, 100);
		Intent post = shadowOf(quiz).getNextStartedActivity();
		assertEquals(FbPostActivity.class.getName(), post.getComponent().getClassName());
	}

	@Test
	public void wordsGameShowsItsTutorialTakesTheTracedWordAndGivesUp() {
		// Level 3 is the lowest level this test's practice menu is expected to open the words game
		// at.
		TrainingActivity game = game("wordsGameButtonForPracticeScreen", 3);
		assertTrue(game instanceof WordsGameActivity);
		assertNotNull("the in-game tutorial shows over the board", device.find("finger_view"));
		device.tap("finger_view");
		assertNull(device.find("finger_view"));

		Word word = game.getWordsPack().getCorrectWord();
		trace(game, word.getRightWord());
		assertTrue(text("translation").equalsIgnoreCase(word.getRightWord()));
		// Once the traced word appears as the translation, tapping the field submits it.
		device.tap("wordsField");
		assertEquals(word.getLeftWord(), text("result_topWord"));
		assertTrue(word.getProgress() > 0);

		device.tap("result_tapScreen");
		Word next = game.getWordsPack().getCorrectWord();
		device.tap("wordsGiveUp");
		assertEquals(next.getLeftWord(), text("result_topWord"));
		// Giving up leaves the next word's progress at 0.
		assertEquals(0, next.getProgress(), 0);
	}

	/** Traces the word with one finger over the board's letters, each next to one already taken. */
	private void trace(Activity game, String word) {
		ViewGroup board = null;
		// The three board sizes are checked in turn. The last one shown is used, and board stays
		// null if none is shown.
		for (int id : new int[] { R.id.wordsBoard3x3, R.id.wordsBoard4x4, R.id.wordsBoard5x5 }) {
			board = game.findViewById(id).isShown() ? (ViewGroup) game.findViewById(id) : board;
		}
		List<Integer> path = new ArrayList<>();
		// A path is searched for starting from cell 0, then 1, and so on, until follow finds one.
		for (int cell = 0; !follow(board, word, cell, path); cell++) {
		}
		long now = SystemClock.uptimeMillis();
		// The loop sends one event more than the path has cells. For a 3-cell path: DOWN on cell
		// 0, MOVE on cell 1, MOVE on cell 2, then UP on cell 2 again, because the index is capped
		// at the last cell.
		for (int i = 0; i <= path.size(); i++) {
			View cell = cell(board, path.get(Math.min(i, path.size() - 1)));
			int[] at = new int[2];
			cell.getLocationInWindow(at);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each event goes to the decor view at the centre of its cell, in window coordinates,
			// so it reaches whatever view lies under that point. Every event has the same
			// timestamp.
			game.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(now, now, action, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0));
		}
	}

	/**
	 * The board's children are n rows of n cells, and index cell counts them row by row. For
	 * example, with n = 4, cell 6 is row 1, column 2.
	 */
	private static View cell(ViewGroup board, int cell) {
		int n = board.getChildCount();
		return ((ViewGroup) board.getChildAt(cell / n)).getChildAt(cell % n);
	}

	/**
	 * This is a depth-first search with backtracking. It fails when the cell is already on the
	 * path, or when the cell's letter (child 1 of the cell) does not match the word's next
	 * character. It ignores case.
	 */
	private boolean follow(ViewGroup board, String word, int cell, List<Integer> path) {
		int n = board.getChildCount();
		String letter = ((TextView) ((ViewGroup) cell(board, cell)).getChildAt(1)).getText().toString();
		if (path.contains(cell) || !letter.equalsIgnoreCase(word.substring(path.size(), path.size() + 1))) {
			return false;
		}
		path.add(cell);
		// A candidate cell may touch any cell already on the path, diagonals included, and not
		// only the last one. When the add above completes the word, this loop is skipped and the
		// check below returns true.
		for (int next = 0; path.size() < word.length() && next < n * n; next++) {
			for (int k = 0; k < path.size(); k++) {
				int at = path.get(k);
				if (Math.abs(next / n - at / n) <= 1 && Math.abs(next % n - at % n) <= 1 && follow(board, word, next, path)) {
					return true;
				}
			}
		}
		if (path.size() == word.length()) {
			return true;
		}
		// On a dead end, this cell is taken off again so the caller can try another neighbour.
		path.remove(path.size() - 1);
		return false;
	}

	@Test
	public void examTakesTheAnswerFromTheLanguageKeyboardOrTheSystemOne() {
		TrainingActivity exam = game("examButtonForPracticeScreen", 3);
		assertTrue(exam instanceof ExamActivity);
		KeyboardView keyboard = (KeyboardView) device.find("keyboard");
		// Calling the activity's key listener directly stands in for touches on the keyboard view.
		KeyboardView.OnKeyboardActionListener keys = (ExamActivity) exam; // what the keyboard view tells of its keys
		// The language-letters key switches the keyboard to a layout with the Polish letters on
		// it.
		keys.onKey(KeyboardManager.KEY_LANGUAGE_LETTERS, null);
		assertTrue("the Polish letters are a key away", hasKey(keyboard.getKeyboard(), 'ą'));
		Word word = exam.getWordsPack().getWord(0);
		// Each character is sent as its own key code, so the edit text should end up holding the
		// whole answer.
		for (char c : word.getRightWord().toCharArray()) {
			keys.onKey(c, null);
		}
		assertEquals(word.getRightWord(), text("examEditText"));
		keys.onKey(KeyboardManager.KEY_DONE, null);
		device.settle(300);
		assertEquals(word.getLeftWord(), text("result_topWord"));
		assertTrue(word.getProgress() > 0);

		// The preference is set before moving on, so the next exam opens without the app's
		// keyboard view.
		prefs.edit().putBoolean("defaultKeyboard", true).commit();
		device.tap("result_tapScreen");
		exam = (TrainingActivity) device.top();
		assertNull("the system keyboard instead", device.find("keyboard"));
		int stars = Koala.getInstance(exam).getStars();
		device.tap("exam_giveup");
		Word given = exam.getWordsPack().getWord(0);
		assertEquals(given.getLeftWord(), text("result_topWord"));
		assertEquals(0, given.getProgress(), 0);
		// Giving up costs no stars.
		assertEquals(stars, Koala.getInstance(exam).getStars());
	}

	private static boolean hasKey(Keyboard keyboard, char c) {
		for (Keyboard.Key key : keyboard.getKeys()) {
			// Only the first code of each key is compared.
			if (key.codes[0] == c) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void resultScreenSpeaksReportsAndOffersAlgorithmInfo() {
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		// A deck of 60 words and a count of 9 make the coming result screen the tenth one.
		prefs.edit().putInt("active_dictionary_size", 60).putInt("resultScreenShownCount", 9).commit();
		Word word = quiz.getWordsPack().getCorrectWord();
		answerQuiz(quiz, true);
		device.tap("result_speak");
		// The speak button shows this toast when tapped.
		assertEquals("We use internet connection", ShadowToast.getTextOfLatestToast());
		device.tap("result_report_word");
		assertTrue(device.top() instanceof ReportDialogActivity);
		// The report dialog shows the pair joined by " - ".
		assertEquals(word.getLeftWord() + " - " + word.getRightWord(), text("report_word_words"));
		device.back();
		device.tap("part_result_algorithminfo"); // every 10th result, on a deck of over 50 words
		assertTrue(device.top() instanceof AlgorithmActivity);
	}

	@Test
	public void reportedWordGoesToStatsAndIsSentByLog() {
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		Word word = quiz.getWordsPack().getCorrectWord();
		device.tap("iv_header_prefs");
		device.tap("Report word");
		assertTrue(device.top() instanceof ReportDialogActivity);
		device.tap("misspell");
		device.tap("reportButton");
		assertSame("the menu closes on the report", quiz, device.top());
		SQLiteDatabase db = quiz.openOrCreateDatabase("koalalocker", 0, null);
		// The report is stored as a stats row. Its value holds the chosen reason and the word.
		try (Cursor c = db.rawQuery("SELECT value FROM stats WHERE value LIKE ?", new String[] { "%WordReport%" })) {
			assertTrue(c.moveToFirst());
			assertTrue(c.getString(0).contains("misspell") && c.getString(0).contains(word.getLeftWord()));
		}
		int sent = DeviceApplication.server.count("log");
		// The test passes if the server counts more "log" requests than it had before the
		// relaunch.
		device.launch(); // the next start sends what stats holds
		until(() -> DeviceApplication.server.count("log") > sent);
		assertTrue(DeviceApplication.server.count("log") > sent);
	}

	@Test
	public void trainingInfoShowsPointsWordAndDeckProgress() {
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		device.tap("layout_get_points");
		// The dialog is not an activity, so it is found among the device's overlays.
		until(() -> !device.overlays().isEmpty());
		assertTrue(device.overlays().get(0) instanceof TrainingInfoDialog);
		// These are the starting values on a fresh deck. Note the different precision: one decimal
		// for the word and two for the deck.
		assertEquals("0.0 %", text("userHavePoints"));
		assertEquals("0.00 %", text("userDictPoints"));
		// Points fall while the question stays unanswered. Once they are below 5, the dialog must
		// show the current value to one decimal.
		until(() -> quiz.getPracticePoint().getPoints() < 5);
		assertEquals("follows the falling points", String.format("%.1f", quiz.getPracticePoint().getPoints()), text("userWilGetPoints"));
	}

	@Test
	public void optionsMenuChangesTheTranslationDirection() {
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		device.tap("iv_header_prefs");
		assertTrue(device.top() instanceof MenuOptionsActivity);
		for (String item : new String[] { "Change dict", "Change alg", "Report word" }) {
			assertNotNull(item, device.find(item));
		}
		device.tap("Change dir");
		device.tap("PL To EN");
		assertSame(quiz, device.top());
		// PL To EN is stored as "1". The default of "0" means the assertion fails if the choice
		// was never saved.
		assertEquals("1", prefs.getString("TranslateDirection", "0"));
	}

	@Test
	public void algorithmResizesTheBuffer() {
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		device.tap("iv_header_prefs");
		device.tap("Change alg");
		assertTrue(device.top() instanceof AlgorithmActivity);
		// The starter deck holds 37 words.
		assertEquals("37 words", text("words_in_a_deck_text"));
		((Spinner) device.find("spinner1")).setSelection(1);
		device.tap("checkBox100Words");
		device.tap("doneButton");
		until(() -> device.top() == quiz);
		// The default of true means this only passes if the checkbox tap wrote false.
		assertFalse(prefs.getBoolean("sho100word", true));
		assertEquals(20, prefs.getInt("sizeOfWordsLoader", 0));
		// Both the stored loader size and the live buffer must be 20 after the algorithm screen
		// closes.
		assertEquals(20, WordsBuffer.getInstance().getWordsInBuffer());
	}

	@Test
	public void wordAtHundredPercentUnlocksTheNextOfTheDeck() {
		// The loader size is written before launch, so the buffer is loaded with 20 words.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("sizeOfWordsLoader", 20).commit();
		TrainingActivity quiz = game("quizButtonForPracticeScreen", 1);
		Word learned = WordsBuffer.getInstance().test_getWordsList().get(0);
		// With the buffer's first word set to 100, a right answer opens NewWordAvailableActivity,
		// which names that word. Tapping OK returns to the quiz.
		learned.setProgress(100);
		answerQuiz(quiz, true);
		assertTrue(device.top() instanceof NewWordAvailableActivity);
		assertEquals(learned.getLeftWord(), text("textView100Word"));
		device.tap("buttonOk");
		assertSame(quiz, device.top());
	}
}
