package koala.core.dictionaries.editor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;
import java.util.LinkedList;

import koala.core.R;
import koala.core.Utilities;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.database.CategoryDatabaseAdapter;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

/**
 * Editor for an existing dictionary, chosen by the local id passed in
 * EXTRA_LONG_EDITED_DICTIONARY_ID.
 */
public class EditDictionaryActivity extends AbstractDictionaryEditorActivity {
	public static final String EXTRA_LONG_EDITED_DICTIONARY_ID = "edited_dict_id";
	private boolean isSynchronizationRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.isSynchronizationRequired = false;
	}
	
	@Override
	protected void handleConfirmClick() {
		// Save changes
		this.saveChangesToDatabase();
		
		// Check if immediate synchronization is possible
		if (!Utilities.isOnline(this, false)) {
				// When offline the edits are only stored locally, and this toast tells the user
				// they will be synchronized later.
				String dataWillSynchronize = this.getString(R.string.data_will_synchronize);
				Toast toast = Toast.makeText(this , dataWillSynchronize , Toast.LENGTH_LONG ) ;
				toast.show() ;
		}
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with the back button starts a synchronization of every pending dictionary, not
		// only this one.
		DictionarySynchronizationManager.getInstance(this).synchronizePendingDictionaries();
		super.onBackPressed();
	}
	
	/**
	 * Fetches and prepares data for populating the UI
	 */
	@Override
	protected void populateDictionaryData() {
		// Fetch data from intent
		long dictionaryLocalId = getIntent().getLongExtra(
					EXTRA_LONG_EDITED_DICTIONARY_ID, -1);
		// A missing extra defaults to -1; this is only logged, and loading then continues with
		// that id.
		if (dictionaryLocalId < 0) {
			Log.e(LOG_TAG, "Invalid dictionary id passed to dictionary editor");
		}
		
		// Prepare database access
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(this);
		dictionaryDatabaseAdapter.open();
		
		// Get dictionary data
		this.dictionary = dictionaryDatabaseAdapter.fetchDictionary(dictionaryLocalId);
		long categoryId = dictionaryDatabaseAdapter.getDictionaryCategory(dictionaryLocalId);
		
		// Get category info
		CategoryDatabaseAdapter categoryDatabaseAdapter = new CategoryDatabaseAdapter(this);
		categoryDatabaseAdapter.open();
		String categoryName = categoryDatabaseAdapter.getCategoryName(categoryId);
		this.category = new DictionaryCategory(categoryId, categoryName);
		categoryDatabaseAdapter.close();
		
		// Close the database for the category and dictionary fetch
		dictionaryDatabaseAdapter.close();
		
		// Get word list for the current dictionary
		PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(this);
		pairsDatabaseAdapter.open();
		Word [] wordArray = pairsDatabaseAdapter.fetchWordsFromDict(dictionaryLocalId, Integer.MAX_VALUE);
		
		// Place all words in the current word list
		this.words = new LinkedList<Word>(Arrays.asList(wordArray));
		pairsDatabaseAdapter.close();
	}
	
	/* 
	 * Whenever a new result comes in
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Dictionary data, word add, translate and word edit dialog results
		if ((requestCode == 234897823 || requestCode == 12983 || requestCode >= 111 && requestCode <= 1111)
				&& resultCode == RESULT_OK) {
			
			// Initiate data save
			this.saveChangesToDatabase();
		}
	}
	
	
	/**
	 * Saves all changes made to the current dictionary to the database
	 */
	private void saveChangesToDatabase() {
		// Flag set to true to update the sync table, if neccessary
		this.isSynchronizationRequired = false;
		
		// Save all added words
		PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(this);
		pairsDatabaseAdapter.open();
		
		// Open transaction in the main database
		pairsDatabaseAdapter.startTransaction();
		
		// Deletes run first, then updates, then additions, all inside a single transaction on the
		// pairs database.
		pairsDatabaseAdapter.deleteWordsFromDictionary(this.deletedWords, this.dictionary.getLocalId());
		pairsDatabaseAdapter.updateWordsInDictionary(this.updatedWords, this.dictionary.getLocalId());
		pairsDatabaseAdapter.addWordsToDictionary(this.addedWords, this.dictionary.getLocalId());
		
		// This check has to run before the lists are cleared below, or the synchronization flag
		// would never be set.
		if (this.deletedWords.size() > 0 || this.updatedWords.size() > 0 || this.addedWords.size() > 0) {
			this.isSynchronizationRequired = true;
		}
		
		// Mark the main database transaction as successful
		pairsDatabaseAdapter.stopTransaction(true);
		
		// Clear the current word actions
		this.deletedWords.clear();
		// The lists are cleared so the next save, for example from onActivityResult, does not
		// apply the same changes twice.
		this.updatedWords.clear();
		this.addedWords.clear();
		
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(this);
		dictionaryDatabaseAdapter.open();
		
		// Updated dictionary metadata if neccessary
		if (this.isDictionaryDataChanged) {
			// Send update dictionary request to the database
			dictionaryDatabaseAdapter.updateDictionaryData(this.dictionary, this.category.getId());
			this.isSynchronizationRequired = true;
		}
		
		// Only the local status is set here; the upload itself happens in
		// DictionarySynchronizationManager.
		if (this.isSynchronizationRequired) {
			// Mark in the database that the dictionary needs synchronization
			dictionaryDatabaseAdapter.updateDictionaryUpdateSynchronizationStatus(this.dictionary.getLocalId(), 
					Dictionary.SynchronizationStatus.PENDING);
		}
		
		dictionaryDatabaseAdapter.close();
		
		pairsDatabaseAdapter.close();
	}
}
