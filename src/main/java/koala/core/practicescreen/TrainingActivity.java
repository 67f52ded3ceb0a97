/*
 * Base class for timed practice screens: builds a words pack from the shared WordsBuffer, keeps a
 * PracticeTimer running on a PracticePoint, and tracks time spent through TimeTracker. Subclasses
 * supply the layout through setContentView, which must contain the result flipper and results
 * screen looked up afterwards. A practiceTimer must be set before onCreate, as the longer
 * constructor does, since onCreate resumes it. The timer is paused and resumed around lifecycle
 * pauses under the control of two flags.
 */
package koala.core.practicescreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ViewFlipper;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.buffor.WordsPack;
import koala.core.communication.AfterAsync;
import koala.core.data.exceptions.LessWordsInBufferException;
import koala.core.data.exceptions.NotEnoughUniqeWordsException;
import koala.core.data.timer.PracticePoint;
import koala.core.data.timer.PracticeTimer;
import koala.core.speech.ISpeechHelper;
import koala.core.statistic.TimeTracker;
import koala.core.statistic.UserStatsManager;
import koala.core.views.ResultsScreen;

public abstract class TrainingActivity extends GeneralActivity {

	protected static final int REQUEST_SHOW_RESULT = 3434334;

	public static final int TRAINING_MENU_ITEMS = 43;

	private WordsPack wordsPack;
	private PracticePoint practicePoint;
	private PracticeTimer practiceTimer;

	protected ResultsScreen resultsScreen;

	/**
	 * Arms a timer pause for the next onPause; onPause clears it, so only one pause is honoured
	 * per pausePointsOnNextFocusLoss(true) call.
	 */
	private boolean stopPointsOnNextPause = true;
	/**
	 * Records that onPause stopped the timer, so onResume restarts only a timer it stopped itself.
	 */
	private boolean pointsPausedByPause = false;

	private final float UP_TO_FOR_THIS_ACTIVITY;
	private final float BAD_ANSWER_POINTS;
	private final int NUMBER_OF_WORDS;
	private TimeTracker timeTracker;
	private UserStatsManager userStatsManager;

	public TrainingActivity(float upToForThisActivity, float badAnswerPoints,
			int wordsNumber) {
		UP_TO_FOR_THIS_ACTIVITY = upToForThisActivity;
		BAD_ANSWER_POINTS = badAnswerPoints;
		NUMBER_OF_WORDS = wordsNumber;

	}

	public TrainingActivity(float startPoints, float minPoints,
			float upToForThisActivity, long startDelay, long duration,
			float badAnswerPoints, int wordsNumber) {
		this(upToForThisActivity, badAnswerPoints, wordsNumber);
		setPracticePoint(new PracticePoint(startPoints, minPoints));
		setPracticeTimer(new PracticeTimer(getPracticePoint(), startDelay,
				duration));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeTracker = new TimeTracker(this, getLocalClassName());
		// The layout must be in place before the result views are looked up further down.
		setContentView();

		// Must exist before setupWords, which calls releaseStatsGuard on it.
		userStatsManager = new UserStatsManager(this);
		setupWords(NUMBER_OF_WORDS);

		final ViewFlipper resultFlipper = (ViewFlipper) findViewById(R.id.result_flipper);
		resultsScreen = (ResultsScreen) (findViewById(R.id.result_screen));
		resultsScreen.setFlipperParent(resultFlipper);
		// Restores the header whenever the results screen reports that it has stopped.
		resultsScreen.setOnResultScreenStopRunnable(new Runnable() {

			@Override
			public void run() {
				onResultScreenStop();
			}
		});
		ISpeechHelper.initialize(this);
		practiceTimer.resume();

	}

	protected void onResultScreenStop() {
		getHeader().hideElement(this, 263);
		getHeader().showElement(this, 259);
		getHeader().unhidePrefs();
	}

	protected void showResultScreen() {
		getHeader().hideElement(this, 259);
		getHeader().hideElement(this, Integer.MIN_VALUE);
		getHeader().showElement(this, 263);
		resultsScreen.clear();
		// The results screen is emptied first, then handed the same PracticePoint the timer
		// updates.
		resultsScreen.setPracticePoint(getPracticePoint());
	}

	@Override
	protected void onResume() {
		super.onResume();
		timeTracker.startTracking();
		if (pointsPausedByPause) {
			practiceTimer.resume();
			pointsPausedByPause = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		timeTracker.stopTracking();
		if (stopPointsOnNextPause) {
			practiceTimer.pause();
			pointsPausedByPause = true;
			stopPointsOnNextPause = false;
		}

		Log.d("Training", "onPause");
	}

	/**
	 * Subclasses override this to set their own layout.
	 */
	@Override
	protected void setContentView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The speech helper is initialized again after every returned activity, not only on
		// create.
		ISpeechHelper.initialize(this);
		switch (requestCode) {

		case 493139:

			switch (resultCode) {
			case 941930174:

				// On this request and result code pair the word buffer is refreshed
				// asynchronously, and the screen restarts only after the refresh completes.
				WordsBuffer
				.getInstance()
				.updateBuffor(this, new AfterAsync() {

					@Override
					public void doThisOnPostExecute() {
					    restartActivity();
					}
				});

				break;

			}
			break;

		}
	}

	/**
	 * Function to be overriden by child
	 */
	protected void restartActivity() {
		// Draws fresh words with the configured count and then restarts the practice timer.
		setupWords(NUMBER_OF_WORDS);
		practiceTimer.restart();
	}

	protected void setupWords(int howManyWords) {
		userStatsManager.releaseStatsGuard();

		try {
			// The activity's intent is passed along with the count and point limit.
			wordsPack = WordsBuffer.getInstance().getWords(this,
					howManyWords, getUpToForThisActivity(),
					getIntent());
		} catch (LessWordsInBufferException e) {
			// Both shortage exceptions fall back on the pack from resolveException; only
			// LessWordsInBufferException also shows a toast.
			wordsPack = e.resolveException();
			e.displayToast(this);
		} catch (NotEnoughUniqeWordsException e) {
			wordsPack = e.resolveException();
		}
	}

	protected float getBadAnswerPointsForThisActivity() {
		return BAD_ANSWER_POINTS;
	}

	protected float getUpToForThisActivity() {
		return UP_TO_FOR_THIS_ACTIVITY;
	}

	public WordsPack getWordsPack() {
		return wordsPack;
	}

	protected void setPracticeTimer(PracticeTimer practiceTimer) {
		this.practiceTimer = practiceTimer;
	}

	protected void setPracticePoint(PracticePoint practicePoint) {
		this.practicePoint = practicePoint;
	}

	public PracticePoint getPracticePoint() {
		return practicePoint;
	}

	public UserStatsManager getUserStatsManager() {
		return userStatsManager;
	}

	public PracticeTimer getPracticeTimer() {
		return practiceTimer;
	}

	public void pausePointsOnNextFocusLoss(boolean set) {
		stopPointsOnNextPause = set;
	}

	@Override
	public void onBackPressed() {
		// The caller always gets RESULT_OK when the user leaves with back.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
