/*
 * Dialog activity for editing or adding one word pair, driven by intent extras: the two words,
 * both language ids, a list position and a mode. The mode extra picks the title and layout in
 * setContentView, and the views that onCreate then looks up rely on that layout already being set.
 * Every exit builds the same result intent through createResultIntent, whether it is the Done
 * button, the keyboard Done action, the cancel button or back. That result carries the typed
 * texts, the caller's position and the mode. Only handleDone reports RESULT_OK.
 */
package koala.core.dictionaries.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import koala.core.R;
import koala.core.dictionaries.languages.XMLparser;

public class WordEditDialog extends BaseEditDialog {
	public static final String EXTRA_LEFT_LANGUAGE_ID = "left_lang_id";
	public static final String EXTRA_RIGHT_LANGUAGE_ID = "right_lang_id";
	public static final String EXTRA_WORD_NATIVE = "native_word";
	public static final String EXTRA_WORD_FOREIGN = "foreign_word";
	public static final String EXTRA_WORD_POSITION = "extra_position";
	public static final String EXTRA_MODE = "mode";
	
	// Views
	protected TextView textViewTopText;
	protected TextView textViewMiddleText;
	protected EditText editTextNativeWord;
	protected EditText editTextForeignWord;
	protected Button buttonCancel;
	
	/**
	 * Stays edit unless setContentView reads another mode from the intent.
	 */
	protected int mode = WordEditDialogMode.MODE_EDIT.getValue(); // Defaults to edit
	
	protected int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		editTextNativeWord = (EditText) findViewById(R.id.dictionary_editor_word_native);
		editTextForeignWord = (EditText) findViewById(R.id.dictionary_editor_word_foreign);
		// The keyboard Done action on the foreign field confirms like the Done button. Returning
		// false for any other action leaves its default handling in place.
		editTextForeignWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
	                // Handle done click
	            	handleDone();
	                handled = true;
	            }
	            return handled;
	        }
	    });
		buttonCancel = (Button)findViewById(R.id.cancelButton);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling still returns the typed words, marked RESULT_CANCELED, so the caller
				// decides whether to ignore them.
				Intent resultIntent = createResultIntent();
				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
			
		});
		textViewTopText = (TextView) findViewById(R.id.dictionary_editor_word_top_text);
		textViewMiddleText = (TextView) findViewById(R.id.dictionary_editor_word_middle_text);
		
		populateViews();
	}
	
	@Override
	public void onBackPressed() {
		// Create result intent
		Intent resultIntent = createResultIntent();
		// Set activity result
		setResult(RESULT_CANCELED, resultIntent);
		// Finish dialog
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void setContentView() {
		// Get the data
		mode = getIntent().getIntExtra(EXTRA_MODE, WordEditDialogMode.MODE_EDIT.getValue());
		if (mode == WordEditDialogMode.MODE_EDIT.getValue()) {
			setTitle(R.string.editing_word);
		} else {
			if (mode == WordEditDialogMode.MODE_ADD.getValue()) {
				setTitle(R.string.adding_word);
			}
		}
		super.setContentView(R.layout.dictionary_editor_dialog_word);
	}
	
	private void populateViews() {
		// Get the intent extras
		Bundle data = getIntent().getExtras();
		populateEditTexts(data);
		populateTextViews(data);
	}
	
	private void populateTextViews(Bundle data) {
		// Fetch language names
		XMLparser languagesParser = new XMLparser(this);
		// Bundle.getInt gives 0 when the extra is missing, and "---" is passed to the lookup as
		// the fallback name.
		int leftLangId = data.getInt(EXTRA_LEFT_LANGUAGE_ID);
		int rightLangId = data.getInt(EXTRA_RIGHT_LANGUAGE_ID);
		String leftLang = languagesParser.getNameFromId(leftLangId, "---");
		String rightLang = languagesParser.getNameFromId(rightLangId, "---");
		
		// Provide feedback about selected words and languages
		textViewMiddleText.setText(rightLang);
		textViewTopText.setText(leftLang);
	}
	
	private void populateEditTexts(Bundle data) {
		
		setTextViewFromExtra(editTextNativeWord, data, EXTRA_WORD_NATIVE);
		setTextViewFromExtra(editTextForeignWord, data, EXTRA_WORD_FOREIGN);
		
		// Clear placeholder words
		if (editTextNativeWord.getText().toString().compareTo("---") == 0) {
			editTextNativeWord.setText("");
		}
		
		if (editTextForeignWord.getText().toString().compareTo("---") == 0) {
			editTextForeignWord.setText("");
		}
	}
	
	@Override
	protected void handleDone() {
		Intent resultIntent = createResultIntent();
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private Intent createResultIntent() {
		Intent resultIntent = new Intent();
		
		// Get native and foreign word
		String nativeWord = editTextNativeWord.getText().toString();
		String foreignWord = editTextForeignWord.getText().toString();
		
		resultIntent.putExtra(WordEditDialog.EXTRA_WORD_NATIVE, nativeWord);
		resultIntent.putExtra(WordEditDialog.EXTRA_WORD_FOREIGN, foreignWord);
		
		// The caller's position is passed back unchanged, or -1 when none was supplied, so the
		// caller can locate the row it opened.
		int dialogExtraPosition = getIntent().getIntExtra(EXTRA_WORD_POSITION, -1);
		resultIntent.putExtra(EXTRA_WORD_POSITION, dialogExtraPosition);
		
		resultIntent.putExtra(EXTRA_MODE, mode);
		return resultIntent;
	}
	
	/**
	 * Enumeration type of the edit mode used in the word edit dialog
	 */
	enum WordEditDialogMode {
		/**
		 * These integers travel as the EXTRA_MODE value: 0 for edit, 1 for add.
		 */
		MODE_EDIT(0), MODE_ADD(1);
		
		private int value;
		private WordEditDialogMode(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
}
