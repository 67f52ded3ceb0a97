/*
 * Runs a one-word typing exam: it shows a word from the pack, the user types its translation, and
 * the typed answer or a give-up is recorded in the words pack before the result screen opens.
 * onCreate reads the word and preferences, adds a text watcher that keeps a typed/needed counter
 * and caps input at the hidden word's length, and then calls showKeyboard. The keyboardOn flag
 * pairs showKeyboard with hideKeyboard across onResume, onPause, onStop, onDestroy and the result
 * screen, so each switch runs once. When the custom KeyboardView is in use, onKey switches among
 * the qwerty, language, missing-letter and symbol layouts and appends typed characters.
 */
package koala.core.practicescreen.exam;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.data.OnPointsChangedListener;
import koala.core.data.Word;
import koala.core.dictionaries.KeyboardManager;
import koala.core.practicescreen.TrainingActivity;

public abstract class ExamActivity extends TrainingActivity implements KeyboardView.OnKeyboardActionListener {
	private TextView wordLengthText;
	private ExamTextView examWordUpThere; // word shown to translate
	public String hiddenWord;
	private Animation blink;
	private TextWatcher textWatcher;
	public int hiddenWordLength;
	private RelativeLayout checkinButton;
	private ImageView giveUpButton;
	public ExamEditText examEditText;
	/**
	 * Static because it is read in the super(...) call of the constructor, where instance fields
	 * cannot be used yet.
	 */
	private static int WORDS_NUMBER = 1;
	private String TOAST_MESSAGE_AT_BEGINNING;
	private TextView userHavePoints;
	private TextView userWillGetPoints;
    private String missingChars;
    protected boolean hideLetterCounter;
	
    private KeyboardView keyboardView;
    private Keyboard keyboardQwerty;
    private Keyboard keyboardMissingKeys;
    protected Keyboard keyboardLanguage;

    private Keyboard keyboardExtraSpecialKeys;
    private Keyboard keyboardSpecialKeys;
    private Keyboard keyboardSpecialKeys2;
    final String STANDARD_CHARS = "qwertyuiopasdfghjklzxcvbnm";
    private boolean keyboardOn;
    /**
     * Tracks whether the -555 key last showed the missing-letter layout, so the next press returns
     * to qwerty.
     */
    private boolean currentOnMissingLetters = false;
    private boolean currentOnLanguageLetters = false;
    /**
     * Alternates the -2 key between the two symbol layouts; false means the next press shows
     * keyboardSpecialKeys.
     */
    private boolean showSpecialKeys2 = false;
    public boolean defaultKayboard = false;
    
	public ExamActivity() {
		super(25, 15, 100, 10000, 6000, -5, WORDS_NUMBER);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read before showKeyboard runs at the end of onCreate; true selects the system input
        // method instead of the custom KeyboardView.
        defaultKayboard = customSharedPreference.getBoolean("defaultKeyboard", false);

		getPracticePoint().setOnPointsChangedListener(new OnPointsChangedListener() {

			@Override
			public void onPointsChanged(float newPoints) {
				// The timer is started before userWillGetPoints is looked up, so a points change
				// in between would find the field still null.
				if (userWillGetPoints != null) {
					userWillGetPoints.setText(String.format("%.1f ", getPracticePoint().getPoints()));
				}
			}

		});
		getPracticeTimer().start();
		TOAST_MESSAGE_AT_BEGINNING = getResources().getString(R.string.exam_toast);

		examWordUpThere = (ExamTextView) findViewById(R.id.examWord);
		examWordUpThere.setText(getWordsPack().getWord(0).getLeftWord());
		hiddenWord = getWordsPack().getWord(0).getRightWord();
		
		// The stored characters belong to the language being typed; a null value means no
		// missing-letter keyboard is built in showKeyboard.
		if(getWordsPack().getWord(0).isRightLangToGuess())
			{missingChars = customSharedPreference.getString("rightLangChars", null);}
		else
			{missingChars = customSharedPreference.getString("leftLangChars", null);}
		
		hiddenWordLength = hiddenWord.length();
		examEditText = (ExamEditText) findViewById(R.id.examEditText);
		
		wordLengthText = (TextView) findViewById(R.id.exam_word_length_text);

		// A progress of 75 hides the typed/needed counter, while 60 or less keeps it visible.
		hideLetterCounter = getWordsPack().getWord(0).getProgress() > 60;

		if (hideLetterCounter) {
			wordLengthText.setVisibility(View.INVISIBLE);
		} else {
			wordLengthText.setVisibility(View.VISIBLE);
		}

		userWillGetPoints = (TextView) findViewById(R.id.userWilGetPoints);
		userHavePoints = (TextView) findViewById(R.id.userHavePoints);
		checkinButton = (RelativeLayout) findViewById(R.id.examField);
		giveUpButton = (ImageView) findViewById(R.id.exam_giveup);

		blink = AnimationUtils.loadAnimation(wordLengthText.getContext(), R.anim.blink);
		blink.setRepeatCount(0);

		userWillGetPoints.setText(String.format("%.1f", 25f));

		examEditText.setActivity(this);
		// Together with ExamEditText ignoring touches, text can only arrive through the keyboards.
		examEditText.setClickable(false);
		examEditText.requestFocus();

		textWatcher = new TextWatcher() {
			CharSequence truncated = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!hideLetterCounter) {
					wordLengthText.startAnimation(blink);
				}
				int written = editable.length();
				if (written < hiddenWordLength) {
					showUpperButtonAndHideText(false, hideLetterCounter, false);
					changeWordLengthText(written);
				} else if (written == hiddenWordLength) {
					changeWordLengthText(written);
					showUpperButtonAndHideText(true, hideLetterCounter, false);
				} else {
					// cut input down to the hidden word's length
					truncated = editable.subSequence(0, hiddenWordLength);
					// replace fires afterTextChanged again; that nested call sees exactly
					// hiddenWordLength characters and takes the equal branch.
					editable.replace(0, editable.length(), truncated);
				}
			}
		};
		examEditText.addTextChangedListener(textWatcher);
		showKeyboard();
		examEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Enter on a too-short answer counts as giving up, without the -10 points that
					// the give-up button sets first.
					if (examEditText.length() < hiddenWordLength)
						checkWord(true);
					else
						checkWord(false);
					return true;
				}
				return false;
			}
		});

		examEditText.setSelection(0);
		// Stays unclickable until the watcher shows the button for a full-length answer.
		checkinButton.setClickable(false);
		checkinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkWord(false);
			}
		});
		giveUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPracticePoint().setNewPoints(-10);
				checkWord(true);
			}

		});
		setUserHavePoints();
		changeWordLengthText(0);
		// Defaults to true on first launch; restart puts false here so the toast is not shown
		// again.
		boolean ifShowToast = getIntent().getBooleanExtra("ifshowtoast", true);
		showToast(ifShowToast);
	}

    /**
     * Does nothing while keyboardOn is set; otherwise either forces the system input method or
     * builds the custom layouts and attaches a KeyboardView.
     */
    private void showKeyboard(){
        if (keyboardOn)
            return;
        if (defaultKayboard){
            showBuiltInKeyboard();
        } else {
        	int keyboardLanguageId;
        	Word firstWord = getWordsPack().getCorrectWord();
	        // Equal raw and shown left words select the dictionary's right language for the
	        // keyboard, otherwise its left language.
	        if(firstWord.getRawLeftWord().compareTo(firstWord.getLeftWord()) == 0)
	        	{ keyboardLanguageId = WordsBuffer.getInstance().getDictionaryRightLang();}
	        else
	        	{ keyboardLanguageId = WordsBuffer.getInstance().getDictionaryLeftLang();}
	        
	        Log.d(this.toString(), "Looking for keyboard languageID: "+keyboardLanguageId);
        	keyboardLanguage = KeyboardManager.getKeyboard(this, keyboardLanguageId);
        	keyboardExtraSpecialKeys = KeyboardManager.getKeyboard(this, keyboardLanguageId, true);

        	// Missing characters are laid out in a grid of 12 keys per row and at most 3 rows;
        	// with 14 characters, row 0 holds 12 keys and row 1 holds 2.
        	int col = 0;
            int row=0; 
            int maxCol = 12;
            keyboardMissingKeys = null;
            Keyboard.Row curRow = null;
            if(missingChars != null) 
            {
            	for(char sign : missingChars.toCharArray())
            	{
	        		if(keyboardMissingKeys == null)
	        		{
	        			keyboardMissingKeys = new Keyboard(this, R.xml.keyboard_universal);
	        			curRow = new Keyboard.Row(keyboardMissingKeys);
	        		}
	        		// The 13th character pushes col to 12, so a new row starts with col reset to
	        		// 0.
	        		if(col >= maxCol) {
	        		  curRow = new Keyboard.Row(getResources(), keyboardMissingKeys, getResources().getXml(R.xml.keyboard_universal));
	        		  col = 0;  row++;
	        		}
	        		// The 37th character would start row 3, so it and any later characters are
	        		// dropped.
	        		if(row > 2)
	        			break;
	        		Keyboard.Key curKey;
	        		curKey = new Keyboard.Key(getResources(), curRow, 0, 0, getResources().getXml(R.xml.keyboard_universal));
	        		curKey.label = String.format("%c", sign);
	        		// The character itself is the key code, which onKey's default branch appends
	        		// as text.
	        		curKey.codes = new int[]{sign};
	        		// Keys are 30 wide when the XML gives no width, and take the height of the
	        		// first key in keyboardMissingKeys when it gives none.
	        		if(curKey.width == 0)
	        			curKey.width = 30;
	        		if(curKey.height == 0)
	        			curKey.height = keyboardMissingKeys.getKeys().get(0).height;
	        		curKey.x = curKey.width * col;
	        		curKey.y = curKey.height * row;
	        		keyboardMissingKeys.getKeys().add(curKey);
	        		col++;
            	}
            }
	
	        // With no custom layout at all, the system input method is kept visible, and
	        // displayKeyboard toggles it only for words outside ISO-8859-1.
	        if(keyboardLanguage == null && keyboardMissingKeys == null) {
	            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	            displayKeyboard(hiddenWord);
	        } else {
	        	keyboardQwerty = new Keyboard(this, R.xml.keyboard_qwerty);
	            keyboardSpecialKeys = new Keyboard(this, R.xml.keyboard_special_symbols);
	            keyboardSpecialKeys2 = new Keyboard(this, R.xml.keyboard_special_symbols2);
	            // Inflated without a parent and added at the bottom of examMain; hideKeyboard
	            // removes the same view.
	            keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard_view, null);
	            keyboardView.setKeyboard(keyboardQwerty);
	            keyboardView.setOnKeyboardActionListener(this);
	            if(keyboardMissingKeys != null)
	            {
		            // The third-from-last qwerty key is relabeled with the first missing
		            // character, or with the first label of the language layout, to show which
		            // layout it leads to.
		            Keyboard.Key oldLangButton = keyboardQwerty.getKeys().get(keyboardQwerty.getKeys().size() - 3);
		            oldLangButton.label = missingChars.subSequence(0, 1);
	            }
	            else if (keyboardLanguage!= null) {
		            Keyboard.Key oldLangButton = keyboardQwerty.getKeys().get(keyboardQwerty.getKeys().size() - 3);
		            oldLangButton.label = keyboardLanguage.getKeys().get(0).label;
	            }
	            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.examMain);
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            mainLayout.addView(keyboardView, params);
	        }
	    }
        // Set in every branch, including the system input method, so hideKeyboard also runs its
        // input-method cleanup.
        keyboardOn = true;
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        // hideKeyboard clears keyboardOn, so the next onResume rebuilds the layouts and attaches a
        // fresh KeyboardView.
        hideKeyboard();
    }

    @Override
    protected void onStop() {
        hideKeyboard();
        super.onStop();
    }

    @Override
    protected void onResume() {
        showKeyboard();
        super.onResume();
    }

	@Override
	protected void onResultScreenStop() {
		super.onResultScreenStop();
		// A fresh exam is started by relaunching the activity, and the button states are then
		// reset.
		restart();
		showUpperButtonAndHideText(false, false, false);
	}

	@Override
	protected void showResultScreen() {
		// Removes the keyboard first so it does not stay over the result screen.
		hideKeyboard();
		super.showResultScreen();
		resultsScreen.setWords(getWordsPack(), -10);
		resultsScreen.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either of these two result codes relaunches the exam.
		if (resultCode == 182781) {
			restart();
		} else if (resultCode == 194875) {
			restart();
		}
	}

	@Override
	protected void onDestroy() {
		WordsBuffer.getInstance().dissmisDialog();
		hideKeyboard();
		super.onDestroy();
	}

	/**
	 * Finishes and relaunches the same intent with the toast suppressed; the zero transitions on
	 * both sides and NO_ANIMATION make the swap show no animation.
	 */
	private void restart() {
		Intent intent = getIntent();
		intent.putExtra("ifshowtoast", false);
		finish();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	void setUserHavePoints() {
		// The word's progress is shown as the user's current points with one decimal, e.g. 42
		// gives "42.0".
		userHavePoints.setText(String.format("%.1f", getWordsPack().getWord(0).getProgress()));
	}

	void setUserWillGetPoints(float points) {
		userWillGetPoints.setText(String.format("%.1f", points));
	}

	/**
	 * Produces text such as "3/7" for three of seven letters typed.
	 */
	private void changeWordLengthText(int lengthOfWriten) {
		wordLengthText.setText(new StringBuilder(String.valueOf(lengthOfWriten)).append("/").append(hiddenWordLength)
				.toString());
	}

	/**
	 * Showing the check button hides the word above, and hiding it shows the word again; every
	 * call in this class passes false for ifHideGiveUp.
	 */
	private void showUpperButtonAndHideText(boolean ifShowButton, boolean ifHideText, boolean ifHideGiveUp) {
		if (ifShowButton) {
			checkinButton.setVisibility(View.VISIBLE);
			examWordUpThere.setVisibility(View.INVISIBLE);
		} else {
			checkinButton.setVisibility(View.INVISIBLE);
			examWordUpThere.setVisibility(View.VISIBLE);
		}
		checkinButton.setClickable(ifShowButton);
		if (ifHideText) {
			wordLengthText.setVisibility(View.INVISIBLE);
		} else {
			wordLengthText.setVisibility(View.VISIBLE);
		}
		if (ifHideGiveUp) {
			giveUpButton.setVisibility(View.INVISIBLE);
		} else {
			giveUpButton.setVisibility(View.VISIBLE);
		}
	}

	private void showToast(boolean ifShow) {
		if (ifShow) {
			Toast toast = Toast.makeText(this, TOAST_MESSAGE_AT_BEGINNING, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, -100);
			toast.show();
		}
	}

	/**
	 * An answer passes the correct word's index, the typed text and the current points to the
	 * pack; a give-up passes only -10. Both then open the result screen.
	 */
	private void checkWord(boolean ifGiveUp) {
		if (!ifGiveUp) {
			getWordsPack().answer(getWordsPack().getCorrectWordIndex(), examEditText.getText().toString(),
					getPracticePoint().getPoints(), -10, 100);
		} else {
			getWordsPack().giveUp(-10);
		}
		showResultScreen();
	}

    protected void showBuiltInKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling it while the input method is visible
        // would hide it; the keyboardOn guard keeps showKeyboard from calling it twice in a row.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    protected void hideBuiltInKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((examEditText).getWindowToken(), 0);
    }

    private void displayKeyboard(String word){
        // A word containing 'ł' cannot be encoded and forces the input method, while a Latin-1
        // word such as "cafe" leaves it as it is.
        CharsetEncoder asciiEncoder = Charset.forName("ISO-8859-1").newEncoder();
        if(!asciiEncoder.canEncode(word)) // false if any char is outside ISO-8859-1
        {
            Log.i("keyboard", "non-ascii char");
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }

    protected void hideKeyboard()
    {
        // Only acts after showKeyboard ran; it removes the custom view if one exists, hides the
        // system input method, and clears the flag.
        if(keyboardOn)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(keyboardView != null)
            {
                RelativeLayout mRel = (RelativeLayout) findViewById(R.id.examMain) ;
                mRel.removeView(keyboardView);
            }
            hideBuiltInKeyboard();
            keyboardOn = false;
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch(primaryCode) {
            // Deletes the last character rather than the one at the cursor, and does nothing on
            // empty text.
            case Keyboard.KEYCODE_DELETE: {
                if (examEditText.length() >= 1)
                    examEditText.getEditableText().delete(examEditText.length() - 1, examEditText.length());
                break;
            }
            case -55: 
                // The language layout wins over the missing-letter layout when both exist.
                if(keyboardLanguage != null)
                {
                	System.out.println("qwertt langK "+keyboardLanguage.toString());
                	keyboardView.setKeyboard(keyboardLanguage);
                        }
                else if(keyboardMissingKeys != null)
                { 
                	keyboardView.setKeyboard(keyboardMissingKeys);}
                break;
            case -555: { // toggles between missing letters and qwerty
                // Without missing keys, every press lands on qwerty.
                if(keyboardMissingKeys != null && (!currentOnMissingLetters)) {
                    currentOnMissingLetters = true;
                    keyboardView.setKeyboard(keyboardMissingKeys);
                } else  {
                    currentOnMissingLetters = false;
                    keyboardView.setKeyboard(keyboardQwerty);
                }
                break;
            }
            case -27: 
                if(keyboardExtraSpecialKeys != null) {
                    keyboardView.setKeyboard(keyboardExtraSpecialKeys);
                    // Setting this flag means the next -555 press returns to qwerty rather than
                    // showing missing letters.
                    currentOnMissingLetters = true;
                }
                break;
            case -2:   // cycling through special keys
                if(showSpecialKeys2) {
                    keyboardView.setKeyboard(keyboardSpecialKeys2);
                    showSpecialKeys2 = false;
                    break;
                } else {
                    keyboardView.setKeyboard(keyboardSpecialKeys);
                    showSpecialKeys2 = true;
                    break;
                }
            // Submits the text as an answer even when it is shorter than the hidden word.
            case -1: // confirm the answer
                checkWord(false);
                break;
            default: {
                // Appends at the end; the text watcher then updates the counter and cuts any
                // excess.
                examEditText.append(Character.toString((char) primaryCode));
            }
        }
    }

    /**
     * These callbacks do nothing; every key is handled in onKey.
     */
    @Override
    public void onPress(int primaryCode) {}

    @Override
    public void onRelease(int primaryCode) {}

    @Override
    public void onText(CharSequence text) {}

    @Override
    public void swipeLeft() {}

    @Override
    public void swipeRight() {}

    @Override
    public void swipeDown() {}

    @Override
    public void swipeUp() {}
}
