/*
 * Runs a speak-the-translation drill: one word from the shared WordsBuffer is shown, the system
 * speech recognizer is launched, and its guesses are checked against the word's other side. A
 * Handler-driven SpeechRunnable lowers the points on offer every 100 ms while the user hesitates.
 * earnedPoints is shared by the countdown, the click handler and the result handling. Each
 * attempt's outcome goes to a ResultBuilder-made result activity, and the newWord flag makes
 * showRandomWord run only after that activity returns OK.
 */
package koala.core.practicescreen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.buffor.WordsPack;
import koala.core.data.exceptions.LessWordsInBufferException;
import koala.core.data.exceptions.NoDictionaryFoundException;
import koala.core.data.exceptions.NotEnoughUniqeWordsException;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.practicescreen.results.ResultBuilder;
import koala.core.views.FontFitTextView;

public abstract class SpeechToTextActivity extends GeneralActivity implements View.OnClickListener {

	/**
	 * Number of recognizer guesses requested, and the length the guess list is padded to before it
	 * is shown as heard words.
	 */
	private static final int HOW_MANY_RESULTS_FROM_GOOGLE = 3;

	private static int WORDS_NUMBER = 1; // how many words to train on one go on
											// one page

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	public static final int REQUEST_RESULT_CODE = 1508;

	/**
	 * The single-word pack being drilled; it is replaced only in showRandomWord, so a first wrong
	 * answer keeps the same word.
	 */
	private WordsPack currentWordToCheck;
	private FontFitTextView wordToGuess;

	/**
	 * Points on offer for the current word: reset to 10 per word, lowered by the countdown, and
	 * overwritten with fixed values on give-up (-10), a second-try hit (2.5) or a second miss
	 * (-5).
	 */
	private float earnedPoints;

	private TextView pointsTextView;
	private TextView progressTextView;

	private String savedTranslateDirection;
	/**
	 * Wrong recognitions for the current word; reaching MAX_NUMBER_OF_TRIES ends the word as
	 * failed.
	 */
	private int numberOfTries = 0;

	public final static String UNKNOWN_WORD = "???";

	private final int MAX_NUMBER_OF_TRIES = 2;

	private SpeechRunnable task;

	/**
	 * Created with the activity on the main thread, so the countdown runs there and may update
	 * views directly.
	 */
	private Handler handler = new Handler();
	/**
	 * Set when the current word is finished, so a new word is drawn only after the result screen
	 * returns OK.
	 */
	private boolean newWord = false;

	public SpeechToTextActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		numberOfTries = 0;

		progressTextView = (TextView) findViewById(R.id.userHavePoints);
		pointsTextView = (TextView) findViewById(R.id.userWilGetPoints);
		wordToGuess = (FontFitTextView) findViewById(R.id.word);
		task = new SpeechRunnable();

		Button speakButton = (Button) findViewById(R.id.recordButton);
		Button giveUpButton = (Button) findViewById(R.id.giveUpButton);
		giveUpButton.setOnClickListener(this);
		// Check to see if a recognition activity is present
		PackageManager pm = getPackageManager();
		// Asks the package manager for any activity that handles the speech-recognition intent;
		// with none, the speak button is disabled rather than left to fail on click.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			speakButton.setOnClickListener(this);
		} else {
			speakButton.setEnabled(false);
			Toast.makeText(this, "Recognizer not present", Toast.LENGTH_LONG).show();
		}
		try {
			DictionaryDatabaseAdapter dicts = new DictionaryDatabaseAdapter(this);
			dicts.open();
			if (dicts.getDictLeftLang(customSharedPreference.getLong("activedict", 1)) != 1) {
				dicts.getDictRightLang(customSharedPreference.getLong("activedict", 1));
			}
		} catch (NoDictionaryFoundException e) {
			e.printStackTrace();
		}
		// Draws the first word; this also starts the countdown.
		showRandomWord();

	}

	@Override
	protected void onResume() {
		handler.removeCallbacks(task);
		// The tick counter is kept, so the countdown continues from where it stopped on every
		// resume.
		handler.postDelayed(task, 100);
		super.onResume();

	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(task);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(task);
		super.onDestroy();
		WordsBuffer.getInstance().dissmisDialog();
		
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recordButton) {
			startVoiceRecognitionActivity();

			// Freezes the countdown while the recognizer is in front, so the points on offer keep
			// their value at the moment of speaking.
			handler.removeCallbacks(task);
		}
		else if (v.getId() == R.id.giveUpButton) {
			// Giving up always costs a flat 10 points, whatever the countdown showed.
			earnedPoints = -10;
			currentWordToCheck.giveUp(earnedPoints);
			float earned_points = currentWordToCheck.getCorrectWord().getProgress();
			if (earned_points <= 0)
				;
			ResultBuilder rab = new ResultBuilder(this, 1);

			rab.addScoreData(earnedPoints, currentWordToCheck.getCorrectWord());
			rab.setWords(currentWordToCheck.getCorrectWord());
			Intent i = rab.buildResultIntent(2);
			startActivityForResult(i, REQUEST_RESULT_CODE);
			newWord = true;
		}
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The rest of these extras ask for British English free-form recognition with at most
		// HOW_MANY_RESULTS_FROM_GOOGLE guesses.
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please say the word");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, HOW_MANY_RESULTS_FROM_GOOGLE);
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Handle the results from the voice recognition activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			// Populate the wordsList with the String values the recognition
			// engine thought it heard
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			ResultBuilder rab = new ResultBuilder(this, 1);
			// The spoken word must be the right-hand side when the dictionary's right language is
			// 1, and the left-hand side otherwise; showRandomWord displays the opposite side.
			if (WordsBuffer.getInstance().getDictionaryRightLang() == 1) {
				rab.setWords(currentWordToCheck.getCorrectWord());
			}
			else {
				rab.setWords(currentWordToCheck.getCorrectWord(), false);
			}

			boolean answerIsCorrect = false;
			// A single case-insensitive exact match among the guesses counts as correct.
			for (String word : matches) {
				Log.i("VoiceRecognition", "I have from google: " + word);
				if (WordsBuffer.getInstance().getDictionaryRightLang() == 1) {
					if (currentWordToCheck.getCorrectWord().getRightWord().equalsIgnoreCase(word)) {
						answerIsCorrect = true;
						break;
					}
				}
				else {
					if (currentWordToCheck.getCorrectWord().getLeftWord().equalsIgnoreCase(word)) {
						answerIsCorrect = true;
						break;
					}
				}

			}
			// Pads the guess list with empty strings to three entries, e.g. one guess becomes
			// [guess, "", ""], so the result screen always gets three heard words.
			for (int i = matches.size(); i < HOW_MANY_RESULTS_FROM_GOOGLE; i++) {
				matches.add("");
			}
			if (answerIsCorrect) {
				Log.i(toString(), "Number of Tries: " + numberOfTries);
				// A hit on the second attempt earns a fixed 2.5; a first-attempt hit keeps
				// whatever the countdown left.
				if (numberOfTries == 1)
					earnedPoints = 2.5f;
				float earned_points = currentWordToCheck.getCorrectWord().getProgress() + earnedPoints;
				rab.addScoreData(earnedPoints, currentWordToCheck.getCorrectWord());
				if (currentWordToCheck.getCorrectWord().hasBonusPoints()) {
					rab.setBonusPoints(currentWordToCheck.getCorrectWord().getBonusPoints(),
							currentWordToCheck.getCorrectWord().getInRow());
				}
				Intent i = rab.buildResultIntent(0);
				startActivityForResult(i, REQUEST_RESULT_CODE);
				currentWordToCheck.answer(0, earnedPoints, -5.0f);

				newWord = true;

			}
			else {
				numberOfTries++;
				// With MAX_NUMBER_OF_TRIES at 2, only the first miss lands here: the heard words
				// are shown with UNKNOWN_WORD, newWord stays false, and the same word is asked
				// again.
				if (numberOfTries < MAX_NUMBER_OF_TRIES) {
					rab.addHeardWords(matches);
					rab.setBottomWord(UNKNOWN_WORD);
					Intent i = rab.buildResultIntent(1);
					startActivityForResult(i, REQUEST_RESULT_CODE);
				}
				else {
					earnedPoints = -5.0f;
					currentWordToCheck.answer(0, earnedPoints, -5.0f);
					float earned_points = currentWordToCheck.getCorrectWord().getProgress();
					if (earned_points <= 0)
						;
					rab.addHeardWords(matches);
					rab.addScoreData(earnedPoints, currentWordToCheck.getCorrectWord());
					Intent i = rab.buildResultIntent(1);
					startActivityForResult(i, REQUEST_RESULT_CODE);
					newWord = true;
				}
			}
		}
		else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_CANCELED && numberOfTries == 0) {
			handler.removeCallbacks(task);
			handler.postDelayed(task, 100);
		}

		// Once the result screen closes with OK, a finished word is replaced; the flag is cleared
		// either way.
		if (requestCode == REQUEST_RESULT_CODE && resultCode == RESULT_OK) {
			if (newWord)
				showRandomWord();
			newWord = false;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showRandomWord() {
		// The saved "TranslateDirection" preference is forced to "0" only while the word is
		// fetched, then restored, so this screen does not change the stored setting.
		savedTranslateDirection = customSharedPreference.getString("TranslateDirection", "0");
		customSharedPreference.edit().putString("TranslateDirection", "" + 0).commit();
		try {
			// On a shortage of words the exceptions still supply a usable pack through
			// resolveException.
			currentWordToCheck = WordsBuffer.getInstance().getWords(this, 1, 100.0f);
		} catch (LessWordsInBufferException e) {
			currentWordToCheck = e.resolveException();
			e.displayToast(this);
		} catch (NotEnoughUniqeWordsException e) {
			currentWordToCheck = e.resolveException();
		}
		if (WordsBuffer.getInstance().getDictionaryRightLang() == 1) {
			wordToGuess.setText(currentWordToCheck.getCorrectWord().getLeftWord());
		}
		else {
			wordToGuess.setText(currentWordToCheck.getCorrectWord().getRightWord());
		}
		customSharedPreference.edit().putString("TranslateDirection", savedTranslateDirection).commit();
		numberOfTries = 0;
		earnedPoints = 10.0f;
		handler.removeCallbacks(task);
		// restart() zeroes the tick counter, so each new word gets the full countdown from 10.
		handler.postDelayed(task.restart(), 100);

		String pointsFormatted = String.format("%.1f ", currentWordToCheck.getCorrectWord().getProgress());
		progressTextView.setText(pointsFormatted);
		pointsTextView.setText("+10%");

	}

	/**
	 * Each run lowers the points by 0.1 and reschedules itself after 100 ms; at 51 ticks, with 10
	 * points falling to about 4.9, it sets them to 5.0 and stops rescheduling.
	 */
	private class SpeechRunnable implements Runnable {
		private int howMuchRunned = 0;

		@Override
		public void run() {
			// A run with the counter already past 50, for example one posted by onResume, only
			// sets the floor value again.
			if (howMuchRunned > 50) {
				earnedPoints = 5.0f;
				setUserWillGetPoints();
			}
			else {
				howMuchRunned++;
				earnedPoints -= 0.1f;
				setUserWillGetPoints();
				handler.postDelayed(this, 100);
			}
		}

		public SpeechRunnable restart() {
			howMuchRunned = 0;
			return this;
		}
	}

	private void setUserWillGetPoints() {
		pointsTextView.setText(String.format("%.1f ", earnedPoints));
	}

}
