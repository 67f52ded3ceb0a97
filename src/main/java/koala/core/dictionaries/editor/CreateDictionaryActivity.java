package koala.core.dictionaries.editor;

import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import koala.core.R;
import koala.core.Utilities;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

/**
 * Activity for creating a new dictionary
 *
 *
 */
public class CreateDictionaryActivity extends AbstractDictionaryEditorActivity {

	/**
	 * Sent back to the caller as the result code in place of RESULT_OK.
	 */
	public static final int	RESULT_CODE_DICTIONARY_CREATED	= 1281289904;

	/**
	 * Creates dictionary in local DB
	 */
	@Override
	protected void handleConfirmClick() {
		// create local dictionary and it's corresponding word pairs
		if ( createLocalDictionary() < 0) {
			// present error message, if dictionary creation failed
			Toast.makeText( this, R.string.failed_to_create_dictionary_please_try_again_, Toast.LENGTH_SHORT).show();
		}
		else {
			// Synchronisation is started even when offline; the toast below tells the user it will
			// happen later.
			DictionarySynchronizationManager.getInstance( this).synchronizePendingDictionaries();
			Toast.makeText( this, R.string.dictionary_created_successfuly_, Toast.LENGTH_SHORT).show();
			setResult( RESULT_CODE_DICTIONARY_CREATED);
			if ( !Utilities.isOnline( this, false)) {
				Toast.makeText( this, getString( R.string.data_will_synchronize), Toast.LENGTH_LONG).show();
			}

			finish();
		}
	}

	/**
	 * Initialize Dictionary Data
	 */
	@Override
	protected void populateDictionaryData() {
		// define new dictionary with the following attributes
		dictionary = new Dictionary( 1, EMPTY_VALUE_TEXT, EMPTY_VALUE_TEXT, -1, -1, -1);
		category = new DictionaryCategory( -1L, EMPTY_VALUE_TEXT);
		// create list of words with one word
		words = new ArrayList<Word>();
		// A new dictionary starts with one placeholder word, which meets the minimum word count.
		words.add( new Word( EMPTY_VALUE_TEXT, EMPTY_VALUE_TEXT));
	}

	/**
	 * Set initial data for new dictionary
	 *
	 * @return Dictionary ID
	 */
	protected long createLocalDictionary() {
		// open databases
		DictionaryDatabaseAdapter dictAdapter = new DictionaryDatabaseAdapter( this);
		PairsDatabaseAdapter pairsAdapter = new PairsDatabaseAdapter( this);
		dictAdapter.open();
		pairsAdapter.open();
		dictAdapter.startTransaction();
		long dictionaryId = dictAdapter.addDictionary( dictionary.getTitle(), dictionary.getDescription(),
				-1, dictionary.getLeftLangId(), dictionary.getRightLangId(), category.getId(),
				Dictionary.SynchronizationStatus.PENDING);

		// in case everything went fine
		if ( dictionaryId >= 0) {
			// The dictionary row is committed before words are added, so a failure while adding
			// words leaves a dictionary without them.
			dictAdapter.stopTransaction( true);
			pairsAdapter.startTransaction();
			for ( int i = 0; i < words.size(); i++) {
				pairsAdapter.addWord( dictionaryId, words.get( i));
			}
			pairsAdapter.stopTransaction( true);
			pairsAdapter.close();
			dictAdapter.close();
		}

		// If dictionary_id < 0 creation failed for some reason
		else {
			// On failure the adapters are not closed on this path.
			Log.e( LOG_TAG, "Creating local dictionary failed. Database error.");
			dictAdapter.stopTransaction( false);
			dictionaryId = -1;
		}
		return dictionaryId;
	}
}
