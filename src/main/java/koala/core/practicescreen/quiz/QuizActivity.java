/*
 * Runs a four-choice word quiz. The prompt shows one word's left side, four buttons show candidate
 * right sides, and touching a button scores it through the words pack. onCreate passes the
 * subclass drawables to the buttons and installs the quiz point counter, whose changes refresh the
 * points label. It then fills the screen through setWords and starts the practice timer. A correct
 * touch locks every button and hands the pack to the results screen; a wrong one reveals that
 * button's pair and drops the pending points. Button index i always stands for word i of the pack,
 * and both setWords and onTouch rely on this.
 */
package koala.core.practicescreen.quiz;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import koala.core.R;
import koala.core.data.Button;
import koala.core.data.OnPointsChangedListener;
import koala.core.data.timer.PracticePoint;
import koala.core.lockscreen.LockScreenCanvas;
import koala.core.practicescreen.TrainingActivity;

public abstract class QuizActivity extends TrainingActivity implements View.OnTouchListener {

	public static final int LEARNING_MODE_RETURN_CODE_NEXT_ACTIVITY = 19088161;
	public static final String MODE_AUTOQUIZ = "autoquiz";
	private static final int BUTTONS_COUNT = 4;
	private Button[] buttons;
	protected PracticePoint quizPoints;

	private Drawable drawableGoodAnswerButton;
	private Drawable drawableBadAnswerButton;
	/**
	 * Assigned in onCreate, passed to the pack with each answer and to the results screen, and
	 * made the current points after a wrong touch.
	 */
	protected float BAD_ANSWER_POINTS;

	private Animation blinkScaleAnimation;

	private final int AMMOUNT_OF_DISPLAYING_HANDS = 2;
	/**
	 * Counts onResume calls while the tap hints are still active.
	 */
	private int tryCounter = 0;
	protected TextView userWillGetPoints;
	protected TextView userHavePoints;
	protected TextView wordToGuess;

	/**
	 * Called in onCreate before the buttons are built, and the buttons receive whatever the two
	 * drawable fields hold at that moment, so implementations set them here through the two
	 * setters.
	 */
	protected abstract void setGoodAndBadAnswerDrawables();

	public QuizActivity(float quiz_start_points, final float perfect_word_points, final float upGoal,
			final long timer_delay, final long drawLeft, final float BAD_ANSWER_POINTS, final int buttonsCount) {
		super(quiz_start_points, perfect_word_points, upGoal, timer_delay, drawLeft, BAD_ANSWER_POINTS,
				buttonsCount);
	}

	public QuizActivity() {
		// Defaults handed to TrainingActivity: 5 start points, 2.6 perfect-word points, goal 100,
		// 3000 ms timer delay, 6000 ms draw time, -5 as the bad-answer value and four buttons.
		this(5.0F, 2.6F, 100.0F, 3000L, 6000L, -5.0F, BUTTONS_COUNT);

		Log.d(toString(), "UP to for this activity: " + getUpToForThisActivity());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set button drawables in subclasses
		setGoodAndBadAnswerDrawables();

		// Uses the same start and perfect-word values as the default constructor, and is
		// registered as the active counter so the timer and answers read it through
		// getPracticePoint.
		quizPoints = new PracticePoint(5.0F, 2.6F);
		quizPoints.setOnPointsChangedListener(new OnPointsChangedListener() {

			@Override
			public void onPointsChanged(float points) {
				// The label is looked up only further down in onCreate, so changes fired before
				// then are ignored.
				if (userWillGetPoints != null) {
					userWillGetPoints.setText(String.format("%.1f ", getPracticePoint().getPoints()));
				}
			}
		});

		setPracticePoint(quizPoints);

		// In autoquiz mode the results screen is cleared and started with the lock screen's words
		// pack before this quiz's own words are set.
		checkAutoQuiz();

		BAD_ANSWER_POINTS = -5.0F;

		buttons = new Button[BUTTONS_COUNT];

		// Each button gets this activity as its touch listener, so every touch on it arrives in
		// onTouch; the last view passed is its tap hint.
		buttons[0] = new Button(this, (ImageView) findViewById(R.id.quizButton1), (TextView) findViewById(R.id.quizButtonText1), getGoodAnswerButtonDrawable(),
				getBadAnswerButtonDrawable(), false, this, (ImageView) findViewById(R.id.tapSmall1));
		buttons[1] = new Button(this, (ImageView) findViewById(R.id.quizButton2), (TextView) findViewById(R.id.quizButtonText2), getGoodAnswerButtonDrawable(),
				getBadAnswerButtonDrawable(), false, this, (ImageView) findViewById(R.id.tapSmall2));
		buttons[2] = new Button(this, (ImageView) findViewById(R.id.quizButton3), (TextView) findViewById(R.id.quizButtonText3), getGoodAnswerButtonDrawable(),
				getBadAnswerButtonDrawable(), false, this, (ImageView) findViewById(R.id.tapSmall3));
		buttons[3] = new Button(this, (ImageView) findViewById(R.id.quizButton4), (TextView) findViewById(R.id.quizButtonText4), getGoodAnswerButtonDrawable(),
				getBadAnswerButtonDrawable(), false, this, (ImageView) findViewById(R.id.tapSmall4));

		blinkScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_scale);

		// Only the first button's hint is checked; if it exists, all four hints are shown blinking
		// with one shared animation.
		if (buttons[0].getTapSmall() != null) {
			for (Button button : buttons) {
				button.getTapSmall().setVisibility(View.VISIBLE);
				button.getTapSmall().startAnimation(blinkScaleAnimation);
			}
		}

		userWillGetPoints = (TextView) findViewById(R.id.userWilGetPoints);
		userHavePoints = (TextView) findViewById(R.id.userHavePoints);
		wordToGuess = (TextView) findViewById(R.id.wordToGuess);

		// setWords needs the buttons and the prompt and progress views found above, so it must
		// come after them.
		setWords();
		getPracticeTimer().start();

	}

	private void checkAutoQuiz() {
		// Defaults to 0 if the intent carries no extras at all; 1 selects autoquiz.
		if (getIntent().getIntExtra(MODE_AUTOQUIZ, 0) == 1) {
			resultsScreen.clear();
			resultsScreen.showAutoQuizMessage();
			resultsScreen.supressNextAd();
			resultsScreen.setWords(LockScreenCanvas.getWordsPack(), BAD_ANSWER_POINTS);
			resultsScreen.start();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Hide the tap hints after they have been shown a few times
		if (blinkScaleAnimation != null) {
			// The first resume after onCreate counts 1 and the second counts 2; on the third the
			// count exceeds 2, so the hints are hidden, and nulling the animation stops any
			// further counting.
			tryCounter++;
					if (tryCounter > AMMOUNT_OF_DISPLAYING_HANDS) {
						if (buttons[0].getTapSmall() != null) {
							for (Button button : buttons) {
								button.getTapSmall().setVisibility(View.GONE);
								button.getTapSmall().clearAnimation();
							}
						}
						blinkScaleAnimation = null;

					}

				}

	}

	@Override
	protected void onResultScreenStop() {

		super.onResultScreenStop();
	}

	@Override
	protected void showResultScreen() {

		super.showResultScreen();
		resultsScreen.setWords(getWordsPack(), BAD_ANSWER_POINTS);
		resultsScreen.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		for (int i = 0; i < BUTTONS_COUNT; i++) {
			// Buttons that are already clicked are skipped, so repeated touches on a wrong answer
			// score only once.
			if (buttons[i].getId() == v.getId() && !buttons[i].isClicked()) {

				// The timer stops at the first scored touch, which freezes the points the answer
				// is scored with.
				getPracticeTimer().cancel();

				buttons[i].setClicked(true);

				// The answer is scored with whatever points remain; after an earlier miss in this
				// round that is BAD_ANSWER_POINTS.
				boolean isGoodAnswer = getWordsPack().answer(i, getPracticePoint().getPoints(), BAD_ANSWER_POINTS);

				if (isGoodAnswer) {
					buttons[i].setGreenColorFilter();
					for (int j = 0; j < BUTTONS_COUNT; j++) {

						// Locking all four buttons stops any further touch from scoring this
						// round.
						buttons[j].setClicked(true);
					}

					showResultScreen();

				} else {
					// A wrong button shows its pair to teach the mistake, and the points become
					// BAD_ANSWER_POINTS, so the right word found after a miss scores as missed.
					buttons[i].setText(getWordsPack().getWord(i).getRightWord() + " - " + getWordsPack().getWord(i).getLeftWord());
					buttons[i].setRedColorFilter();

					getPracticePoint().setNewPoints(BAD_ANSWER_POINTS);

				}

				// Counted and vibrated for every scored touch, good or bad.
				getUserStatsManager().incrementStatistic("statsPracticeCount");
				vibrate(15L);

				break;
			}
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Restarts only for this request code paired with one of these two result codes; any other
		// result gets only the base handling above.
		if (requestCode == 5824 && (resultCode == 182781 || resultCode == 194875)) {

			restartActivity();

		}

	}

	protected Button[] getButtons() {
		return buttons;
	}

	@Override
	protected void restartActivity() {

		super.restartActivity();
		// After the base restart, the buttons, points and labels are refreshed from the current
		// pack.
		setWords();
	}

	protected void setWords() {
		for (int i = 0; i < buttons.length; i++) {
			// Button i shows the right side of word i, which is what answer(i, ...) in onTouch is
			// checked against.
			buttons[i].setText(getWordsPack().getWord(i).getRightWord());
			buttons[i].clearColorFilter();
		}

		// Each round starts from the active counter's INITIAL_POINTS, whichever counter is
		// currently set.
		getPracticePoint().setNewPoints(getPracticePoint().INITIAL_POINTS);

		wordToGuess.setText(getWordsPack().getCorrectWord().getLeftWord());

		// Shows the progress already reached on the word being asked, not the points at stake.
		userHavePoints.setText(String.format("%.1f ", getWordsPack().getCorrectWord().getProgress()));

	}

	private Drawable getGoodAnswerButtonDrawable() {
		return drawableGoodAnswerButton;
	}

	private Drawable getBadAnswerButtonDrawable() {
		return drawableBadAnswerButton;
	}

	protected void setGoodAnswerButtonDrawable(Drawable goodAnswer) {
		drawableGoodAnswerButton = goodAnswer;
	}

	protected void setBadAnswerButtonDrawable(Drawable badAnswer) {
		drawableBadAnswerButton = badAnswer;
	}

}
