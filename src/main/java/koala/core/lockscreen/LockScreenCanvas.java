/*
 * Runs a lock-screen quiz: one word is shown at the top, and the user drags one of the answer
 * buttons past a limit line above or below to pick it. A word pack from WordsBuffer feeds the
 * buttons in setWords, and onSizeChanged lays everything out from the view size and ResourceLoader
 * bitmaps. onTouchEvent moves the dragged button, and serveButton scores the answer, updates stats
 * and word progress, and may remove the lock screen. The static touchIndexOfSwitch and words are
 * shared by every instance and read by onDraw, the blink task and getWordsPack.
 */
package koala.core.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Process;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.TimerTask;

import koala.core.ArabicHelper;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.buffor.WordsPack;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.OnPointsChangedListener;
import koala.core.data.Word;
import koala.core.data.exceptions.LessWordsInBufferException;
import koala.core.data.exceptions.NotEnoughUniqeWordsException;
import koala.core.data.timer.PracticePoint;
import koala.core.data.timer.PracticeTimer;
import koala.core.statistic.UserStatsManager;

public class LockScreenCanvas extends LockScreenSurfaceView {
	public static final long AUTO_QUIZ_MODE_DELAY = 30000;
	public static final int HOW_MANY_BUTTONS = 3;
	public static final int UNLOCK_COUNT_UNTILL_QUIZ_MODE = 3;

	private static final float GIVE_UP_POINTS = -5;
	/**
	 * Static, so it is shared by all instances and returned by getWordsPack; setWords replaces it.
	 */
	private static WordsPack words;
	/**
	 * Formats -5 with no decimals, giving the label "-5" drawn beside the give-up button.
	 */
	private static final String GIVE_UP_STRING = String.format("%.0f",
			GIVE_UP_POINTS);

	/**
	 * Created on the constructing thread, so posted blink and toast tasks run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	private float[] xArrow;

	private float xStar, xStarHave, xResultBackground;
	private float yStar, yResultBackground, yResultPoints;
	private float width, halfOfWidth, height, yTopArrows, yPoints, ySupportText,
			yBottomArrows, arrowsPart, paddingForArrows;

	private float[] xButtons, yButtons;
	private float startPointTouchingX, tmpY;
	private float xCornerOfButton;
	private float yMainWordButton, yTextMainWord;
	private PracticePoint points;

	private String stringPointsUserWillGet = "", stringPointsUserHave = "",
			getNow = "", willHave = "", endMessageForToast = "";

	private boolean showArrows = false;

	public static int touchIndexOfSwitch = -1;
	private int whatSwitchIsDrugged = -1, timeOfToast = 0;
	private int howManyArrows;
	private int backgroundColor;
	/**
	 * Layout values filled in onSizeChanged: 0 and 1 are text x positions at a quarter and three
	 * quarters of the results bitmap, 2 and 3 are text offsets inside a dragged button, 4 and 5
	 * are the drag limits, and 6 centres the give-up star vertically in its button.
	 */
	private float[] tab = new float[7];
	private Context context;
	private float Y = 0;
	private UserStatsManager userStatsManager;
	private StatsUpdaterThread statsUpdaterThread;
	private boolean giveUpShow;

	private boolean firstStart;

	private ButtonLockScreen[] buttons;
	private ButtonLockScreen wordToGues;

	private PracticeTimer practiceTimer;

	public LockScreenCanvas(Context context) {
		super(context);
		clearAnimation();
		Process.setThreadPriority(Process.myTid(), -20);
		setId(1638);
		ResourceLoader.getInstance(context);
		firstStart = true;
		this.context = context.getApplicationContext();
		points = new PracticePoint(5, 2.6f);
		points.setOnPointsChangedListener(new OnPointsChangedListener() {

			@Override
			public void onPointsChanged(float p) {
				updatePointsStrings();

			}
		});
		userStatsManager = new UserStatsManager(context);
		statsUpdaterThread = new StatsUpdaterThread(userStatsManager);
		// When this is true a fourth button is appended and kept across setWords calls, which
		// rebuild only the first HOW_MANY_BUTTONS entries.
		giveUpShow = sharedPreference.getBoolean("giveup_hide", true);
		if (!giveUpShow) {
			buttons = new ButtonLockScreen[HOW_MANY_BUTTONS];
		} else {
			buttons = new ButtonLockScreen[HOW_MANY_BUTTONS + 1];
			buttons[buttons.length - 1] = new ButtonLockScreen(
					context.getString(R.string.gave_up));
		}
		setWords();
		firstStart = true;
		if (sharedPreference.getBoolean("transparent_lock_screen", true)) {
			backgroundColor = Color.TRANSPARENT;
		} else {
			backgroundColor = Color.BLACK;
		}
		// A negative value turns toasts off, because showToast and goodAnswer only act when
		// timeOfToast is at least 0. Otherwise the value is passed to Toast.makeText as the
		// duration.
		timeOfToast = Integer.parseInt(defaultSharedPreference.getString(
				"LockToastLength", "0"));
		practiceTimer = new PracticeTimer(points, 3 * 1000, 6 * 1000);
	}

	public void setWords() {
		// A LessWordsInBufferException shows a toast as well as using its fallback pack, while a
		// NotEnoughUniqeWordsException only uses its fallback.
		userStatsManager.releaseStatsGuard();
		try {
			words = WordsBuffer.getInstance().getWords(getContext(),
					HOW_MANY_BUTTONS, 100f);
		} catch (LessWordsInBufferException e) {
			words = e.resolveException();
			e.displayToast(context);
		} catch (NotEnoughUniqeWordsException e) {
			words = e.resolveException();
		}
		updatePointsStrings();

		// The prompt shows the left side of the correct word, and each button shows the right side
		// of one pack word, so one button matches the prompt.
		wordToGues = new ButtonLockScreen(words.getCorrectWord().getLeftWord(),
				ResourceLoader.bitmapMainWordButton,
				ResourceLoader.paintTextMainWord);

		for (int i = 0; i < HOW_MANY_BUTTONS; i++) {
			buttons[i] = new ButtonLockScreen(words.getWord(i).getRightWord());
		}
		// When Arabic is not supported natively, the texts are converted so they draw correctly on
		// a bitmap. The give-up label goes through the same conversion.
		if (!Config.isArabicSupported) {
			wordToGues.text = ArabicHelper.SmartConvertForDrawOnBitmap(wordToGues.text);
			for (ButtonLockScreen button : buttons) {
				button.text = ArabicHelper.SmartConvertForDrawOnBitmap(button.text);
			}
		}
		points.setNewPoints(5);
	}

	private void resetPositionsOfButtons() {
		handler.removeCallbacks(blinkArrowsTask);
		showArrows = false;

		// The vertical space between the arrow rows is split into buttons.length + 2 slots with
		// give-up, or buttons.length + 1 without it. Example: arrows at 100 and 700 with four
		// buttons give 600 / 6 = 100, so the buttons sit at 202, 304, 406 and 508. With height
		// 1000, give-up then moves to 508 + 100 - 30 = 578.
		xCornerOfButton = halfOfWidth - ResourceLoader.bitmapButton.getWidth()
				* 0.5f;
		float heightForButtons = (yBottomArrows - yTopArrows);

		if (giveUpShow) {
			heightForButtons /= (buttons.length + 2);
		} else {
			heightForButtons /= (buttons.length + 1);
		}
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].x = xCornerOfButton;
			buttons[i].y = yTopArrows + (i + 1) * heightForButtons * 1.02f;
		}
		if (giveUpShow) {
			buttons[buttons.length - 1].y = buttons[buttons.length - 1].y
					+ heightForButtons - height * 0.03f;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		halfOfWidth = width * 0.5f;
		height = h;
		yMainWordButton = height * 0.08f;
		// The steps run in this order because resetPositionsOfButtons needs yTopArrows and
		// yBottomArrows, and xButtons/yButtons need the button positions it sets.
		yTextMainWord = yMainWordButton + ResourceLoader.bitmapButton.getHeight()
				* 0.6f;
		yTopArrows = yTextMainWord * 1.25f;

		yResultBackground = height - ResourceLoader.bitmapResults.getHeight();
		yBottomArrows = (yResultBackground - ResourceLoader.bitmapArrowRevert
				.getHeight() * 1.1f);
		yResultPoints = (height - ResourceLoader.bitmapResults.getHeight() * 0.50f)
				+ ResourceLoader.paintTextMainWord.getTextSize() * 0.50f;

		resetPositionsOfButtons();

		xResultBackground = halfOfWidth - ResourceLoader.bitmapResults.getWidth()
				* 0.5f;

		tab[0] = xResultBackground + ResourceLoader.bitmapResults
				.getWidth() * 0.25f;
		tab[1] = xResultBackground + ResourceLoader.bitmapResults
				.getWidth() * 0.75f;

		tab[2] = width * 0.05f;
		tab[3] = buttons[0].bitmapButton.getHeight() * 0.65f;

		// drag limits: tighter for users with few unlocks so far
		if (sharedPreference.getLong("statsUnlockCount", 0) < 4) {
			tab[4] = yTopArrows;
			tab[5] = yBottomArrows;
			if (w > 240) {
				tab[4] += ResourceLoader.bitmapArrow.getHeight();
				tab[5] -= ResourceLoader.bitmapButton.getHeight();

			}
		} else {
			tab[4] = yTopArrows - ResourceLoader.bitmapButton.getHeight();
			tab[5] = yBottomArrows + ResourceLoader.bitmapArrow.getHeight();

		}

		// arrows preparing
		howManyArrows = (int) (width / ResourceLoader.bitmapArrow.getWidth()
				* 0.5f);

		arrowsPart = width / howManyArrows;
		paddingForArrows = arrowsPart * 0.5f - ResourceLoader.bitmapArrow.getWidth()
				* 0.5f;
		xArrow = new float[howManyArrows];
		for (int i = 0; i < howManyArrows; i++) {
			xArrow[i] = i * arrowsPart + paddingForArrows;
		}

		// helpful constants
		xStar = xResultBackground + ResourceLoader.bitmapResults.getWidth() * 0.25f
				+ ResourceLoader.bitmapStar.getWidth();
		yStar = yResultPoints - ResourceLoader.bitmapStar.getHeight()
				- ResourceLoader.bitmapStar.getHeight() * 0.17f;
		xStarHave = xResultBackground + ResourceLoader.bitmapResults.getWidth()
				* 0.75f + ResourceLoader.bitmapStar.getWidth();

		getNow = context.getString(R.string.get_now);
		willHave = context.getString(R.string.word_knowledge);

		// here assigning text Y location for two fields under points where is
		// text
		ySupportText = height - height * 0.01f;

		yPoints = yStar + ResourceLoader.bitmapStar.getHeight();

		xButtons = new float[buttons.length];
		yButtons = new float[buttons.length];
		for (int i = 0; i < xButtons.length; i++) {
			xButtons[i] = buttons[i].x + width * 0.05f;
			yButtons[i] = buttons[i].y + buttons[i].bitmapButton.getHeight()
					* 0.65f;
		}
		tab[6] = ResourceLoader.bitmapButton.getHeight() * 0.5f
				- ResourceLoader.bitmapStar.getHeight() * 0.5f;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The static index is copied once, so the whole frame uses the same dragged button even if
		// a touch event changes it mid-draw.
		whatSwitchIsDrugged = touchIndexOfSwitch;
		if (backgroundColor == Color.TRANSPARENT
				&& ResourceLoader.bitmapWallpaper != null) {
			canvas.drawBitmap(ResourceLoader.bitmapWallpaper, 0, 0, null);
		} else {
			canvas.drawColor(backgroundColor);
		}
		canvas.drawBitmap(wordToGues.bitmapButton, xCornerOfButton,
				yMainWordButton, null);

		canvas.drawText(wordToGues.text, halfOfWidth, yTextMainWord,
				wordToGues.paintWord);

		if (showArrows) {
			for (int i = 0; i < howManyArrows; i++) {
				canvas.drawBitmap(ResourceLoader.bitmapArrow, xArrow[i], yTopArrows,
						null);
				canvas.drawBitmap(ResourceLoader.bitmapArrowRevert, xArrow[i],
						yBottomArrows, null);
			}
		}

		canvas.drawBitmap(ResourceLoader.bitmapResults, xResultBackground,
				yResultBackground, null);

		canvas.drawText(stringPointsUserWillGet, tab[0], yPoints,
				ResourceLoader.paintTextResult);

		canvas.drawText(getNow, tab[0], ySupportText,
				ResourceLoader.paintTextExplanation);

		canvas.drawBitmap(ResourceLoader.bitmapStar, xStar, yStar, null);

		canvas.drawText(stringPointsUserHave, tab[1], yPoints,
				ResourceLoader.paintTextResult);

		canvas.drawText(willHave, tab[1], ySupportText,
				ResourceLoader.paintTextExplanation);

		canvas.drawBitmap(ResourceLoader.bitmapStar, xStarHave, yStar, null);

		for (int i = 0; i < buttons.length; i++) {
			if (i != whatSwitchIsDrugged) {
				canvas.drawBitmap(buttons[i].bitmapButton, buttons[i].x,
						buttons[i].y, null);
				canvas.drawText(buttons[i].text, xButtons[i], yButtons[i],
						buttons[i].paintWord);
			}
		}
		// The dragged button is drawn after the others so it appears on top. Its text uses the
		// tab[2]/tab[3] offsets because xButtons/yButtons hold only the resting positions.
		if (whatSwitchIsDrugged != -1) {
			canvas.drawBitmap(buttons[whatSwitchIsDrugged].bitmapButton,
					buttons[whatSwitchIsDrugged].x,
					buttons[whatSwitchIsDrugged].y, null);
			canvas.drawText(buttons[whatSwitchIsDrugged].text,
					buttons[whatSwitchIsDrugged].x + tab[2],
					buttons[whatSwitchIsDrugged].y + tab[3],
					buttons[whatSwitchIsDrugged].paintWord);
		}
		// Four buttons means the give-up button exists. Its penalty label and star are placed from
		// the same star and corner offsets used above.
		if (buttons.length == 4) {
			canvas.drawText(GIVE_UP_STRING, buttons[3].x + xStarHave - xCornerOfButton
					* 3, buttons[3].y + tab[3], buttons[3].paintWord);
			canvas.drawBitmap(ResourceLoader.bitmapGiveUpStar, buttons[3].x + xStarHave
					- xCornerOfButton, buttons[3].y + tab[6], null);
		}

		super.onDraw(canvas);
	}

	/**
	 * Index 3 is treated as give-up, which exists only when the fourth button was added. Giving up
	 * costs the correct word 5 progress points, shows the answer and unlocks. A right answer from
	 * words.answer unlocks. A wrong answer keeps the screen locked, marks that button, and costs
	 * the chosen word 2.5 points, which is also noted in the end message.
	 */
	public void serveButton(int index) {
		if (index == 3) {
			statsUpdaterThread.runUpdate("statsGaveUpCount");
			words.getCorrectWord()
					.updateWordProgress(
							context,
							GIVE_UP_POINTS,
							100f);
			showToast(wordToGues.text + " = "
					+ words.getCorrectWord().getRightWord() + "\n"
					+ String.format("%.1f%%", GIVE_UP_POINTS) + " to points!");
			LockScreenService.removeLockScreen();
		} else if (words.answer(index,
				points.getPoints(),
				GIVE_UP_POINTS)) {
			statsUpdaterThread.runUpdate("statsUnlockCount");
			goodAnswer();
			LockScreenService.removeLockScreen();
		} else {
			statsUpdaterThread.runUpdate("statsUnlockCount");
			buttons[index].text = buttons[index].text + " - "
					+ words.getWord(index).getLeftWord();
			buttons[index].bad();
			points.setNewPoints(GIVE_UP_POINTS);
			endMessageForToast = endMessageForToast
					+ "\n"
					+ words.getWord(index).getLeftWord()
					+ " "
					+ (GIVE_UP_POINTS / 2);
			words.getWord(index).updateWordProgress(
					context,
					GIVE_UP_POINTS / 2,
					100f);
			updatePointsStrings();

		}
		// A synthetic ACTION_UP resets the button positions and clears the drag, so the next
		// ACTION_MOVE cannot serve the same button again.
		onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f,
				0));
	}

	private void goodAnswer() {
		// The timer is cancelled before the message is built, so the points formatted here are the
		// final points for this answer.
		practiceTimer.cancel();
		if (timeOfToast >= 0) {
			if (words.getCorrectWord().hasBonusPoints()) {
				endMessageForToast = words.getCorrectWord().getRightWord()
						+ " = "
						+ words.getCorrectWord().getLeftWord()
						+ "\n"
						+ context.getString(R.string.you_get)
						+ String.format(" %.1f",
								points.getPoints())
						+ "%\n"
						+ words.getCorrectWord().getInRow() + " "
						+ context.getString(R.string.in_a_row) + "\n"
						+ words.getCorrectWord().getBonusPoints() + " "
						+ context.getString(R.string.extra_points);
			} else {
				endMessageForToast = words.getCorrectWord().getRightWord()
						+ " = "
						+ words.getCorrectWord().getLeftWord()
						+ "\n"
						+ words.getCorrectWord().getLeftWord()
						+ " "
						+ String.format("%.1f",
								points.getPoints()) + "%" + endMessageForToast;
			}
		}
		// Short-circuiting means the unlock counter in autoQuizModeCheck only advances when the
		// answer earned positive points. When the quiz launches, the end message is not toasted.
		if (points.getPoints() > 0 && autoQuizModeCheck()) {
			startAutoQuizMode(words.getCorrectWord(), points.getPoints());
		} else if (timeOfToast >= 0) {
			showToast(endMessageForToast);
		}
	}

	private void updatePointsStrings() {
		stringPointsUserHave = String.format("%.1f",
				words.getCorrectWord().getProgress());
		stringPointsUserWillGet = String.format("%.1f",
				points.getPoints());
	}

	/**
	 * This counts qualifying unlocks in the "lockCount" preference and returns true on the third
	 * one if it comes within 30 s of the first. Example: the first call stores count 1 and the
	 * start time. The second stores 2, or restarts at 1 if more than 30 s have passed. The third
	 * returns true and resets to 0 if under 30 s; otherwise it restarts the window at 1.
	 */
	private boolean autoQuizModeCheck() {
		boolean returnValue = false;
		int unLockCount = sharedPreference.getInt("lockCount", 0) + 1;
		long lastUnlockTime = System.currentTimeMillis();
		long firstUnlockTime = sharedPreference.getLong(
				"firstLockTime", 0);

		if (unLockCount == 1) {
			sharedPreference
					.edit()
					.putLong("firstLockTime", lastUnlockTime)
					.putLong("lastLockTime", lastUnlockTime)
					.commit();
		} else if (unLockCount >= UNLOCK_COUNT_UNTILL_QUIZ_MODE) {
			if ((lastUnlockTime - firstUnlockTime) < AUTO_QUIZ_MODE_DELAY) {
				returnValue = true;
				unLockCount = 0;
			} else {
				sharedPreference
						.edit()
						.putLong("firstLockTime", lastUnlockTime)
						.commit();
				unLockCount = 1;
			}
		} else {
			sharedPreference.edit().putLong("lastLockTime", lastUnlockTime)
					.commit();
			if ((lastUnlockTime - firstUnlockTime) > AUTO_QUIZ_MODE_DELAY) {
				sharedPreference.edit()
						.putLong("firstLockTime", lastUnlockTime).commit();
				unLockCount = 1;
			}
		}
		// The count is written on every path, so the 0 written after a true result makes the next
		// call behave as a first unlock and store a fresh start time.
		sharedPreference.edit().putInt("lockCount", unLockCount).commit();
		return returnValue;
	}

	/**
	 * While a button is held, the arrows toggle every 400 ms. After release they keep blinking:
	 * delayAfterRelease goes 2100, 1700 and so on down to 100, giving six more toggles, and then
	 * the arrows are hidden. resetPositionsOfButtons removes pending posts, so a new touch does
	 * not start a second chain.
	 */
	private TimerTask blinkArrowsTask = new TimerTask() {

		private final int SHOW_ARROWS_AFTER_RELEASE = 2100;
		private int delayAfterRelease;

		@Override
		public void run() {
			if (touchIndexOfSwitch != -1) {
				showArrows = showArrows ? false : true;
				delayAfterRelease = SHOW_ARROWS_AFTER_RELEASE;
				handler.postDelayed(blinkArrowsTask, 400);
			} else {
				if (delayAfterRelease > 0) {
					showArrows = showArrows ? false : true;
					delayAfterRelease -= 400;
					handler.postDelayed(blinkArrowsTask, 400);
				} else {
					showArrows = false;
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Buttons are hit-tested by y only. The first match wins, and its index becomes the shared
		// drag index.
		case MotionEvent.ACTION_DOWN:
			tmpY = event.getY();
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i].isTouched(tmpY)) {
					resetPositionsOfButtons();
					touchIndexOfSwitch = i;
					handler.post(blinkArrowsTask);
					startPointTouchingX = event.getX();
					Y = tmpY;
					break;
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			Y = event.getY();
			if (touchIndexOfSwitch != -1) {
				// The button follows the finger's horizontal offset from the touch start, and its
				// top is set so the finger sits at 65% of its height. Moving it past tab[4] or
				// tab[5] submits that button.
				buttons[touchIndexOfSwitch].x = xCornerOfButton
						- startPointTouchingX
						+ event.getX();
				buttons[touchIndexOfSwitch].y = Y
						- ResourceLoader.bitmapButton.getHeight() * 0.65f;
				if (buttons[touchIndexOfSwitch].y < tab[4]
						|| buttons[touchIndexOfSwitch].y > tab[5]) {
					serveButton(touchIndexOfSwitch);

				}
			}
			break;

		case MotionEvent.ACTION_UP:
			resetPositionsOfButtons();
			touchIndexOfSwitch = -1;
			// The short delay lets the blink task see the cleared index and run its after-release
			// countdown.
			handler.postDelayed(blinkArrowsTask, 200);
			break;

		default:
			return false;
		}
		return true;
	}

	/**
	 * The practice timer starts only until setNotFirstStart clears the flag.
	 */
	public void startTimer() {
		if (firstStart) {
			practiceTimer.start();
		}
	}

	protected void setNotFirstStart() {
		firstStart = false;
	}

	private class StatsUpdaterThread extends Thread {

		private UserStatsManager userStatsManager;
		private String parameter;

		public StatsUpdaterThread(UserStatsManager userStatsManager) {
			this.userStatsManager = userStatsManager;
		}

		/**
		 * runUpdate calls run directly instead of start, so the statistic is incremented on the
		 * caller's thread before serveButton continues.
		 */
		public void runUpdate(String parameter) {
			this.parameter = parameter;
			this.run();
		}

		public void run() {
			userStatsManager.incrementStatistic(parameter);
			super.run();
		}
	}

	private void showToast(final String message) {
		// The Toast is created through the handler, so it runs on the handler's looper thread
		// whatever thread called showToast. The timeOfToast check is made again when the task
		// runs.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (timeOfToast >= 0) {
					Toast.makeText(context, message, timeOfToast).show();
				}
			}
		});
	}

	public void startAutoQuizMode(Word word, float pointsUserWillHave) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an Activity. The "autoquiz" extra marks this as an automatic launch.
		Intent quizMode = new Intent(context, CoreKoalaApplication.quizClass);
		quizMode.putExtra("autoquiz", 1);
		quizMode.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(quizMode);
	}

	/**
	 * This returns the static pack from the latest setWords call, or null before any instance has
	 * called it.
	 */
	public static WordsPack getWordsPack() {
		return words;
	}

}
