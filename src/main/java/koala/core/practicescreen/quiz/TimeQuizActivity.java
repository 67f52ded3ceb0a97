/*
 * Adds a timed mode to the quiz that hides the candidate words and reveals them letter by letter.
 * After the base onCreate has built the buttons, a second point counter and a LetterNumberTimer
 * are set up. chooseMode picks the plain quiz counter when the asked word's progress is below 30
 * and the timed counter otherwise. The timer's callback cuts each unanswered button's text to the
 * current letter count, using a Handler on the main thread that is paused in onPause and resumed
 * only in timed mode. After each results screen the words and mode are refreshed, and the timers
 * restart once that screen stops.
 */
package koala.core.practicescreen.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import koala.core.data.OnPointsChangedListener;
import koala.core.data.timer.PracticePoint;

public abstract class TimeQuizActivity extends QuizActivity {

	private static final int BUTTONS_COUNT = 4;
	private LetterNumberTimer letterNumberTimer;
	private PracticePoint timeQuizPoints;

	public TimeQuizActivity(float quiz_start_points, final float perfect_word_points, final float upGoal,
			final long timer_delay, final long drawLeft, final float BAD_ANSWER_POINTS, final int buttonsCount) {
		super(quiz_start_points, perfect_word_points, upGoal, timer_delay, drawLeft, BAD_ANSWER_POINTS,
				buttonsCount);
	}

	public TimeQuizActivity() {
		// Timed defaults: 10 start points, 2.5 per perfect word and -10 passed as the bad-answer
		// value; the rest match QuizActivity.
		this(10.0F, 2.5F, 100.0F, 3000L, 6000L, -10.0F, BUTTONS_COUNT);
		Log.d(toString(), "UP to for this activity: " + getUpToForThisActivity() + " Time Quiz");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs the whole QuizActivity setup first, so the buttons, the pack and quizPoints exist
		// before anything here uses them.
		super.onCreate(savedInstanceState);

		// Used instead of quizPoints whenever chooseMode finds the asked word's progress at 30 or
		// more.
		timeQuizPoints = new PracticePoint(10.0F, 2.5F);
		timeQuizPoints.setOnPointsChangedListener(new OnPointsChangedListener() {

			@Override
			public void onPointsChanged(float points) {
				if (userWillGetPoints != null) {
					userWillGetPoints.setText(String.format("%.1f ", getPracticePoint().getPoints()));
				}
			}
		});

		letterNumberTimer = new LetterNumberTimer();
		letterNumberTimer.setOnCurrentLetterNumberChanged(new OnCurrentLetterNumberChanged() {

			@Override
			public void letterNumberChanged(int currentLetterNumber) {
				for (int i = 0; i < getButtons().length; i++) {
					// Words shorter than the current count keep their last text, and clicked
					// buttons keep the pair shown after a miss; for example, at 3 letters "house"
					// shows "hou".
					if (getWordsPack().getWord(i).getRightWord().length() >= currentLetterNumber
							&& !getButtons()[i].isClicked()) {
						getButtons()[i].setText(getWordsPack().getWord(i).getRightWord()
								.subSequence(0, currentLetterNumber).toString());
					}

				}

				Log.d(toString(), "Current letter: " + currentLetterNumber);

			}
		});

		// The mode is chosen before startTimers, so the practice timer is already updated with the
		// right counter when it starts.
		chooseMode();
		startTimers();

	}

	/**
	 * Drives the reveal: after a 3000 ms wait it ticks every 300 ms, raising the letter count by
	 * one each time the cycle reaches 5, until the count reaches the longest right word in the
	 * pack.
	 */
	class LetterNumberTimer {
		private int longestWordLettersNumber;
		private Handler handler = new Handler();
		/**
		 * Starts at 5, so the first tick after creation reveals a letter at once; letters 2, 3 and
		 * 4 then appear 3.0 s, 4.8 s and 6.6 s after start.
		 */
		private int letterNumberCycle = 5;
		private int currentLetterNumber = 1;

		private OnCurrentLetterNumberChanged onCurrentLetterNumberChanged;

		// Reveals one more letter every sixth tick until the longest word is shown
		private Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Once the count reaches the longest word, the chain stops reposting itself; with
				// an empty pack the longest is 0 and nothing is revealed.
				if (getCurrentLetterNumber() < longestWordLettersNumber) {

					if (letterNumberCycle == 5) {
						setCurrentLetterNumber(getCurrentLetterNumber() + 1);
						letterNumberCycle = 0;
					} else {
						letterNumberCycle++;
					}

					handler.postDelayed(runnable, 300L);
				}
			}
		};

		void start() {
			// start does not remove pending callbacks itself, so restart and resume remove them
			// first to keep a single chain.
			handler.postDelayed(runnable, 3000L);
		}

		void restart() {
			handler.removeCallbacks(runnable);
			// Shows the first letter of each unanswered word through the callback before the new
			// chain starts.
			setCurrentLetterNumber(1);
			start();
		}

		void pause() {
			handler.removeCallbacks(runnable);
		}

		void resume() {
			// Removing before posting keeps a single callback chain; only the time mode reveals letters.
			handler.removeCallbacks(runnable);
			if (getPracticePoint() == timeQuizPoints) {
				start();
			}
		}

		int getCurrentLetterNumber() {
			return currentLetterNumber;
		}

		void measureWords() {
			// Reset to 0 so that a shorter new pack does not keep the old limit.
			longestWordLettersNumber = 0;

			for (int i = 0; i < getWordsPack().getPackSize(); i++) {
				if (longestWordLettersNumber < getWordsPack().getWord(i).getRightWord().length()) {
					longestWordLettersNumber = getWordsPack().getWord(i).getRightWord().length();
				}
			}
			Log.d(toString(), "Length: " + longestWordLettersNumber);
		}

		void setOnCurrentLetterNumberChanged(OnCurrentLetterNumberChanged onCurrentLetterNumberChanged) {
			this.onCurrentLetterNumberChanged = onCurrentLetterNumberChanged;
		}

		void setCurrentLetterNumber(int currentLetterNumber) {
			this.currentLetterNumber = currentLetterNumber;
			if (onCurrentLetterNumberChanged != null) {
				onCurrentLetterNumberChanged.letterNumberChanged(currentLetterNumber);
			}

		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Runs after the tap-hint handling in super; the reveal continues from the current letter
		// count, not from 1, after the 3000 ms wait.
		letterNumberTimer.resume();
	}

	@Override
	protected void showResultScreen() {

		super.showResultScreen();

		// The base class has already handed the answered pack to the results screen before
		// setupWords runs; the buttons and the mode are then refreshed from the current pack.
		setupWords(BUTTONS_COUNT);

		setWords();
		chooseMode();
	}

	@Override
	protected void onResultScreenStop() {

		super.onResultScreenStop();

		// Timers restart only when the results screen stops, not when it is shown.
		startTimers();

	}

	private void startTimers() {

		// The practice timer is cancelled before the optional letter restart and started again
		// after it.
		getPracticeTimer().cancel();

		// Only progress strictly above 30 restarts the reveal; lower progress leaves it paused by
		// chooseMode.
		if (getWordsPack().getCorrectWord().getProgress() > 30.0F) {
			letterNumberTimer.measureWords();
			letterNumberTimer.restart();
		}

		getPracticeTimer().start();

	}

	private void chooseMode() {
		if (getWordsPack().getCorrectWord().getProgress() < 30.0F) {
			letterNumberTimer.pause();
			setPracticePoint(quizPoints);
		} else {
			setPracticePoint(timeQuizPoints);
		}

		// Tells the practice timer which counter is now active, then shows that counter's points.
		getPracticeTimer().updateTimer(getPracticePoint());
		userWillGetPoints.setText(String.format("%.1f ", getPracticePoint().getPoints()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops posting while the activity is paused; onResume decides whether to post again.
		letterNumberTimer.pause();
	}

	@Override
	protected void restartActivity() {

		super.restartActivity();
		// The longest word is measured again before the reveal restarts from letter 1.
		letterNumberTimer.measureWords();
		letterNumberTimer.restart();
	}

}
