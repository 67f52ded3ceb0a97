package koala.core.practicescreen.results;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import koala.core.R;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;

/**
 * 
 * Class builds and fill in an Intent that is returned from practicing words
 * screen
 * 
 */
public class ResultBuilder {
	private static final String LOG_TAG = "ResultActivityBuilder";

	/** Message types */
	public static final int MESSAGE_CORRECT = 0;
	public static final int MESSAGE_WRONG = 1;
	public static final int MESSAGE_GIVE_UP = 2;

	private Intent resultIntent;

	private Context context;

	/**
	 * Instantiates a new end of test builder using default a result activity
	 * 
	 * @param contextOfTestActivity
	 *            the context of test activity
	 * @param endOfTestMode
	 *            the end of test mode
	 */
	public ResultBuilder(Context contextOfTestActivity, int endOfTestMode) {
		this(contextOfTestActivity, endOfTestMode,
				CoreKoalaApplication.resultClass);
	}

	/**
	 * Instantiates a new end of test builder
	 * 
	 * @param contextOfTestActivity
	 *            the context of test activity
	 * @param endOfTestMode
	 *            the end of test mode
	 * @param resultActivity
	 *            the result activity
	 */
	public ResultBuilder(Context contextOfTestActivity, int endOfTestMode,
			Class<?> resultActivity) {
		// Keeps the application context, so the builder does not hold on to the activity that
		// launched the test.
		this.context = contextOfTestActivity.getApplicationContext();
		resultIntent = new Intent(contextOfTestActivity, resultActivity);
		// Mode picks which parts ResultActivity fills: quiz, speech, autoquiz or exam.
		resultIntent.putExtra(ResultActivity.RESULT_MODE, endOfTestMode);
	}

	/**
	 * Adds the data that concerns scores and words displayed in ResultActivity
	 * 
	 * @param scoreGained
	 *            this is number of scorings gained by this word
	 * @param wordScored
	 *            the word scored (tested)
	 */
	public void addScoreData(float scoreGained, Word wordScored) {
		// Scores
		resultIntent.putExtra(ResultActivity.SPEECH_ENABLE_SCORES, true);
		resultIntent.putExtra(ResultActivity.SCORE_POINTS_GAINED,
				scoreGained);
		resultIntent.putExtra(ResultActivity.SCORE_POINTS_TOTAL,
				wordScored.getProgress());
		resultIntent.putExtra(ResultActivity.EXTRA_STARS_ADDED,
				wordScored.getStarsAdded());
	}

	/**
	 * Add list of words that were correctly recognized by speech recognition
	 * 
	 * @param correctSpeechAnswers
	 *            the correct speech answers
	 */
	public void addHeardWords(List<String> correctSpeechAnswers) {
		String[] array = correctSpeechAnswers
				.toArray(new String[correctSpeechAnswers.size()]);
		addHeardWords(array);
	}
	
	/**
	 * Adds the heard words.
	 * 
	 * @param correctSpeechAnswers
	 *            the correct speech answers
	 */
	public void addHeardWords(String[] correctSpeechAnswers) {
		resultIntent.putExtra(ResultActivity.SPEECH_WORDS_ARRAY,
				correctSpeechAnswers);
	}

	/**
	 * Add words for which a wrong answer was given. Wrong words are shown on
	 * the result activity screen; at most 3 are kept.
	 * 
	 * @param wrongWords
	 *            the wrong words
	 * @param wrongToPointsTotal
	 *            the wrong to points total
	 */
	public void addWrongWords(List<Word> wrongWords, float wrongToPointsTotal) {
		// There are always exactly three slots. Words past the third are dropped, and unused slots
		// stay null and are hidden on the result screen.
		String[] wrongWordsStr = new String[3];
		float[] wrongWordsStars = new float[3];
		for (int i = 0; i < wrongWords.size()
				&& i < 3; i++) {
			Word word = wrongWords.get(i);
			wrongWordsStr[i] = word.getLeftWord();
			wrongWordsStars[i] = word.getStarsAdded();
		}
		addWrongWords(wrongWordsStr, wrongToPointsTotal, wrongWordsStars);
	}

	/**
	 * Adds the wrong words.
	 * 
	 * @param wrongWords
	 *            the wrong words
	 * @param wrongToPointsTotal
	 *            the wrong to points total
	 * @param wrongWordsStars
	 *            the stars added for each wrong word
	 */
	public void addWrongWords(String[] wrongWords, float wrongToPointsTotal,
			float[] wrongWordsStars) {
		resultIntent.putExtra(ResultActivity.WRONG_WORDS_ARRAY, wrongWords);
		resultIntent.putExtra(ResultActivity.WRONG_WORD_POINTS,
				wrongToPointsTotal);
		resultIntent.putExtra(ResultActivity.EXTRA_WRONG_WORDS_STARS,
				wrongWordsStars);
	}

	/**
	 * Builds the result intent.
	 * 
	 * @param messageType
	 *            MESSAGE_CORRECT, MESSAGE_WRONG, or MESSAGE_GIVE_UP
	 * 
	 * @return the intent
	 */
	public Intent buildResultIntent(int messageType) {
		// The top message is written last, so it sets TOP_MESSAGE and MESSAGE_COLOR even when
		// nothing else was set on the builder.
		setTopMessage(messageType);
		return resultIntent;
	}

	/**
	 * Sets the top word.
	 * 
	 * @param topWord
	 *            the new top word
	 */
	public void setTopWord(String topWord) {
		resultIntent.putExtra(ResultActivity.TOP_WORD, topWord);
	}

	/**
	 * Sets the bottom word.
	 * 
	 * @param bottomWord
	 *            the new bottom word
	 */
	public void setBottomWord(String bottomWord) {
		resultIntent.putExtra(ResultActivity.BOTTOM_WORD, bottomWord);
	}

	/**
	 * Sets the top and bottom words.
	 * 
	 * @param word
	 *            the word
	 * @param dualModeBidirectionalSwitch
	 *            if true, the right word is shown on top and the left word
	 *            at the bottom
	 */
	public void setWords(Word word, boolean dualModeBidirectionalSwitch) {
		String topWord, bottomWord;
		if (dualModeBidirectionalSwitch) {
			topWord = word.getRightWord();
			bottomWord = word.getLeftWord();
			resultIntent.putExtra(ResultActivity.TOP_WORD, topWord);
			resultIntent.putExtra(ResultActivity.BOTTOM_WORD, bottomWord);

		} else {
			topWord = word.getLeftWord();
			bottomWord = word.getRightWord();
			resultIntent.putExtra(ResultActivity.TOP_WORD, topWord);
			resultIntent.putExtra(ResultActivity.BOTTOM_WORD, bottomWord);
		}

		// The image and the sentence are always taken from the word, whichever side is shown on
		// top.
		resultIntent.putExtra(ResultActivity.IMAGE, word.getImageUrl());
		resultIntent.putExtra(ResultActivity.SENTENCE,
				word.getRightSentence());

	}

	/**
	 * Sets the words with Bidirectional-mode not forced.
	 * 
	 * @param word
	 *            the word
	 */
	public void setWords(Word word) {
		setWords(word, false);
	}

	/**
	 * Set bonus points when in a row
	 * 
	 * @param bonusPoints
	 *            the bonus points
	 * @param wordsInARow
	 *            the words in a row
	 */
	public void setBonusPoints(float bonusPoints, int wordsInARow) {
		resultIntent.putExtra(ResultActivity.BONUS_SHOW, true);
		resultIntent.putExtra(ResultActivity.BONUS_POINTS, bonusPoints);
		resultIntent.putExtra(ResultActivity.BONUS_IN_ROW, wordsInARow);
	}

	/**
	 * Set whether the back key is enabled on the ResultScreen.
	 * 
	 * @param enableBackKey
	 *            the enable back key
	 */
	public void enableBackKey(boolean enableBackKey) {
		resultIntent.putExtra(ResultActivity.EXTRA_ENABLE_BACK_KEY,
				enableBackKey);
	}

	/**
	 * Disable advertising on the ResultScreen
	 */
	public void suppressAds() {
		resultIntent.putExtra(ResultActivity.EXTRA_SUPPRESS_ADS, true);
	}

	/**
	 * Sets the top message and sets text color to the corresponding message
	 * type
	 * 
	 * @param messageType
	 *            MESSAGE_CORRECT, MESSAGE_WRONG, or MESSAGE_GIVE_UP
	 */
	private void setTopMessage(int messageType) {
		String topMessage = null;
		// Stays -1 for an unknown type. ResultActivity takes only -6666 as a missing colour, so -1
		// does not count as missing, but the null message still makes it skip the top part.
		int messageColor = -1;

		switch (messageType) {
		case MESSAGE_CORRECT:
			topMessage = context.getString(R.string.excellent);
			messageColor = context.getResources().getColor(
					R.color.botle_green);
			break;
		case MESSAGE_WRONG:
			topMessage = context.getString(R.string.wrong_answer);
			messageColor = context.getResources().getColor(
					R.color.wrong_red);
			break;
		case MESSAGE_GIVE_UP:
			topMessage = context.getString(R.string.gave_up);
			messageColor = context.getResources().getColor(
					R.color.wrong_red);
			break;
		default:
			Log.e(LOG_TAG, "Unknown message type");
		}

		resultIntent.putExtra(ResultActivity.TOP_MESSAGE, topMessage);
		resultIntent.putExtra(ResultActivity.MESSAGE_COLOR, messageColor);
	}
}
