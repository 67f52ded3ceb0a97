package koala.core.dictionaries.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.dictionary.AsyncCategoriesDownloader;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.database.CategoryDatabaseAdapter;

/**
 * General Dictionary Editor activity superclass
 *
 */
public abstract class AbstractDictionaryEditorActivity extends GeneralActivity implements View.OnClickListener {

	/**
	 * Request codes from this activity share one range: deletes use 111..1111 (base plus word
	 * index), so other codes must stay outside it.
	 */
	protected static final int	REQUEST_CODE_DICTIONARY_EDIT_DIALOG	= 234897823;
	protected static final int	REQUEST_CODE_WORD_EDIT_DIALOG		= 12983;
	/**
	 * Delete requests carry the word index in the code, e.g. deleting index 5 starts with code
	 * 116, and onActivityResult subtracts 111 to find the word.
	 */
	protected static final int	REQUEST_CODE_DELETE_WORD_DIALOG		= 111;

	public static final String	EXTRA_BOOLEAN_AUTO_OPEN_ADD_WORD	= "auto_open_add_word";

	/**
	 * Deletion is refused while the list holds this many words or fewer, so a dictionary keeps at
	 * least one word.
	 */
	private static final int	NEW_MINIMUM_WORDS_IN_DICTIONARY		= 1;

	/**
	 * Placeholder for unset title, category and words; validateInput rejects any field still
	 * holding it.
	 */
	public static final String	EMPTY_VALUE_TEXT					= "---";

	/**
	 * Overwritten in onCreate with the concrete subclass name, so log lines show which editor
	 * wrote them.
	 */
	protected static String		LOG_TAG								= "AbstractDictionaryEditorActivity";

	/**
	 * Once set it stays true; checkIfDictionaryModified then skips comparing and always reports a
	 * change.
	 */
	protected boolean			isDictionaryDataChanged;

	protected Button			buttonAddWord;
	protected Button			buttonConfirm;

	protected String			newWordNative;
	protected String			newWordForeign;

	protected ListView			listView;

	protected WordEditAdapter	wordEditAdapter;

	protected CategoryDatabaseAdapter	categoryAdapter;

	protected Dictionary		dictionary;
	protected DictionaryCategory		category;
	protected List<Word>		words;

	protected List<Word>		deletedWords;
	protected List<Word>		updatedWords;
	protected List<Word>		addedWords;

	/**
	 * Blocks a second dialog from opening on double taps; set when a dialog starts and cleared
	 * only in onResume, when this activity returns to the front.
	 */
	private boolean				buttonLock;

	Activity										self;

	// CREATION
	// ***********************************************************************************************

	@Override
	protected void setContentView() {
		setContentView( R.layout.dictionary_edit_activity);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		deletedWords = new ArrayList<Word>();
		updatedWords = new ArrayList<Word>();
		addedWords = new ArrayList<Word>();
		// The tag is static, so the most recently created editor's name is what all instances use.
		LOG_TAG = this.getClass().getSimpleName();
		self = this;
		newWordNative = getString( R.string.new_word_native);
		newWordForeign = getString( R.string.new_word_foreign);
		/* Initialize databases. */
		categoryAdapter = new CategoryDatabaseAdapter( this);
		// Kept open for the activity's life because updateDictionaryData reads category names from
		// it; closed in onDestroy.
		categoryAdapter.open();
		new AsyncCategoriesDownloader( this).execute();

		/* Setup UI elements. */
		listView = (ListView) findViewById( R.id.lv);
		buttonAddWord = (Button) findViewById( R.id.addWordButton);
		buttonConfirm = (Button) findViewById( R.id.confirmButton);
		buttonAddWord.setOnClickListener( this);
		buttonConfirm.setOnClickListener( this);

		/* Setup dictionary data. */
		setDictionaryData();

		/* Start Word Edit dialog automatically. */
		if ( getIntent().getBooleanExtra( EXTRA_BOOLEAN_AUTO_OPEN_ADD_WORD, false)) {
			// The placeholder word is appended before the dialog starts so its list index can be
			// passed as extra_position.
			Word newWord = addNewWordToList();
			startEditWordDialog( newWord, WordEditDialog.WordEditDialogMode.MODE_ADD);
		}

	}

	/**
	 * Abstract method to populate Dictionary Data. To be implemented differently in different subclasses of this activity.
	 */
	protected abstract void populateDictionaryData();

	/**
	 * Reactivate on press
	 */
	@Override
	protected void onResume() {
		super.onResume();
		buttonLock = false;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		categoryAdapter.close();
	}

	// UI INTERACTION
	// ***********************************************************************************************

	@Override
	public void onClick( View v) {
		/* Handle ADD_WORD_BUTTON */
		if ( v == buttonAddWord) {
			if ( !buttonLock) {
				buttonLock = true;
				Word newWord = addNewWordToList();
				startEditWordDialog( newWord, WordEditDialog.WordEditDialogMode.MODE_ADD);
			}
		}
		/* Handle CONFIRM_BUTTON */
		else if ( v == buttonConfirm) {
			// Confirm is not guarded by buttonLock; repeated taps are limited only by validation
			// and by the subclass finishing.
			if ( validateInput()) {
				handleConfirmClick();
			}
		}
	}

	/**
	 * Abstract method for handling actions when confirm button is clicked. Is implemented in sub-classes of this activity.
	 */
	protected abstract void handleConfirmClick();

	/**
	 * Evaluate activity results
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data);
		// Edit Dictionary
		if ( requestCode == REQUEST_CODE_DICTIONARY_EDIT_DIALOG) {
			if ( resultCode == RESULT_OK) {
				updateDictionaryData( data.getExtras());
			}
		}
		// Edit words
		if ( requestCode == REQUEST_CODE_WORD_EDIT_DIALOG) {
			// A missing result Intent is treated as an error for both OK and cancel, since the
			// word position comes from it.
			if ( data == null) {
				Toast.makeText( this, R.string.error_occured, Toast.LENGTH_SHORT).show();
				return;
			}
			if ( resultCode == RESULT_OK) {
				updateWordData( data.getExtras()); // Update word fields
			}
			else if ( resultCode == RESULT_CANCELED) {
				// Cancelling an add removes the placeholder again, so aborted additions never
				// reach the word list.
				int mode = data.getIntExtra( "mode", 0);
				// delete word in case user aborted its initial creation
				if ( mode == WordEditDialog.WordEditDialogMode.MODE_ADD.getValue()) {
					int position = data.getIntExtra( "extra_position", -1);
					addedWords.remove( words.remove( position));
					wordEditAdapter.notifyDataSetChanged();
				}
			}
		}
		// Delete word
		if ( requestCode >= REQUEST_CODE_DELETE_WORD_DIALOG && requestCode <= REQUEST_CODE_DELETE_WORD_DIALOG + 1000) {
			if ( resultCode == RESULT_OK) {
				// Recovers the index encoded in the request code, e.g. code 113 gives index 2.
				int wordIndex = requestCode - REQUEST_CODE_DELETE_WORD_DIALOG;
				// Handle word deletion
				addToDeletedWordsList( words.get( wordIndex));
				words.remove( wordIndex);
				wordEditAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setListViewActions() {

		wordEditAdapter.setOnEditDictionaryClickedListener( new View.OnClickListener() {

			@Override
			public void onClick( View arg0) {
				if ( !buttonLock) {
					buttonLock = true;
					Intent dictionaryEditorIntent = new Intent( self, DictionaryEditDialog.class);
					dictionaryEditorIntent.putExtra( DictionaryEditDialog.EXTRA_DICTIONARY_TITLE, dictionary.getTitle());
					dictionaryEditorIntent.putExtra( DictionaryEditDialog.EXTRA_DICTIONARY_CATEGORY_LOCAL_ID, category.getId());
					dictionaryEditorIntent.putExtra( DictionaryEditDialog.EXTRA_DICTIONARY_NATIVE_LANG_ID, dictionary.getLeftLangId());
					dictionaryEditorIntent.putExtra( DictionaryEditDialog.EXTRA_DICTIONARY_LEARNING_LANG_ID, dictionary.getRightLangId());
					startActivityForResult( dictionaryEditorIntent, REQUEST_CODE_DICTIONARY_EDIT_DIALOG);
				}
			}
		});

		wordEditAdapter.setOnEditWordClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				if ( !buttonLock) {
					buttonLock = true;
					Word word = (Word) v.getTag();
					startEditWordDialog( word, WordEditDialog.WordEditDialogMode.MODE_EDIT);
				}
			}
		});

		wordEditAdapter.setOnDeleteWordClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				// Checked before buttonLock so the toast still shows while another dialog is
				// pending.
				if ( words.size() > NEW_MINIMUM_WORDS_IN_DICTIONARY) {
					if ( !buttonLock) {
						buttonLock = true;
						Word word = (Word) v.getTag();
						// The index is taken at tap time and travels in the request code; the list
						// must not be reordered before the dialog returns.
						int wordIndex = words.indexOf( word);
						Intent deleteWordIntent = new Intent( self, DictionaryEditorDeleteWordDialog.class);
						startActivityForResult( deleteWordIntent, REQUEST_CODE_DELETE_WORD_DIALOG + wordIndex);
					}
				}
				else {
					Toast.makeText( self, R.string.dictionaries_must_have_at_least_10_words_, Toast.LENGTH_SHORT).show();
				}
			}
		}); // end onDelete
	}

	// VALIDATOR
	// ***********************************************************************************************

	/**
	 * Method that validates data before saving dictionary
	 *
	 * @return True if data valid
	 */
	private boolean validateInput() {
		// check dictionary section
		if ( dictionary.getTitle().compareTo( EMPTY_VALUE_TEXT) == 0 || dictionary.getTitle().length() == 0) {
			// A title still equal to the placeholder counts as missing, same as an empty one.
			Toast.makeText( this, "Dictionary name missing!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// New dictionaries start with category id -1, so this catches a category never picked in
		// the edit dialog.
		if ( category.getId() < 0) {
			Toast.makeText( this, "Select a category!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ( dictionary.getLeftLangId() < 0 || dictionary.getRightLangId() < 0) {
			Toast.makeText( this, "Select dictionary languages!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// check word section
		for ( int i = 0; i < words.size(); i++) {
			Word word = words.get( i);
			// Only an exact placeholder value is rejected; a word set to an empty string passes.
			if ( word.getLeftWord().compareTo( EMPTY_VALUE_TEXT) == 0 || word.getRightWord().compareTo( EMPTY_VALUE_TEXT) == 0) {
				Toast.makeText( this, "One of the words is empty!", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	// SETTERS FOR UI ELEMENTS
	// ***********************************************************************************************

	/**
	 * Setter method for dictionary data (words, title etc.)
	 */
	private void setDictionaryData() {
		// Subclasses must set dictionary, category and words here; the adapter below reads all
		// three immediately.
		populateDictionaryData();
		wordEditAdapter = new WordEditAdapter( this, dictionary, category, words);
		listView.setAdapter( wordEditAdapter);
		setListViewActions();
	}

	/**
	 * Set name and category for dictionary
	 *
	 * @param data
	 *            Extras from Edit Dictionary Activity
	 */
	private void updateDictionaryData( Bundle data) {
		String title = data.getString( DictionaryEditDialog.EXTRA_DICTIONARY_TITLE);
		// The dialog returns a zero-based spinner position, not the database id.
		int categoryId = data.getInt( DictionaryEditDialog.EXTRA_DICTIONARY_CATEGORY_LOCAL_ID); // Category spinner position
		int nativeLangId = data.getInt( DictionaryEditDialog.EXTRA_DICTIONARY_NATIVE_LANG_ID, -1);
		int learnLangId = data.getInt( DictionaryEditDialog.EXTRA_DICTIONARY_LEARNING_LANG_ID, -1);

		if ( checkIfDictionaryModified( title, categoryId, nativeLangId, learnLangId)) {
			dictionary.setTitle( title);
			dictionary.setLeftLangId( nativeLangId);
			dictionary.setRightLangId( learnLangId);

			// category update
			category.setId( categoryId + 1);
			category.setName( categoryAdapter.getCategoryName( categoryId + 1));
			wordEditAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checks if dictionaryData has been modified
	 *
	 * @param title
	 * @param categoryId
	 * @param nativeLangId
	 * @param learnLangId
	 * @return False, if Data has not been modified. True if Data has been modified.
	 */
	private boolean checkIfDictionaryModified( String title, int categoryId, int nativeLangId, int learnLangId) {
		if ( !isDictionaryDataChanged) {
			// title update
			if ( title.compareTo( dictionary.getTitle()) != 0) {
				isDictionaryDataChanged = true;
			}
			// category update (categories in DB start with index 1)
			if ( categoryId + 1 != category.getId()) {
				isDictionaryDataChanged = true;
			}
			// language update
			if ( nativeLangId != dictionary.getLeftLangId()) {
				isDictionaryDataChanged = true;
			}
			if ( learnLangId != dictionary.getRightLangId()) {
				isDictionaryDataChanged = true;
			}
		}
		return isDictionaryDataChanged;
	}

	/**
	 * Update word. Update word references in corresponding lists (updated, added, deleted) as needed
	 *
	 * @param data
	 */
	private void updateWordData( Bundle data) {
		String nativeWord = data.getString( "native_word");
		String foreignWord = data.getString( "foreign_word");
		int position = data.getInt( "extra_position", -1); // Set position
		// Guards against a stale or missing position, such as -1 when the word was not found in
		// the list.
		if(position != -1 && position < words.size()){
			// Handle word modification (update, add, skip)
			Word editedWord = words.get( position);
			editedWord.setLeftWord( nativeWord); // Set native value
			editedWord.setRightWord( foreignWord); // Set foreign value
			// Words already in addedWords are not moved to updatedWords; they are inserted with
			// their new text later.
			addToEditedWordsList( editedWord);
			wordEditAdapter.notifyDataSetChanged();
		}else{
			Log.e(LOG_TAG, "Word position out of bounds or error! Canceling word update to avoid crash.");
		}
	}

	/**
	 * Appends a new Word object, containing EMPTY_VALUE_TEXT ("---") as left & right word, to current words.
	 *
	 * @return The new word
	 */
	private Word addNewWordToList() {
		Word newWord = new Word( EMPTY_VALUE_TEXT, EMPTY_VALUE_TEXT);
		words.add( newWord); // Create new word and add to list
		addToAddedWordsList( newWord); // add new word to added words
		wordEditAdapter.notifyDataSetChanged();
		return newWord;
	}

	/**
	 * Method for starting activity EditWord Activity.
	 *
	 * @param word
	 *            Word to be edited
	 * @param editMode
	 *            Mode. (Add or edit word)
	 */
	private void startEditWordDialog( Word word, WordEditDialog.WordEditDialogMode editMode) {
		Intent editWordIntent = new Intent( self, WordEditDialog.class);
		editWordIntent.putExtra( "native_word", word.getLeftWord()); // Set Native word
		editWordIntent.putExtra( "foreign_word", word.getRightWord()); // Set Foreign word
		// lastIndexOf finds the exact instance just appended when duplicates equal to it exist
		// earlier in the list.
		editWordIntent.putExtra( "extra_position", words.lastIndexOf( word)); // Set Index of
		// word
		editWordIntent.putExtra( "left_lang_id", dictionary.getLeftLangId());
		editWordIntent.putExtra( "right_lang_id", dictionary.getRightLangId());
		editWordIntent.putExtra( "mode", editMode.getValue());
		startActivityForResult( editWordIntent, REQUEST_CODE_WORD_EDIT_DIALOG);
	}

	// HELPER
	// ***********************************************************************************************

	/**
	 * Adds word to deleted Words list. Disconnects word from added words list and edited words list if applicable.
	 *
	 * @param word
	 *            To be deleted from DB
	 */
	private void addToDeletedWordsList( Word word) {
		// A deleted word is removed from the other two lists so it is never inserted or updated as
		// well as deleted.
		if ( !deletedWords.contains( word)) {
			deletedWords.add( word);
		}
		if ( updatedWords.contains( word)) {
			updatedWords.remove( word);
		}
		if ( addedWords.contains( word)) {
			addedWords.remove( word);
		}
	}

	/**
	 * Adds word to updated Words list.
	 *
	 * @param word
	 *            To be edited in DB
	 */
	private void addToEditedWordsList( Word word) {
		// Check if edited words already contains word: no double entries
		if ( !updatedWords.contains( word) && !addedWords.contains( word)) {
			updatedWords.add( word);
		}
	}

	/**
	 * Adds word to added Words list.
	 *
	 * @param word
	 *            To be added to DB
	 */
	private void addToAddedWordsList( Word word) {
		if ( !addedWords.contains( word)) {
			addedWords.add( word);
		}
	}

}
