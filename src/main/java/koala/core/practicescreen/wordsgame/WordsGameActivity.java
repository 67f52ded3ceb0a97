/*
 * Runs a word game in which the player spells the translation of a shown word by dragging across a
 * square grid of letter buttons (3x3, 4x4 or 5x5). nextWord loads a word, picks a grid size from
 * the translation's length and checks that the word fits. refreshBoard then shows the matching
 * grid and rebuilds buttonsVector, and createTextOnButtons scatters the translation's letters over
 * adjacent cells and fills the other cells with random letters. onTouch and chooseButton turn a
 * drag into selected letters, and the wordChecking runnable later clears the input. The check and
 * give-up buttons score the answer through the words pack and open the result screen, and the next
 * word is loaded when that screen stops.
 */
package koala.core.practicescreen.wordsgame;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Vector;

import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.OnPointsChangedListener;
import koala.core.data.Word;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.practicescreen.TrainingActivity;
import koala.core.views.FontFitTextView;

public abstract class WordsGameActivity extends TrainingActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * One word is loaded per round, and getWord(0) is the only word read anywhere below.
	 */
	private static int WORDS_NUMBER = 1;
	/**
	 * Once a word's progress is above this value, setWord hides the "entered/total" length hint.
	 */
	private static int HIDE_LETTER_COUNTER_TRESHOLD = 60;

	private final int MINIMUM_SCREEN_HEIGHT = 500;
	private final int MINIMUM_SCREEN_WIDTH = 300;
	
	/**
	 * isLowerCaseMode compares the dictionary's language ids against this list; the value is used
	 * only as an id.
	 */
	public final int[] LOWERCASE_LANG={ 52 };
	
	public static final int BOARD_MODE_UNSELECTED = 0;
	public static final int BOARD_MODE_3x3 = 3;
	public static final int BOARD_MODE_4x4 = 4;
	public static final int BOARD_MODE_5x5 = 5;

	protected static final int REQUEST_SHOW_RESULT = 3434334;

	private LinearLayout board3x3;
	private LinearLayout board4x4;
	private LinearLayout board5x5;

	private FontFitTextView wordToGuess;
	private FontFitTextView translation;
	private TextView userWillGetPoints;
	private TextView userHavePoints;
	private TextView errorCause;
	private TextView wordLength;

	private ImageView giveUpButton;
	private RelativeLayout checkButton;
	private RelativeLayout nextWordButton;
	
	/**
	 * These tag values are stored on the clickable views and read back in onClick to decide the
	 * action.
	 */
	private final int CHECK_BUTTON = 1;
	private final int GIVE_UP_BUTTON = 2;
	private final int NEXT_WORD_BUTTON = 3;
	private final int EXIT_BUTTON = 4;
	
	/**
	 * errorType holds one of these values, and refreshBoard reads it to pick the message shown
	 * when no grid can be used.
	 */
	private final int ERROR_WORD_TO_LONG = 0;
	private final int ERROR_WORD_HAS_SPECIAL_CHARACTERS= 1;
	private final int ERROR_DECK_HAS_NOT_AVAILABLE_WORD =2;

	private final String CHARACTERS_LOWER = "qwertyuiopasdfghjklzxcvbnm";
	private final String CHARACTERS_UPPER = "QWERTYUIOPASDFGHJKLZXCVBNM";
	private final String SPECIAL_CHARACTERS = "!#$%&'*.?@[]^{|}";
	private final String GREEK_CHARACTERS = "\u03c2\u03b5\u03c1\u03c4\u03c5\u03b8\u03b9\u03bf\u03bf\u03c0\u03b1\u03c3\u03b4\u03c6\u03b3\u03b7\u03be\u03ba\u03bb\u03b6\u03c7\u03c8\u03c9\u03b2\u03bd\u03bc\u0395\u03a1\u03a4\u03a5\u0398\u0399\u039f\u03a0\u0391\u03a3\u0394\u03a6\u0393\u0397\u039e\u039a\u039b\u0396\u03a7\u03a8\u03a9\u0392\u039d\u039c";
	private final String HIRAGANA_CHARACTERS = "\u306c\u3075\u3042\u3046\u3048\u304a\u3084\u3086\u3088\u308f\u307b\u3078\u3061\u3068\u3057\u306f\u304d\u304f\u307e\u306e\u308a\u308c\u3051\u305f\u3066\u3044\u3059\u304b\u3093\u306a\u306b\u3089\u305b\u309c\u3080\u3064\u3055\u305d\u3072\u3053\u307f\u3082\u306d\u308b\u3081\u3092\u306c\u309b\u3076\u3042\u309b\u3094\u3048\u309b\u304a\u309b\u3084\u309b\u3086\u309b\u3088\u309b\u308f\u309b\u307c\u3079\u3062\u3069\u3058\u3070\u304e\u3050\u307e\u309b\u306e\u309b\u308a\u309b\u308c\u309b\u3052\u3060\u3067\u3044\u309b\u305a\u304c\u3093\u309b\u306a\u309b\u308c\u309b\u3089\u309b\u305c\u309c\u3080\u309b\u3065\u3056\u305e\u3073\u3054\u307f\u309b\u3082\u309b\u306d\u309b\u308b\u309b\u3081\u309b\u3092\u309b";
	
	/**
	 * Holds the cells of the visible grid in row-major order, so index = row * boardMode + column;
	 * isAvailable depends on that order.
	 */
	private Vector<WordsButton> buttonsVector = new Vector<WordsButton>();
	
	private int boardMode;
	private int errorType;
	/**
	 * Largest grid the screen allows, set once in onCreate; isWordAvailable rejects any
	 * translation longer than its square.
	 */
	private int maxboardMode;
	private int deckSize;
	/**
	 * Counts consecutive words that could not be played; nextWord reports an exhausted deck once
	 * this reaches deckSize.
	 */
	private int unavilableWordCounter;
	private String translatedWord;
	private boolean showUnavailable;
	private int learningLanguageId;

	private WordsGameTutorial wordsGameTutorial;
	
	/**
	 * Number of letters selected so far in the current drag, shown against the translation length.
	 */
	private int enteredWordLength 	= 0;
	/**
	 * True until the first ACTION_DOWN of a drag is handled, so the first cell may be anywhere and
	 * later cells must touch a selected one.
	 */
	private boolean firstTouch 		= true;
	/**
	 * True while a delayed wordChecking reset is pending, and during that time drag input is
	 * ignored.
	 */
	private boolean runnableWordChecking = false;

	private Handler handler = new Handler();

	private boolean isWordsGameTutorialShown = false;
	private int  wordsGameTutorialCount = 0;
	protected float pointsUserWillGet;
	
	
	public WordsGameActivity() {
		super(20f, 10f, 100f, 3000, 20000, -5f, WORDS_NUMBER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    Display display = getWindowManager().getDefaultDisplay();
	    // A display of at least 300x500 px gets the 5x5 grid; anything smaller is limited to 4x4,
	    // so 17 to 25 letter words are rejected there.
	    if((display.getHeight()>=MINIMUM_SCREEN_HEIGHT)&&(display.getWidth()>=MINIMUM_SCREEN_WIDTH))
	    	maxboardMode=BOARD_MODE_5x5;
	    else maxboardMode=BOARD_MODE_4x4;	    
	    
	    checkLang();
	    
	    board3x3 = (LinearLayout) findViewById(R.id.wordsBoard3x3);
		board4x4 = (LinearLayout) findViewById(R.id.wordsBoard4x4);
		board5x5 = (LinearLayout) findViewById(R.id.wordsBoard5x5);

		wordToGuess = (FontFitTextView) findViewById(R.id.wordToGuess);
		translation = (FontFitTextView) findViewById(R.id.translation);

		userWillGetPoints = (TextView) findViewById(R.id.userWilGetPoints);
		userWillGetPoints.setText(String.format("%.1f%%",25f));
		userHavePoints = (TextView) findViewById(R.id.userHavePoints);

		errorCause = (TextView) findViewById(R.id.errorCause);

		giveUpButton = (ImageView) findViewById(R.id.wordsGiveUp);
		giveUpButton.setTag((Integer)GIVE_UP_BUTTON);
		giveUpButton.setOnClickListener(this);

		checkButton = (RelativeLayout) findViewById(R.id.wordsField);
		checkButton.setTag((Integer)CHECK_BUTTON);
		checkButton.setOnClickListener(this);
		checkButton.setVisibility(View.INVISIBLE);
		
		nextWordButton = (RelativeLayout) findViewById(R.id.nextWordButton);
		nextWordButton.setTag((Integer)NEXT_WORD_BUTTON);
		nextWordButton.setOnClickListener(this);
		nextWordButton.setVisibility(View.INVISIBLE);

		this.wordLength = (TextView) findViewById(R.id.wordsWordLengthText);

		showUnavailable = customSharedPreference.getBoolean("showUnavailableWord", false);

		getPracticePoint().setOnPointsChangedListener(new OnPointsChangedListener() {
			@Override
			public void onPointsChanged(float points) {
				// Keeps the label in step with the practice points whenever they change, for
				// example after nextWord calls setNewPoints.
				userWillGetPoints.setText(String.format("%.1f",getPracticePoint().getPoints())); 
			}
		});
		
		// deckSize must be known before nextWord, because nextWord compares unavilableWordCounter
		// against it.
		deckSize = getDekcSize();
		nextWord();
		createTextOnButtons();
		
		initWordsGameTutorial();
	}

	@Override
	protected void onResume() {
		Intent intent = getIntent();

		// A launch intent with this action swaps the default activity animation for a fade.
		if (intent.getAction() != null && intent.getAction().compareTo("ACTION.TRANSITION") == 0) {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		checkLang();
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (wordsGameTutorial != null) {
			// The tutorial is shown only once the window has focus, because only then are the
			// button positions laid out.
			wordsGameTutorial.show(hasFocus, buttonsVector);
			isWordsGameTutorialShown = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanWordsGameTutorial();
		// Drops a pending reset so it does not run against views after the activity is destroyed.
		handler.removeCallbacks(wordChecking);
	}
	
	@Override
	protected void onResultScreenStop() {
		super.onResultScreenStop();

		// Starts the next round: restarts the timer, loads a word, then re-reads the preferences
		// that may have changed meanwhile.
		getPracticeTimer().restart();
		nextWord();
		showUnavailable = customSharedPreference.getBoolean("showUnavailableWord", false);
		deckSize = getDekcSize();
	}

	@Override
	protected void showResultScreen() {
		super.showResultScreen();
		checkButton.setVisibility(View.INVISIBLE);

		resultsScreen.setWords(getWordsPack(), 0f);
		resultsScreen.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getPracticeTimer().restart();
		showUnavailable = customSharedPreference.getBoolean("showUnavailableWord", false);
		deckSize = getDekcSize();
		
		// dictionaries reloaded or changed: rebuild the board for a new word
		if(resultCode == 182781 || resultCode == 194875){
			// Resets the skip counter so that a changed dictionary is not reported as exhausted on
			// the first try.
			unavilableWordCounter = 0;
			nextWord();
		}
	}

	/**
	 * Rebuilds buttonsVector from the grid matching boardMode, or from the 3x3 grid when no mode
	 * is selected. Each row is a child LinearLayout and each cell a RelativeLayout, so walking
	 * rows then cells gives row-major order. Every button gets this activity as its touch
	 * listener.
	 */
	private void getBoardButtons(){
		buttonsVector.clear();
		LinearLayout boardMode = board3x3;
		
		switch(this.boardMode){
			case BOARD_MODE_3x3: boardMode = board3x3; break;
			case BOARD_MODE_4x4: boardMode = board4x4; break;
			case BOARD_MODE_5x5: boardMode = board5x5; break;
			default: boardMode = board3x3;
		}
		
		for(int i = 0; i < boardMode.getChildCount(); i++){
			for(int j = 0; j <((ViewGroup) boardMode.getChildAt(i)).getChildCount(); j++){
				RelativeLayout relativeLayout =  (RelativeLayout) ((LinearLayout) boardMode.getChildAt(i)).getChildAt(j);
				buttonsVector.add(new WordsButton(this,relativeLayout));
				buttonsVector.lastElement().getButton().setOnTouchListener(this);
				Rect rect = new Rect();
				buttonsVector.lastElement().getButton().getLocalVisibleRect(rect);
			}
		}
	}
	
	/**
	 * Resets the answer line and error views, then shows the grid for boardMode. In
	 * BOARD_MODE_UNSELECTED it hides all grids, shows the correct translation with an error
	 * message and a next-word button, and returns early. Every path ends by updating the length
	 * text and rebuilding buttonsVector.
	 */
	private void refreshBoard(){
		translation.setText("");
		this.errorCause.setVisibility(View.GONE);
		
		nextWordButton.setVisibility(View.GONE);
		
		switch(boardMode){
		case BOARD_MODE_UNSELECTED:
			this.board3x3.setVisibility(View.GONE);
			this.board4x4.setVisibility(View.GONE);
			this.board5x5.setVisibility(View.GONE);
			
			this.errorCause.setVisibility(View.VISIBLE);
			
			nextWordButton.setVisibility(View.VISIBLE);
			  	
			translation.setText(getWordsPack().getWord(0).getRightWord());

			switch(errorType){
			case ERROR_WORD_TO_LONG:  
				this.errorCause.setText(getResources().getString(R.string.word_is_to_long));
				
				updateEnteredWordLength();
				getBoardButtons();
				return;
			             
			case ERROR_WORD_HAS_SPECIAL_CHARACTERS:
				this.errorCause.setText(getResources().getString(R.string.word_has_special_characters));
				
				updateEnteredWordLength();
				getBoardButtons();
				return;
				
			case ERROR_DECK_HAS_NOT_AVAILABLE_WORD:
				this.errorCause.setText(getResources().getString(R.string.no_available_word));
				((TextView)nextWordButton.getChildAt(1)).setText(getResources().getString(R.string.exit_btn));
				
				nextWordButton.setTag((Integer)EXIT_BUTTON);
				
				updateEnteredWordLength();
				getBoardButtons();
				return;
				
			default: updateEnteredWordLength();
						getBoardButtons();
						return;
			}
			
		case BOARD_MODE_3x3:
			this.board3x3.setVisibility(View.VISIBLE);
			this.board4x4.setVisibility(View.GONE);
			this.board5x5.setVisibility(View.GONE);
			break;
			
		case BOARD_MODE_4x4:
			this.board3x3.setVisibility(View.GONE);
			this.board4x4.setVisibility(View.VISIBLE);
			this.board5x5.setVisibility(View.GONE);
			break;

		case BOARD_MODE_5x5:
			this.board3x3.setVisibility(View.GONE);
			this.board4x4.setVisibility(View.GONE);
			this.board5x5.setVisibility(View.VISIBLE);
			break;
		}
		
		updateEnteredWordLength();
		getBoardButtons();
	}

	/**
	 * A touch that starts while a reset is pending posts wordChecking at once, so a new drag does
	 * not wait for the delay. Otherwise the view's screen position plus the event's local offset
	 * gives an absolute point. Move events keep arriving at the button first pressed, so this lets
	 * the drag reach other buttons. chooseButton runs before firstTouch is cleared, so the
	 * ACTION_DOWN position may pick any cell.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean isChoseen = false;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(runnableWordChecking)
				handler.post(wordChecking);
		}
		
		if((boardMode != 0) && (!runnableWordChecking)) {
			int[] touchCordinates = new int[2];
			v.getLocationOnScreen(touchCordinates);
	
			double x = (touchCordinates[0] + event.getX());
			double y = (touchCordinates[1] + event.getY());
	
			isChoseen = chooseButton(x, y);
	
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: firstTouch = false; 
											  break;
				case MotionEvent.ACTION_UP:   firstTouch = true; 
											  // Lifting the finger ends the drag and schedules
											  // either the check button or a reset.
											  if(!runnableWordChecking)
												  showCheckButton();
				break;
			}
		}
		return isChoseen;
	}

	/**
	 * Selects any unselected, reachable button whose inner area holds the point. Each edge of the
	 * area is inset by 20% of the button's width, vertical edges included. Example: a 100 px wide
	 * button at x=200 accepts only 220 < x < 280. A hit appends the button's letter to the answer
	 * and raises the entered length.
	 */
	private boolean chooseButton(double x, double y) {
		boolean isChoosen = false;
		double deviation = 0.2;
		double dimensionsDeviation;

		for (WordsButton wordsButton : buttonsVector) {
			int[] buttonCordinates = new int[2];
			
			if(isAvailable(buttonsVector.indexOf(wordsButton), firstTouch)){
				Button button = wordsButton.getButton();
				button.getLocationOnScreen(buttonCordinates);
				
				dimensionsDeviation = (button.getWidth() * deviation);
				if ((x - dimensionsDeviation  > buttonCordinates[0])
						&& (x + dimensionsDeviation  < buttonCordinates[0]+ button.getWidth())
						&& (y - dimensionsDeviation  > buttonCordinates[1])
						&& (y + dimensionsDeviation  < buttonCordinates[1]+ button.getHeight())
						&& !wordsButton.isSelected()) {
							char buttonText = wordsButton.getText().charAt(0);
							addCharacterToTranslation(buttonText);
							wordsButton.setSelected(true);
							isChoosen = true;
							
							enteredWordLength++;
							updateEnteredWordLength();
				}
			}							
		}
		return isChoosen;
	}

	/**
	 * Apart from the first pick, a cell is available only if one of its up to eight neighbours is
	 * selected. Neighbours are found by index arithmetic on the row-major grid, and the modulo
	 * checks stop wrap-around across row ends. Example with boardMode 3: cell 3 starts row two, so
	 * 3 % 3 == 0 excludes cell 2, the end of row one, as a left neighbour. The neighbour does not
	 * have to be the last cell picked.
	 */
	private boolean isAvailable (int buttonNumber, boolean isFirst){
		return isFirst ? true : 
			buttonNumber - boardMode >= 0 && buttonsVector.get(buttonNumber - boardMode).isSelected() ||
			buttonNumber - boardMode - 1 >= 0 && buttonNumber%boardMode != 0 && buttonsVector.get(buttonNumber - boardMode - 1).isSelected() ||
			buttonNumber - boardMode + 1 >= 0 && (buttonNumber + 1)%boardMode != 0 && buttonsVector.get(buttonNumber - boardMode + 1).isSelected() ||
			boardMode + buttonNumber + 1<buttonsVector.size() && (buttonNumber + 1)%boardMode != 0 && buttonsVector.get(boardMode+buttonNumber+1).isSelected() ||
			boardMode + buttonNumber - 1 < buttonsVector.size() && buttonNumber%boardMode != 0 && buttonsVector.get(boardMode+buttonNumber-1).isSelected() ||
			boardMode + buttonNumber < buttonsVector.size()&& buttonsVector.get(boardMode+buttonNumber).isSelected() ||
			buttonNumber + 1 < buttonsVector.size() && (buttonNumber + 1)%boardMode != 0 && buttonsVector.get(buttonNumber + 1).isSelected() ||
			buttonNumber - 1  >= 0 && buttonNumber%boardMode != 0 && buttonsVector.get(buttonNumber - 1).isSelected();
	}
	
	private void clearSelection(){
		for(WordsButton button : buttonsVector)
			button.setSelected(false);
	}
	
	private void setTranslation(String string) {
		translation.setText(string);
	}

	private void addCharacterToTranslation(char character) {
		String string = translation.getText().toString();
		string += character;
		translation.setText(string);
	}
	
	/**
	 * Gives cell i the i-th character of the sequence and fills every remaining cell with a random
	 * character. The fill set is chosen by learningLanguageId first, then by isLowerCaseMode, and
	 * an empty sequence randomizes the whole grid.
	 */
	private void setTextOnButtons(CharSequence charSequence){
		Random myRandom = new Random();
		for (int i=0; i < buttonsVector.size(); i++){
			if(i < charSequence.length()){
				buttonsVector.get(i).setText(charSequence.charAt(i));
			}
			else if(learningLanguageId==71){
				buttonsVector.get(i).setText(HIRAGANA_CHARACTERS.charAt(myRandom.nextInt(HIRAGANA_CHARACTERS.length())));
			}
			else if (learningLanguageId==52){
				buttonsVector.get(i).setText(GREEK_CHARACTERS.charAt(myRandom.nextInt(GREEK_CHARACTERS.length())));
			}
			else if(isLowerCaseMode()){
				buttonsVector.get(i).setText(CHARACTERS_LOWER.charAt(myRandom.nextInt(CHARACTERS_LOWER.length())));
			}
			else buttonsVector.get(i).setText(CHARACTERS_UPPER.charAt(myRandom.nextInt(CHARACTERS_UPPER.length())));
		}
	}

	private void setWord(boolean next) {
		// Loads the round's word; its left side is shown as the prompt and its right side becomes
		// the answer to spell.
		setupWords(WORDS_NUMBER);

		wordToGuess.setText(getWordsPack().getWord(0).getLeftWord());
		translatedWord = getWordsPack().getWord(0).getRightWord();

		if (getWordsPack().getWord(0).getProgress() > HIDE_LETTER_COUNTER_TRESHOLD) {
			wordLength.setVisibility(View.INVISIBLE);;
		} else {
			wordLength.setVisibility(View.VISIBLE);
		}

	}

	public void onClick(View v) {
		// The tag set in onCreate or refreshBoard is read back through toString, so every
		// clickable view here must carry an Integer tag.
		String operation = v.getTag().toString();
		int op = Integer.parseInt(operation);
		switch (op) {
			case CHECK_BUTTON: 		 checkWord(false);
									 break;
			
			// Giving up sets the points to -10 before the answer is recorded as a give-up.
			case GIVE_UP_BUTTON: 	 getPracticePoint().setNewPoints(-10);
			                         checkWord(true);
			                         break;
			                         
			case NEXT_WORD_BUTTON: 	 nextWord();
			                         break;

			case EXIT_BUTTON:   	 finish();
			                         break;
		}
	}

	/**
	 * Does nothing when no grid is selected. It first randomizes every cell, then picks random
	 * cells until each letter of the translation is placed. Each letter after the first must sit
	 * next to an already placed one, and the selected flag marks the cells used. Letters are
	 * upper-cased unless isLowerCaseMode holds. The flags are cleared at the end so the player
	 * starts from a blank selection.
	 */
	private void createTextOnButtons() {
		if (this.boardMode != BOARD_MODE_UNSELECTED) {
			Random myRandom = new Random();
			int counter = 0;
			int max = boardMode * boardMode;

			boolean isFirst = true;
			boolean isLowerCase = isLowerCaseMode();
			
			setTextOnButtons("");
			
			while (counter < translatedWord.length()) {
				int i = myRandom.nextInt(max);
				WordsButton button = buttonsVector.get(i);

				if (isAvailable(i, isFirst) && !button.isSelected()) {
					isFirst = false;
					char buttonText;
					
					if (isLowerCase) {
						buttonText = translatedWord.charAt(counter);
					} else {
						buttonText = translatedWord.toUpperCase() .charAt(counter);
					}

					button.setText(buttonText);
					button.setSelected(true);
					counter++;
				}
			}
			clearSelection();
		}
	}

	private void checkWord(boolean giveUp) {
		if (!giveUp) {
			
			// Scores the typed text against the correct word. While the tutorial has been shown,
			// each check also raises the stored count that initWordsGameTutorial compares against
			// 3.
			getWordsPack().answer(
					getWordsPack().getCorrectWordIndex(),
					translation.getText().toString(), 
					getPracticePoint().getPoints(), -10f,
					100);
			
			if (isWordsGameTutorialShown) {
				customSharedPreference.edit().putInt("wordsGameTutorialCount", ++wordsGameTutorialCount).commit();
			}
		} else {

			getWordsPack().giveUp(-10);
		}
		showResultScreen();

	}
	protected void setUserWillGetPoints(){
		userWillGetPoints.setText(String.format("%.1f ",getPracticePoint().getPoints()));
	}
	
	/**
	 * Shows progress as "entered/total", for example "3/8"; in BOARD_MODE_UNSELECTED it shows
	 * "0/0", since there is no grid to spell on.
	 */
	private void updateEnteredWordLength(){
		if(boardMode == BOARD_MODE_UNSELECTED){
			this.wordLength.setText("0/0");
		}
		else this.wordLength.setText(enteredWordLength+"/"+translatedWord.length());
	}
	
	/**
	 * Clears the answer, selection and counter and shows the prompt again. removeCallbacks drops a
	 * delayed copy still queued, so a reset posted early by a new touch is not followed by a
	 * second one.
	 */
	final  Runnable wordChecking = new Runnable() {
		
		public void run() {
			checkButton.setVisibility(View.INVISIBLE);
			wordToGuess.setVisibility(View.VISIBLE);
			setTranslation("");
			clearSelection();
			enteredWordLength=0;
			updateEnteredWordLength();
			handler.removeCallbacks(wordChecking);
			
			runnableWordChecking=false;
		}
	};
	void setUserHavePoints(){
		userHavePoints.setText(String.format("%.1f", getWordsPack().getWord(0).getProgress()));
	}
	
	/**
	 * If the answer is long enough, the check button replaces the prompt for 2500 ms, otherwise
	 * the input resets after 1000 ms. Until then runnableWordChecking blocks further drag input.
	 */
	private void showCheckButton(){
		runnableWordChecking=true;
		int sleepTime=2000;
		
		if(enteredWordLength>=translatedWord.length()) {
			this.checkButton.setVisibility(View.VISIBLE);			
			this.wordToGuess.setVisibility(View.INVISIBLE);
			sleepTime=2500;
		}
		else sleepTime=1000;
		
		handler.postDelayed(wordChecking, sleepTime);
	}

	/**
	 * A translation longer than the largest allowed square is too long; one that contains any
	 * character from SPECIAL_CHARACTERS is refused. errorType is set only when false is returned.
	 */
	private boolean isWordAvailable(Word word){
		
        if(word.getRightWord().length()<=maxboardMode*maxboardMode)
        {
			for(char sequence:SPECIAL_CHARACTERS.toCharArray()){
				if(word.getRightWord().contains(Character.toString(sequence))){
				errorType = ERROR_WORD_HAS_SPECIAL_CHARACTERS;
				return false;
				}
			}
			
        }
        else
			{
			errorType = ERROR_WORD_TO_LONG;
			return false;
			}
		return true;
	}

	private void nextWord(){
		// The post-increment compares the old count, so with deckSize 50 the 51st consecutive
		// unusable word triggers the exhausted-deck screen.
		if(unavilableWordCounter++ >= deckSize){
			errorType = ERROR_DECK_HAS_NOT_AVAILABLE_WORD;
			
			wordToGuess.setText("");
			translation.setText("");
			
			setWord(true);
			this.boardMode = BOARD_MODE_UNSELECTED;
			refreshBoard();
			
			return;
		} else {

			setWord(true);

			int length = translatedWord.length();
			// Grid size follows the translation length, for example 8 letters give 3x3, 12 give
			// 4x4 and 20 give 5x5.
			if (length <= 9)
				boardMode = BOARD_MODE_3x3;
			else if (length <= 16)
				boardMode = BOARD_MODE_4x4;
			else if (length <= 25)
				boardMode = BOARD_MODE_5x5;
			
			
			
			if(isWordAvailable(getWordsPack().getWord(0))){
				unavilableWordCounter = 0;
				getPracticePoint().setNewPoints(20f);
				refreshBoard();
				createTextOnButtons();
				getPracticeTimer().restart();
			}
			else {
				this.boardMode = BOARD_MODE_UNSELECTED;
				
				// An unusable word is either shown as an error with zero points or skipped by
				// recursing. The recursion ends once the counter reaches deckSize.
				if(!showUnavailable) {
					getPracticePoint().setNewPoints(0f);
					refreshBoard();
				}
				else nextWord();
			}
			setUserHavePoints();
		}
	}
	
	/**
	 * Returns the active dictionary's word count, capped by the "sizeOfWordsLoader" preference
	 * (default 50); for example, 120 words and the default cap give 50.
	 */
	private int getDekcSize(){
		PairsDatabaseAdapter db = new PairsDatabaseAdapter(this);
		db.open();
		int deckSize;
		deckSize = db.fetchWordsCount(CoreKoalaApplication.getCurrentActiveDictionary(this));
		db.close();

		int prefLimit;
		prefLimit = customSharedPreference.getInt("sizeOfWordsLoader", 50); 
		
		return deckSize >= prefLimit ? prefLimit : deckSize;
	}
	
	
	/**
	 * True when either language of the dictionary is listed in LOWERCASE_LANG; then
	 * createTextOnButtons keeps letters as written.
	 */
	private boolean isLowerCaseMode(){
		int left=WordsBuffer.getInstance().getDictionaryLeftLang();
		int right=WordsBuffer.getInstance().getDictionaryRightLang();
		
		for(int idLang:LOWERCASE_LANG)
		{
			if((left==idLang)||(right==idLang)) return true;
		}
		return false;
	}
	
	private void initWordsGameTutorial() {
		wordsGameTutorialCount = customSharedPreference.getInt("wordsGameTutorialCount", 0);

		// The tutorial appears only for the first three checked words, and only when a grid is on
		// screen.
		if ((wordsGameTutorialCount < 3) && (boardMode != BOARD_MODE_UNSELECTED)) {
			wordsGameTutorial = new WordsGameTutorial(this, boardMode);
			wordsGameTutorial.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the tutorial dismisses it and returns false, so the event is
					// not consumed.
					cleanWordsGameTutorial();
					return false;
				}
			});
		}
		
	}
	
	private void checkLang(){
	    
	    // With direction "0" the learning language is the dictionary's right side, otherwise its
	    // left side.
	    if(Integer.parseInt(customSharedPreference.getString("TranslateDirection", "0"))==0 ){
	    	learningLanguageId=(int)WordsBuffer.getInstance().getDictionaryRightLang();	    
	    	}
	    else  learningLanguageId=(int)WordsBuffer.getInstance().getDictionaryLeftLang();
	}
	
	/**
	 * Clears any button selection and drops the tutorial, so later calls and onWindowFocusChanged
	 * do nothing more with it.
	 */
	public void cleanWordsGameTutorial() {
		if (wordsGameTutorial != null) {
			clearSelection();
			wordsGameTutorial.removeView();
			wordsGameTutorial = null;
		}
	}
}
