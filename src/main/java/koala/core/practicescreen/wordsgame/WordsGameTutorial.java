package koala.core.practicescreen.wordsgame;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Vector;

import koala.core.R;

public class WordsGameTutorial extends LinearLayout {

	private final long RUNNABLE_INTERVAL = 50;

	private LinearLayout.LayoutParams layoutParamsFinger;

	private WordsGameActivity wordsGameActivity;

	private WindowManager.LayoutParams layoutParams;
	private View viewTutorial;

	private ImageView imageViewFinger;

	private Vector<WordsButton> buttonsVector = new Vector<WordsButton>();

	private Rect rectButton = new Rect();
	private Rect rectFinger = new Rect();

	private ArrayList<Integer> fingerButtonNumberList;

	private int boardMode = 0;
	private int currentButtonNumber = 0;

	private int fingerMoveX;
	private int fingerMoveY;
	private int fingerOffset;

	private boolean isTutorialStarting = true;

	private Handler handler = new Handler();

	/**
	 * Konstruktor, tworzy layout który za chwilę będzie dodawany do WindowsManagera.
	 * Inicjalizuje layoutParams, imageViewFinger z którym później są wykonywane operacje.
	 * @param wordsGameActivity Aktywność
	 * @param wordMode Gra wyrazowa
	 */
	public WordsGameTutorial(WordsGameActivity wordsGameActivity, int wordMode) {
		super(wordsGameActivity);
		// Runs before boardMode is assigned, so it relies only on its argument.
		initializeFingerButtonNumbers(wordMode);
		this.wordsGameActivity = wordsGameActivity;
		this.boardMode = wordMode;

		LayoutInflater inflater = wordsGameActivity.getLayoutInflater();
		viewTutorial = inflater.inflate(R.layout.words_game_tutorial_layout, null);

		// A system alert window lays the overlay over the activity; not focusable, so key input
		// stays with the game.
		layoutParams = new WindowManager.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.CENTER;

		imageViewFinger = ((ImageView) viewTutorial.findViewById(R.id.finger_view));
		imageViewFinger.setVisibility(View.VISIBLE);
	}

	/**
	 * Sprawdza czy inicjalizacja poszła dobrze i dodaje layout do WindowsManagera.
	 * @param hasFocus Flaga wskazująca czy activity ma focus
	 * @param buttonsVector Wektor przycisków na planszy, potrzebny do inicjalizacji finger'a
	 */
	public void show(boolean hasFocus, Vector<WordsButton> buttonsVector) {
		// An empty vector would make initTutorial fail on get(0), so nothing is shown.
		if (buttonsVector.size() == 0 || imageViewFinger == null)
			return;

		if (hasFocus && viewTutorial.isShown())
			return;

		if (hasFocus) {
			((Activity) getContext()).getWindowManager().addView(viewTutorial, layoutParams);

			// Setup runs only once; a later show resumes the finger from where it stopped.
			if (isTutorialStarting) {
				initTutorial(buttonsVector);
				isTutorialStarting = false;
			}

			handler.postDelayed(wordsGameTutorialRunnable, RUNNABLE_INTERVAL);

		} else {
			// Losing focus removes the overlay and halts the animation.
			removeView();
		}
	}

	/**
	 * Zapamiętuje wektor przycisków na planszy, ustawia palec na pierwszym przycisku
	 * i wylicza krok ruchu palca z rozmiaru przycisku.
	 * @param buttonsVector Wektor przycisków na planszy
	 */
	private void initTutorial(Vector<WordsButton> buttonsVector) {
		this.buttonsVector = buttonsVector;
		buttonsVector.get(currentButtonNumber).getButton().getGlobalVisibleRect(rectButton);
		imageViewFinger.getGlobalVisibleRect(rectFinger);

		setFingerPosition(rectButton.left, rectButton.top);

		// The finger moves a tenth of a button per tick, e.g. 120 px wide gives 12 px every 50 ms.
		fingerMoveX = rectButton.width() / 10;
		fingerMoveY = rectButton.height() / 10;
		// The finger counts as arrived a third of the button height above centre, e.g. 90 px high
		// gives 30 px.
		fingerOffset = rectButton.height() / 3;

	}

	public void removeView() {
		handler.removeCallbacks(wordsGameTutorialRunnable);
		if (viewTutorial.isShown()) {
			((Activity) getContext()).getWindowManager().removeView(viewTutorial);
		}
	}

	/**
	 * Nadpisuje funkcję z klasy LinearLayout, przekazując listener do widoku tutoriala.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		viewTutorial.setOnTouchListener(onTouchListener);
	}

	private void setFingerPosition(int leftMargin, int topMargin) {
		// Fresh params each call; only margins move the finger.
		layoutParamsFinger = new LayoutParams(imageViewFinger.getLayoutParams());
		layoutParamsFinger.leftMargin = leftMargin;
		layoutParamsFinger.topMargin = topMargin;
		imageViewFinger.setLayoutParams(layoutParamsFinger);
	}

	/**
	 * Inicjalizacja podpowiedzi
	 * @param wordMode parametr obejmujący ilość przycisków i ich stan w danym wymiarze planszy.
	 */
	private void initializeFingerButtonNumbers(int wordMode) {
		int shiftMode = 0;
		if (wordMode == 4)
			shiftMode = 1;
		else if (wordMode == 5)
			shiftMode = 2;

		// Button order the finger visits; entries past the first row shift with the board width,
		// e.g. mode 5 gives 0, 6, 2, 7, 1, 5.
		fingerButtonNumberList = new ArrayList<Integer>();
		fingerButtonNumberList.add(0);
		fingerButtonNumberList.add(shiftMode + 4);
		fingerButtonNumberList.add(2);
		fingerButtonNumberList.add(shiftMode + 5);
		fingerButtonNumberList.add(1);
		fingerButtonNumberList.add(shiftMode + 3);
	}

	/**
	 * Column is index modulo board width, e.g. width 4: button 5 is column 1, so from 0 it moves
	 * right.
	 */
	private int getFingerXDirection(int currentButton, int targetButton, int mode) {
		int fingerXDirection = 0;
		if ((currentButton % mode) == (targetButton % mode)) {
			fingerXDirection = 0;
		} else if ((currentButton % mode) < (targetButton % mode)) {
			fingerXDirection = fingerMoveX;
		} else {
			fingerXDirection = -fingerMoveX;
		}
		return fingerXDirection;
	}

	/**
	 * Row is index divided by board width, e.g. width 4: button 5 is row 1, below button 0.
	 */
	private int getFIngerYDirection(int currentButton, int targetButton, int mode) {
		int fingerYDirection = 0;

		if ((currentButton / mode) == (targetButton / mode)) {
			fingerYDirection = 0;
		} else if ((currentButton / mode) < (targetButton / mode)) {
			fingerYDirection = fingerMoveY;
		} else {
			fingerYDirection = -fingerMoveY;
		}
		return fingerYDirection;
	}

	/**
	 * Runnable w którym się odbywa cykliczna operacja ruchu palca.
	 */
	private Runnable wordsGameTutorialRunnable = new Runnable() {
		int targetButtonNumber;

		public void run() {
			// With every step done the activity tears the tutorial down and the runnable is not
			// reposted.
			if (fingerButtonNumberList.size() == 0) {
				wordsGameActivity.cleanWordsGameTutorial();
			} else {

				// sprawdzenie do jakiego przycisku ma polecieć palec
				targetButtonNumber = fingerButtonNumberList.get(0);
				buttonsVector.get(targetButtonNumber).getButton().getGlobalVisibleRect(rectButton);
				imageViewFinger.getGlobalVisibleRect(rectFinger);

				// ruch palca
				setFingerPosition(
						rectFinger.left + getFingerXDirection(currentButtonNumber,
								targetButtonNumber, boardMode),
						rectFinger.top + getFIngerYDirection(currentButtonNumber,
								targetButtonNumber, boardMode));

				// jeżeli dotarło nad przycisk to wciśnij
				if ((rectFinger.left >= rectButton.left && rectFinger.left <= rectButton.centerX())
						&& (rectFinger.top >= rectButton.top && rectFinger.top <= rectButton
								.centerY() - fingerOffset)) {
					currentButtonNumber = targetButtonNumber;
					buttonsVector.get(currentButtonNumber).setSelected(true);
					// The next tick targets the following button; the head is removed only once
					// reached.
					fingerButtonNumberList.remove(0);
				}

				handler.postDelayed(wordsGameTutorialRunnable, RUNNABLE_INTERVAL);
			}
		}
	};
}
