/*
 * Shows a flash-card screen that steps through word pairs from a database cursor, with the answer
 * hidden until the card area or the show-translation button is tapped. setUp loads the cursor
 * through setCursor and shows a card through setWord. Arrow clicks, held arrows (through the
 * changeWord runnable posted on a Handler) and horizontal flings all end in prevWord or nextWord,
 * which hide the answer and move the cursor. The shown position is kept in lastFlashCardsPosition
 * and written to shared preferences on pause and destroy, so the next load resumes there.
 * Knowledge buttons write a level into the current row, and the options menu returns through
 * onActivityResult to change the translation direction, switch the word order mode or reload the
 * list.
 */
package koala.core.practicescreen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.data.Word;
import koala.core.data.exceptions.EmptyCurosorException;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.optionsmenu.MenuOptionsActivity;
import koala.core.speech.ISpeechHelper;
import koala.core.views.FontFitTextView;

/**
 * Activity class for FishCards Mode
 */
public class FlashCardsActivity extends GeneralActivity implements OnClickListener,
		OnTouchListener {



	/**
	 * Maximum number of candidate transcriptions requested from the speech recognizer, which is
	 * started with VOICE_RECOGNITION_REQUEST_CODE.
	 */
	private static final int HOW_MANY_RESULTS_FROM_GOOGLE = 3;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	private static int WORDS_NUMBER = 1;
	private static final float SPEECH_POINTS = 2;
	/**
	 * Fling thresholds for onFling: distances are in pixels between the down and up events, and
	 * velocity is in pixels per second as reported by GestureDetector.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;



	// Operation tags for clickable views
	private static final int SHOW_TRANSLATION = 1;
	/**
	 * onClick and onTouch turn a view's tag back into an int with toString and parseInt, so every
	 * tag must be one of these Integers. The three knowledge values are also written as text to
	 * the word_knowlage column, and WORD_KNOWLAGE_NOT_SET stands for a row whose column is null.
	 */
	private static final int LEFT_WORD = 2;
	private static final int RIGHT_WORD = 3;
	private static final int SHOW_OPTIONS = 4;
	private static final int SPEAK = 5;
	private static final int WORD_KNOWLAGE_BAD = 6;
	private static final int WORD_KNOWLAGE_MIDDLE = 7;
	private static final int WORD_KNOWLAGE_GOOD = 8;
	private static final int WORD_KNOWLAGE_NOT_SET = 9;

	// ActivityForResult
	private int newTranslationDirection = 0;

	/**
	 * 0-based cursor position of the card last shown. It is restored from and saved to the
	 * "flashCardsLastPosition" preference, and setWord updates it only while the word order mode
	 * is not 1.
	 */
	private int lastFlashCardsPosition;
	/**
	 * True while the answer view is visible. Every word change resets it to false.
	 */
	private boolean translate;
	private Word currentWord;
	/**
	 * Word order mode read from "flash_cards_mode" and passed to fetchAllWords. Mode 1 starts from
	 * the first word instead of the saved position.
	 */
	private int currentFishCardsMode;
	/**
	 * Holds 0 or 1 once translateDirection has resolved a stored 2 at random. It is passed to
	 * Word.invertTranslation before each card is shown.
	 */
	private int translationDirection;
	private FontFitTextView wordView;
	private FontFitTextView answerView;
	private boolean dictionaryChanged;
	private boolean fishCardsModeChanged;

	private RelativeLayout textViews;
	private LinearLayout showTranslationBtn;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private ImageView optionsBtn;
	private ImageView goodKnowBtn;
	private ImageView badKnowBtn;
	private ImageView middleKnowBtn;
	private ImageView imageViewIspeech;
	// points to current word in cursor
	private Cursor cursor;
	/**
	 * Single-row cursor that is fetched again by _id for each shown word, so the knowledge level
	 * is read fresh after setWordKnowlage writes it. It is closed before each replacement and in
	 * onDestroy.
	 */
	private Cursor upToDateCursor;

	private PairsDatabaseAdapter dbPairs;
	private TextView wordCountView;
	private TextView currentWordNumberView;

	private GestureDetector gestures;
	private Handler handler;

	/**
	 * State shared by the hold-to-repeat logic: times counts runs of changeWord (capped at 5),
	 * pressed keeps it reposting, and direction picks the next word (true) or the previous one
	 * (false).
	 */
	private int times = 0;
	private Boolean pressed = true;
	private Boolean direction = false;

	// Repeats word change while an arrow button is held, speeding up over time
	Runnable changeWord = new Runnable() {
		public void run() {
			// The first run, posted at ACTION_DOWN with times 0, changes nothing, because a short
			// tap is already served by onClick. Trace of a hold: the run at 0 ms skips and reposts
			// after 500 ms; later runs change the word and repost after 400, 300 and 200 ms, and
			// from times 5 onward every 100 ms.
			if (times != 0) {
				if (direction == false) {
					prevWord();
				} else {
					nextWord();
				}
			}
			if (times < 5) {
				times++;
			}
			if (pressed) {
				handler.postDelayed(changeWord, 600 - times * 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra is put into the launching intent before super.onCreate, so it is already
		// present while the base class sets up.
		getIntent().putExtra("hide_header", true);
		super.onCreate(savedInstanceState);

		dbPairs = new PairsDatabaseAdapter(this);

		currentWord = null;
		handler = new Handler();

		SimpleOnGestureListener simpleGestureListener = new SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
				// A vertical travel over 250 px is treated as a swipe only if it stays
				// horizontally within 250 px and moves faster than 200 px/s. Such a swipe is
				// consumed but changes no word. e1 is null when the start event was not delivered.
				if (e1 == null)
					return false;
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH
							|| Math.abs(vY) < SWIPE_THRESHOLD_VELOCITY) {
						return false;
					}
				} else {
					if (Math.abs(vX) < SWIPE_THRESHOLD_VELOCITY) {
						return false;
					}

					// Horizontal branch: moving left by more than 120 px shows the next word. For
					// example, x going from 400 to 250 gives 150. Moving right by the same margin
					// shows the previous word. A fast but shorter move is still consumed without a
					// change.
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
						nextWord();
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
						prevWord();
					}
				}
				return true;
			}
		};

		// Both values are read before setUp, because setCursor uses the saved position and the
		// mode to choose where the cursor starts.
		lastFlashCardsPosition = customSharedPreference.getInt("flashCardsLastPosition", 0);
		currentFishCardsMode = customSharedPreference.getInt("flash_cards_mode", 0);

		translationDirection = Integer.parseInt(customSharedPreference.getString(
				"TranslateDirection", "0"));

		// A stored value of 2 is reset to 0 both in memory and in the preference when the activity
		// starts.
		if (translationDirection == 2) {
			customSharedPreference.edit().putString("TranslateDirection", "0").commit();
			translationDirection = 0;
		}

		translate = false;
		fishCardsModeChanged = false;
		dictionaryChanged = false;

		wordView = (FontFitTextView) findViewById(R.id.fiszWordTextView);
		answerView = (FontFitTextView) findViewById(R.id.fiszAnswerTextView);
		currentWordNumberView = (TextView) findViewById(R.id.fiszCurrentWordNumberView);
		wordCountView = (TextView) findViewById(R.id.fiszWordCountView);

		textViews = (RelativeLayout) findViewById(R.id.textViews);
		textViews.setTag(SHOW_TRANSLATION);
		textViews.setOnClickListener(this);

		gestures = new GestureDetector(this, simpleGestureListener);
		// Routes every touch on the card area through the gesture detector, whose listener above
		// turns horizontal flings into word changes.
		textViews.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestures.onTouchEvent(event);
			}
		});

		showTranslationBtn = (LinearLayout) findViewById(R.id.show_translation_btn);
		showTranslationBtn.setTag(SHOW_TRANSLATION);
		showTranslationBtn.setOnClickListener(this);

		optionsBtn = (ImageView) findViewById(R.id.center_btn);
		optionsBtn.setTag(SHOW_OPTIONS);
		optionsBtn.setOnClickListener(this);

		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setTag(LEFT_WORD);
		leftBtn.setOnClickListener(this);
		// The arrows get both listeners. onTouch drives the hold-to-repeat runnable and returns
		// false, so the same press also reaches onClick for a single step.
		leftBtn.setOnTouchListener(this);

		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setTag(RIGHT_WORD);
		rightBtn.setOnClickListener(this);
		rightBtn.setOnTouchListener(this);

		goodKnowBtn = (ImageView) findViewById(R.id.word_knowlage_good);
		goodKnowBtn.setTag(WORD_KNOWLAGE_GOOD);
		goodKnowBtn.setOnClickListener(this);
		// The knowledge buttons also get the touch listener, but onTouch has no case for their
		// tags and returns false, so only onClick acts on them.
		goodKnowBtn.setOnTouchListener(this);

		badKnowBtn = (ImageView) findViewById(R.id.word_knowlage_bad);
		badKnowBtn.setTag(WORD_KNOWLAGE_BAD);
		badKnowBtn.setOnClickListener(this);
		badKnowBtn.setOnTouchListener(this);

		middleKnowBtn = (ImageView) findViewById(R.id.word_knowlage_middle);
		middleKnowBtn.setTag(WORD_KNOWLAGE_MIDDLE);
		middleKnowBtn.setOnClickListener(this);
		middleKnowBtn.setOnTouchListener(this);

		imageViewIspeech = (ImageView) findViewById(R.id.image_speaker);
		imageViewIspeech.setTag(SPEAK);
		imageViewIspeech.setOnClickListener(this);

		// setUp loads the cursor and shows a card, or finishes the activity when the word list is
		// empty.
		setUp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here, so that onResume reads back this position, or 0 where a screen on top
		// reset it.
		customSharedPreference.edit().putInt("flashCardsLastPosition", lastFlashCardsPosition).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The speech helper is initialised on every resume, ahead of any SPEAK click calling
		// ISpeechHelper.speak.
		ISpeechHelper.initialize(this);

		if (dictionaryChanged) {
			customSharedPreference.edit().putInt("flashCardsLastPosition", 0).commit();
			setUp();
			dictionaryChanged = false;
		}

		// Reads back the position saved in onPause, or the 0 written just above, so a screen that
		// changed the preference while on top takes effect.
		lastFlashCardsPosition = customSharedPreference.getInt("flashCardsLastPosition", 0);
	}

	@Override
	protected void onDestroy() {
		// Clearing pressed and removing pending callbacks stops changeWord from reposting itself
		// after the activity is gone.
		pressed = false;
		handler.removeCallbacks(changeWord);
		if (cursor != null) {
			cursor.close();
		}
		if (upToDateCursor != null) {
			upToDateCursor.close();
		}
		customSharedPreference.edit().putInt("flashCardsLastPosition", lastFlashCardsPosition)
				.commit();
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tags are boxed Integers from setTag(int). toString followed by parseInt recovers the
		// constant.
		String operation = v.getTag().toString();
		int op = Integer.parseInt(operation);
		switch (op) {
		case LEFT_WORD:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				direction = false;
				pressed = true;
				// Posted without delay, so the first run happens on the next looper pass.
				// changeWord sets the timing after that.
				handler.post(changeWord);
				break;
			// ACTION_CANCEL is handled like ACTION_UP, so a cancelled press also stops the
			// repeating runnable.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				pressed = false;
				times = 0;
				handler.removeCallbacks(changeWord);
				break;
			}
			break;

		case RIGHT_WORD:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				direction = true;
				pressed = true;
				handler.post(changeWord);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				pressed = false;
				times = 0;
				handler.removeCallbacks(changeWord);
				break;
			}
			break;
		}
		// Returning false leaves the event to the view's own handling, so clicks on these buttons
		// still fire.
		return false;
	}

	public void onClick(View v) {

		String operation = v.getTag().toString();
		int op = Integer.parseInt(operation);
		switch (op) {
		case SHOW_TRANSLATION:
			translationClickHandler();
			break;

		case LEFT_WORD:
			prevWord();
			break;

		case RIGHT_WORD:
			nextWord();
			break;

		case SHOW_OPTIONS:

			// The menu result comes back to onActivityResult under request code 5824. currentWord
			// is set here once setUp has shown a card.
			startActivityForResult(MenuOptionsActivity.createMenuOptionsIntent(this, new int[] {
					1, 2, 4, 32 }, currentWord.getLeftWord(),
					currentWord.getRightWord()), 5824);
			break;

		case WORD_KNOWLAGE_GOOD:
			setWordKnowlage(WORD_KNOWLAGE_GOOD);
			break;

		case WORD_KNOWLAGE_BAD:
			setWordKnowlage(WORD_KNOWLAGE_BAD);
			break;

		case WORD_KNOWLAGE_MIDDLE:
			setWordKnowlage(WORD_KNOWLAGE_MIDDLE);
			break;

		case SPEAK:
			// The offline check only shows a toast; speak is called either way.
			if (!Utilities.isOnline(this, false)) {
				Toast.makeText(this, R.string.you_need_internet_connection, Toast.LENGTH_SHORT)
						.show();
			}
			ISpeechHelper.speak(this, currentWord.getRightWord());
			break;

		default:

			break;
		}
	}

	/** setUp fishcards activity */
	private void setUp() {
		try {
			// setCursor throws when the query returns no rows, after it has already assigned the
			// cursor, so the catch can close it before finishing.
			setCursor(currentFishCardsMode);
			setWord(true);

		} catch (EmptyCurosorException e) {
			cursor.close();
			ExceptionResolver
					.reportExceptionAndShowMsg(
							e,
							"Cursor size was <= 0 i shouldn't be here! I exit flashcards simply",
							true);
			finish();
		}
	}

	/** setPrevWord also update cursor */
	private void prevWord() {
		// The answer is hidden before the move, so each new card starts with only the question
		// word showing.
		translate = false;
		showTranslation();
		setWord(false);
	}

	/** setNextWord also update cursor */
	private void nextWord() {
		translate = false;
		showTranslation();
		setWord(true);
	}

	/** showTranslation when clicked */
	private void translationClickHandler() {
		// Each tap on the card area or the show-translation button flips the answer between shown
		// and hidden.
		translate = !translate;
		showTranslation();
	}

	/**
	 * Fire an intent to start the speech recognition activity.
	 */
	private void startVoiceRecognitionActivity() {

		// Asks the recognizer for up to three free-form results in en-GB.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please say the word");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, HOW_MANY_RESULTS_FROM_GOOGLE);
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/** sets TextViews to dependence on boolean value */
	private void showTranslation() {
		// INVISIBLE hides the answer but keeps its space in the layout.
		if (translate) {
			answerView.setVisibility(View.VISIBLE);
		} else {
			answerView.setVisibility(View.INVISIBLE);
		}
	}

	/** set Cursor depend on Sequence */
	private void setCursor(int wordsOrder) throws EmptyCurosorException {

		// The previous cursor is closed first, so reloads through setUp or a mode change do not
		// leave it open.
		if (this.cursor != null) {
			this.cursor.close();
		}
		dbPairs.open();
		this.cursor = dbPairs.fetchAllWords(wordsOrder);
		dbPairs.close();

		if (this.cursor.getCount() > 0) {
			wordCountView.setText("" + this.cursor.getCount());
			if (wordsOrder != 1) {
				// Parks the cursor one row before the saved position, because the setWord(true)
				// that follows calls moveToNext. With 10 rows, a saved 5 is parked at 4 and shown
				// at 5, a saved 0 is parked at -1 and shown at 0, and a saved 12 is clamped to 9,
				// parked at 8 and shown at 9. In mode 1 the new cursor stays before the first row,
				// so the first word is shown.
				this.cursor.moveToPosition(Math.min(lastFlashCardsPosition,
						this.cursor.getCount() - 1) - 1);
			}
		} else {
			throw new EmptyCurosorException();
		}
	}

	/** set next word */
	private void setWord(boolean next) {

		// Reload the cursor when the flash cards mode was changed
		if (fishCardsModeChanged) {
			fishCardsModeChanged = false;
			try {
				setCursor(currentFishCardsMode);
			} catch (EmptyCurosorException e) {
				cursor.close();
				ExceptionResolver
						.reportExceptionAndShowMsg(
								e,
								"Cursor size was <= 0 i shouldn't be here! I exit flashcards simply",
								true);
				finish();
			}
		}

		if (next) {
			// A failed move leaves the cursor after the last row or before the first. It is moved
			// back onto the end row and the method returns without redrawing, so the current card
			// stays.
			if (!this.cursor.moveToNext()) {
				this.cursor.moveToLast();
				return;
			}
		} else {
			if (!this.cursor.moveToPrevious()) {
				this.cursor.moveToFirst();
				return;
			}
		}
		// Edge detection
		if (this.cursor.isLast() || this.cursor.isAfterLast()) {
			this.cursor.moveToLast();
			rightBtn.setVisibility(View.INVISIBLE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
		}

		if (this.cursor.isFirst() || this.cursor.isBeforeFirst()) {
			this.cursor.moveToFirst();
			leftBtn.setVisibility(View.INVISIBLE);
		} else {
			leftBtn.setVisibility(View.VISIBLE);
		}

		// The card is built from the word1 and word2 columns of the current row.
		// Word.invertTranslation is called with the resolved direction before the left and right
		// words are read for display.
		this.currentWord = new Word(this.cursor.getString(this.cursor
				.getColumnIndex("word1")), this.cursor.getString(this.cursor
				.getColumnIndex("word2")));

		// The direction is read again for each word, so with the preference at 2 each card gets
		// its own random direction.
		translateDirection();

		Word.invertTranslation(translationDirection);
		wordView.setText(this.currentWord.getLeftWord());
		answerView.setText(this.currentWord.getRightWord());

		// The displayed number is 1-based: cursor position 0 shows "1".
		currentWordNumberView.setText(String.format("%d", this.cursor.getPosition() + 1));

		// The level is read through a fresh single-row query rather than from this cursor.
		setWordKnowlageButton(getWordKnowlage());

		// Mode 1 never saves a position, which matches setCursor ignoring the saved position in
		// that mode.
		if (currentFishCardsMode != 1) {
			lastFlashCardsPosition = this.cursor.getPosition();
		}
	}
	
	private void translateDirection() {
		translationDirection = Integer.parseInt(customSharedPreference.getString(
				"TranslateDirection", "0"));

		if (translationDirection == 2) {
			Random rand = new Random();
			// The lowest bit of a random int picks 0 or 1 with equal chance.
			if ((rand.nextInt() & 1) == 0) {
				translationDirection = 0;
			} else {
				translationDirection = 1;
			}
		}
	}

	/** Retrive information from Activities */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 5824:

			// Only this result code reads the extra, with the current direction as the default, so
			// a missing extra changes nothing. The card text is redrawn without moving the cursor.
			if (resultCode == 182781) {

				newTranslationDirection = data.getIntExtra("newTranslationDirection",
						translationDirection);

				if (translationDirection != newTranslationDirection) {
					translationDirection = newTranslationDirection;

					// Update current word with new direction
					Word.invertTranslation(translationDirection);
					wordView.setText(currentWord.getLeftWord());
					answerView.setText(currentWord.getRightWord());
				}
			}

			else if (resultCode == 982391) {

				// The new mode is read from preferences, not from the intent. setUp reloads the
				// cursor only when the mode differs, starting at lastFlashCardsPosition.
				int newCurrentFishCardsMode = customSharedPreference.getInt("flash_cards_mode", 0);

				// check if modes are different
				if (newCurrentFishCardsMode != currentFishCardsMode) {
					currentFishCardsMode = newCurrentFishCardsMode; 
					setUp();					
				}
			}

			else if (resultCode == 194875) {
				// Reloads the cursor and shows the card at the saved position without checking any
				// preference.
				setUp();
			}
			break;
		}

	}

	/**
	 * Set the current word knowledge level
	 * 
	 * @param knowlageLevel
	 */
	private void setWordKnowlage(int knowlageLevel) {

		// The cursor is moved back onto a row before its _id is read for the update.
		if (this.cursor.isAfterLast()) {
			this.cursor.moveToLast();
		}

		if (this.cursor.isBeforeFirst()) {
			this.cursor.moveToFirst();
		}

		Toast.makeText(this, getString(R.string.flashcards_order), Toast.LENGTH_SHORT).show();
		// Resets the saved position and stores mode 2 in preferences. The currentFishCardsMode
		// field and the loaded cursor are left unchanged, so the new order applies only where the
		// preference is read again, such as onCreate.
		lastFlashCardsPosition = 0;

		if (currentFishCardsMode != 2) {
			customSharedPreference.edit()
					.putInt("flash_cards_mode", 2).commit();
		}

		// A local adapter, separate from the field, is opened for this write. The level is stored
		// as the text of the constant, for example "8" for good, in the row matching the current
		// cursor's _id.
		PairsDatabaseAdapter dbPairs = new PairsDatabaseAdapter(this);
		dbPairs.open();
		dbPairs.putValue("word_knowlage", Integer.toString(knowlageLevel));

		dbPairs.update("_id" + "="
				+ this.cursor.getString(this.cursor.getColumnIndex("_id")));
		dbPairs.close();

		// The buttons are set from the chosen level directly instead of re-reading the row.
		setWordKnowlageButton(knowlageLevel);
	}

	/** Read word knowlage level from cursor for saved cursor position */
	private int getWordKnowlage() {
		updateCursor();
		int knowlageLevel;

		PairsDatabaseAdapter dbPairs = new PairsDatabaseAdapter(this);
		dbPairs.open();
		// A null column means no level was ever set and maps to WORD_KNOWLAGE_NOT_SET. Any other
		// value is parsed as an int.
		if (upToDateCursor.getString(upToDateCursor
				.getColumnIndex("word_knowlage")) != null) {
			knowlageLevel = Integer.parseInt(upToDateCursor.getString(upToDateCursor
					.getColumnIndex("word_knowlage")));
		} else {
			knowlageLevel = WORD_KNOWLAGE_NOT_SET;
		}

		dbPairs.close();

		return knowlageLevel;
	}

	/** Set word knowlage buttons */
	private void setWordKnowlageButton(int knowlageLevel) {
		switch (knowlageLevel) {
		case WORD_KNOWLAGE_NOT_SET:
		// Values other than WORD_KNOWLAGE_BAD, WORD_KNOWLAGE_MIDDLE and WORD_KNOWLAGE_GOOD fall
		// through to default, which shows all three buttons unselected.
		default:
			goodKnowBtn.setImageResource(R.drawable.word_knowlage_good);
			badKnowBtn.setImageResource(R.drawable.word_knowlage_bad);
			middleKnowBtn.setImageResource(R.drawable.word_knowlage_middle);
			break;

		case WORD_KNOWLAGE_BAD:
			goodKnowBtn.setImageResource(R.drawable.word_knowlage_good);
			badKnowBtn.setImageResource(R.drawable.word_knowlage_bad_selected);
			middleKnowBtn.setImageResource(R.drawable.word_knowlage_middle);
			break;

		case WORD_KNOWLAGE_MIDDLE:
			goodKnowBtn.setImageResource(R.drawable.word_knowlage_good);
			badKnowBtn.setImageResource(R.drawable.word_knowlage_bad);
			middleKnowBtn.setImageResource(R.drawable.word_knowlage_middle_selected);
			break;

		case WORD_KNOWLAGE_GOOD:
			goodKnowBtn.setImageResource(R.drawable.word_knowlage_good_selected);
			badKnowBtn.setImageResource(R.drawable.word_knowlage_bad);
			middleKnowBtn.setImageResource(R.drawable.word_knowlage_middle);
			break;
		}
		goodKnowBtn.refreshDrawableState();
		badKnowBtn.refreshDrawableState();
		middleKnowBtn.refreshDrawableState();
	}

	/** Create new cursor to compare data */
	private void updateCursor() {
		PairsDatabaseAdapter dbPairs = new PairsDatabaseAdapter(this);
		dbPairs.open();

		if (upToDateCursor != null) {
			upToDateCursor.close();
		}

		// The query selects the single row with the current cursor's _id. moveToFirst puts the new
		// cursor on that row before getWordKnowlage reads it.
		upToDateCursor = dbPairs.fetchAll("_id"
				+ "="
				+ this.cursor.getString(this.cursor.getColumnIndex("_id")));

		upToDateCursor.moveToFirst();
		dbPairs.close();
	}

	@Override
	protected void setContentView() {
		// Gives this screen the flash_cards_activity layout through the base class's no-argument
		// hook.
		setContentView(R.layout.flash_cards_activity);
	}
}
