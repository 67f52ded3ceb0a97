/*
 * Lets the user change a dictionary's title, category and both languages, prefilled from the
 * launching intent's extras, and returns the choices in a RESULT_OK intent under the same extra
 * keys. onCreate opens the category database and a cursor over all categories ordered by _id,
 * loads the language names once into langValues, then fills the views. handleDone reads the views
 * back and finishes. Categories arrive as database ids but go back as zero-based spinner
 * positions, so the receiver adds one. Languages are shown by name and turned back into ids
 * through languageParser.
 */
package koala.core.dictionaries.editor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import koala.core.R;
import koala.core.data.exceptions.NoLanguageFoundException;
import koala.core.database.CategoryDatabaseAdapter;
import koala.core.dictionaries.languages.XMLparser;
import koala.core.views.SpinnerHackView;

/**
 * Dialog for editing the title, category and languages of a dictionary
 *
 */
public class DictionaryEditDialog extends BaseEditDialog {

	private static final String	LOG_TAG							= "DictionaryEditDialog";

	/**
	 * The caller fills these keys before launch and reads the same keys from the result intent.
	 */
	public static final String	EXTRA_DICTIONARY_TITLE			= "title";
	public static final String	EXTRA_DICTIONARY_CATEGORY_LOCAL_ID	= "category_local_id";
	public static final String	EXTRA_DICTIONARY_NATIVE_LANG_ID		= "native_lang_id";
	public static final String	EXTRA_DICTIONARY_LEARNING_LANG_ID	= "learning_lang_id";

	protected CategoryDatabaseAdapter	categoryAdapter;
	/**
	 * Stays open while the activity lives because the category spinner's adapter reads rows from
	 * it, and is closed in onDestroy.
	 */
	protected Cursor			cursorAllCategories;
	protected XMLparser			languageParser;
	/**
	 * Language names in spinner order. Both language spinners index into this one array, so a
	 * selected index maps straight back to a name.
	 */
	protected String			langValues[];

	protected EditText			editTextTitle;
	protected Spinner			spinnerCategory;
	protected SpinnerHackView	spinnerHackNativeLanguage;
	protected SpinnerHackView spinnerHackLearningLanguage;



	// CREATION
	// ***********************************************************************************************

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);

		// SETUP DATABASE
		// ... create adapter
		categoryAdapter = new CategoryDatabaseAdapter( this);
		// ... open database
		categoryAdapter.open();
		// ... init cursors
		cursorAllCategories = categoryAdapter.fetchAll( null, "_id ASC");
		languageParser = new XMLparser(this);
		langValues = XMLparser.parseLanguagesXml( languageParser );

		// GET VIEW REFERENCES
		// ... edit texts & spinners
		editTextTitle = (EditText) findViewById( R.id.dictionary_editor_dictionary_title);
		
		spinnerCategory = (Spinner) findViewById( R.id.dictionary_editor_category);
		spinnerHackNativeLanguage = (SpinnerHackView) findViewById( R.id.dictionary_editor_native_language);
		spinnerHackLearningLanguage = (SpinnerHackView) findViewById( R.id.dictionary_editor_learning_language);
		
		// populate edit texts, spinners etc with dictionary data
		populateViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the database adapter that produced it.
		cursorAllCategories.close();
		categoryAdapter.close();
	}

	@Override
	protected void setContentView() {
		setContentView( R.layout.dictionary_editor_dialog_dictionary);
	}

	/**
	 * Populate spinners with entries from DB
	 */
	private void populateViews() {

		Bundle extras = getIntent().getExtras();

		populateEditTexts( extras);
		populateCategories( extras);
		populateLanguages( extras);
	}

	private void populateLanguages( Bundle extras){
		spinnerHackNativeLanguage.setElements( langValues);
		spinnerHackLearningLanguage.setElements( langValues);
		
		int nlId = extras.getInt( EXTRA_DICTIONARY_NATIVE_LANG_ID, -1);
		int llId = extras.getInt( EXTRA_DICTIONARY_LEARNING_LANG_ID, -1);
		// A missing or negative id leaves the spinner at its default selection; otherwise the id
		// is converted to its position within langValues.
		if ( nlId >= 0) {
			spinnerHackNativeLanguage.setSelectedIndex( languageParser.getPositionFromId( nlId));
		}
		if ( llId >= 0) {
			spinnerHackLearningLanguage.setSelectedIndex( languageParser.getPositionFromId( llId));
		}
	}

	private void populateCategories( Bundle extras) {
		// This local adapter shadows the categoryAdapter field, which remains the database adapter
		// closed in onDestroy.
		final SimpleCursorAdapter categoryAdapter = new SimpleCursorAdapter( this, android.R.layout.simple_spinner_item, cursorAllCategories,
				new String[] { "name" }, new int[] { android.R.id.text1 });
		spinnerCategory.setAdapter( categoryAdapter);
		// Categories in DB start with index 1 (n+1)
		long position = extras.getLong( EXTRA_DICTIONARY_CATEGORY_LOCAL_ID) - 1;
		// Example: database id 3 selects spinner position 2. The long is narrowed to int for
		// setSelection.
		spinnerCategory.setSelection( (int) position);
	}

	private void populateEditTexts( Bundle extras) {
		// New dictionaries arrive with the "---" placeholder title, which is cleared below so the
		// empty field shows its hint instead.
		setTextViewFromExtra( editTextTitle, extras, EXTRA_DICTIONARY_TITLE);
		// if data from extra only empty string: show hint empty text field
		if ( editTextTitle.getText().toString().compareTo( AbstractDictionaryEditorActivity.EMPTY_VALUE_TEXT) == 0) {
			editTextTitle.setText( "");
		}
	}

	// LISTENERS
	// ***********************************************************************************************

	/**
	 * Sets all extras from spinner/resources and sends them back to calling activity
	 */
	@Override
	protected void handleDone() {
		Intent resultData = new Intent();

		// Extract child elements to get text
		String title = editTextTitle.getText().toString();
		// Categories in DB start with index 1 (n+1)
		int categoryIndex = spinnerCategory.getSelectedItemPosition();

		// These stay -1 when no language is selected, and the editor's validation rejects negative
		// language ids.
		int nativeLangId = -1;
		int learnLangId = -1;

		// If the native lookup throws, the learning lookup is skipped, so both ids can remain -1
		// with only a log entry.
		try{
			if (spinnerHackNativeLanguage.getSelectedIndex() >= 0){
				nativeLangId = languageParser.getIdFromName( langValues[spinnerHackNativeLanguage.getSelectedIndex()] );
			}
			if (spinnerHackLearningLanguage.getSelectedIndex() >= 0){
				learnLangId = languageParser.getIdFromName( langValues[spinnerHackLearningLanguage.getSelectedIndex()] );
			}
		}catch(NoLanguageFoundException e){
			Log.e( LOG_TAG, "Something went wrong with language selection!");
		}

		// Save data in ResultData
		resultData.putExtra( EXTRA_DICTIONARY_TITLE, title);
		// This is the zero-based spinner position, not the database id; position 2 comes back as
		// id 3 once the caller adds one.
		resultData.putExtra( EXTRA_DICTIONARY_CATEGORY_LOCAL_ID, categoryIndex); // Database categories start with index 1
		resultData.putExtra( EXTRA_DICTIONARY_NATIVE_LANG_ID, nativeLangId);
		resultData.putExtra( EXTRA_DICTIONARY_LEARNING_LANG_ID, learnLangId);

		setResult( RESULT_OK, resultData);
		finish();
	}

}
