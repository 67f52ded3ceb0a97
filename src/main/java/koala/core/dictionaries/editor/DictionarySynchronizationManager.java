package koala.core.dictionaries.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import koala.core.Utilities;
import koala.core.communication.dictionary.editor.AsyncCreateDictionary;
import koala.core.communication.dictionary.editor.AsyncUpdateDictionary;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.database.PairsSyncDatabaseAdapter;
import koala.core.session.SessionHelper;

/**
 * Handles complete dictionary synchronization with the server
 */
public class DictionarySynchronizationManager {
	/**
	 * Tag shared by every debug line this manager writes, including the postponement reasons.
	 */
	private static final String LOG_TAG = "DictionarySynchronizationManager";
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a
	 * half-built instance.
	 */
	private static volatile DictionarySynchronizationManager instance = null;
	
	private Context context;
	private DictionaryDatabaseAdapter dictionaryDatabase;
	private PairsDatabaseAdapter pairsDatabase;
	private SharedPreferences defaultSharedPreferences;
	
	// Not to be instantiated from other components
	private DictionarySynchronizationManager(Context context) {
		// Only the application context is kept, so the process-wide singleton does not hold on to
		// the activity that created it.
		this.context = context.getApplicationContext();
		this.dictionaryDatabase = new DictionaryDatabaseAdapter(context);
		this.pairsDatabase = new PairsDatabaseAdapter(context);
		this.defaultSharedPreferences = 
				PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	// Singleton access
	public static DictionarySynchronizationManager getInstance(Context context) {
		// The first check skips the lock once the instance exists; the second one inside the lock
		// stops two threads from both constructing it.
		if (instance == null) {
			synchronized(DictionarySynchronizationManager.class) {
				if (instance == null) {
					instance = new DictionarySynchronizationManager(context);
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Looks for all the dictionaries that need to be synchronized with the server
	 * and then tries to synchronize them
	 */
	public void synchronizePendingDictionaries() {
		// Find out if the user is logged in
		SessionHelper sessionHelper = SessionHelper.getInstance(defaultSharedPreferences);
		boolean isLoggedIn = sessionHelper.isLoggedIn();
		
		// Nothing is sent unless the user is logged in and online; otherwise the pending flags
		// stay as they are and a later call retries.
		if (isLoggedIn) {
			// Verify that there is internet connection
			if (Utilities.isOnline(context, false)) {
				// Synchronize created dictionaries
				synchronizeCreatedDictionaries();
				
				// Synchronize updated dictionaries
				synchronizeUpdatedDictionaries();
			} else {
				Log.d(LOG_TAG, "Dictionary synchronization postponed. Reason: No internet connection.");
			}
		} else {
			Log.d(LOG_TAG, "Dictionary synchronization postponed. Reason: Not logged in.");
		}
	}

	/**
	 * Sends every locally created dictionary that has not reached the server yet, including all of
	 * its words.
	 */
	private void synchronizeCreatedDictionaries() {
		// Get a list of the ids of all pending create dictionary actions
		ArrayList<Long> pendingDictionaries = getPendingCreateDictionaries();
		
		Log.d(LOG_TAG, "Attempting to synchronize " + pendingDictionaries.size() + " dictionaries...");
		
		// Iterate and synchronize each of the pending dictionaries
		dictionaryDatabase.open();
		pairsDatabase.open();
		// Both databases stay open for the whole loop and are closed only after every create task
		// has been started.
		for (int i = 0 ; i < pendingDictionaries.size() ; i++) {
			final long dictionaryId = pendingDictionaries.get(i);
			
			Log.d(LOG_TAG, "Synchronizing dictionary " + dictionaryId);
			
			// Get dictionary object by dictionary id
			Dictionary dictionary = dictionaryDatabase.fetchDictionary(dictionaryId);
			
			// Get category by dictionary id
			long categoryId = dictionaryDatabase.getDictionaryCategory(dictionaryId);
			
			// Get word list by dictionary id
			final List<Word> words = Arrays.asList(
					pairsDatabase.fetchWordsFromDict(dictionaryId, Integer.MAX_VALUE));
			
			// Execute dictionary creation with data
			AsyncCreateDictionary asyncCreateDictionary = 
					new AsyncCreateDictionary( context.getApplicationContext() , dictionaryId , dictionary , categoryId ,  words );
			// The task runs asynchronously, so the databases closed right after this loop must not
			// be needed by the task itself.
			asyncCreateDictionary.execute();		
		}
		pairsDatabase.close();
		dictionaryDatabase.close();
	}

	/**
	 * Sends pending word additions, deletions and updates for dictionaries that are already known
	 * to the server.
	 */
	private void synchronizeUpdatedDictionaries() {
		// Get a list of the ids of all pending update dictionary actions
		ArrayList<Long> pendingUpdateDictionaries = getPendingUpdateDictionaries();
		
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = 
				new DictionaryDatabaseAdapter(context);
		PairsSyncDatabaseAdapter pairsSyncDatabaseAdapter = 
				new PairsSyncDatabaseAdapter(context);
		
		dictionaryDatabaseAdapter.open();
		pairsSyncDatabaseAdapter.open();
		
		for (Long dictionaryId : pendingUpdateDictionaries) {
			Dictionary dictionary = dictionaryDatabaseAdapter.fetchDictionary(dictionaryId);
			// A negative web id is taken to mean the dictionary has no server copy yet, so it is
			// skipped here.
			if (dictionary.getWebId() >= 0) {
				long categoryId = dictionaryDatabaseAdapter.getDictionaryCategory(dictionaryId);
				List<Word> addedWords = pairsSyncDatabaseAdapter.getPendingWordAdditions(dictionaryId);
				List<Word> deletedWords = pairsSyncDatabaseAdapter.getPendingWordDeletes(dictionaryId);
				List<Word> updatedWords = pairsSyncDatabaseAdapter.getPendingWordUpdates(dictionaryId);
				// Create AsyncUpdateDictionary for each dictionary
				AsyncUpdateDictionary asyncUpdateDictionary = new AsyncUpdateDictionary(context.getApplicationContext(),
						dictionary, categoryId, addedWords, deletedWords, updatedWords);
				
				// Run each AsyncUpdateDictionary
				asyncUpdateDictionary.execute();
			}
		}
		pairsSyncDatabaseAdapter.close();
		dictionaryDatabaseAdapter.close();
	}

	/**
	 * @return a list of all the created dictionaries that need to be synchronized
	 */
	private ArrayList<Long> getPendingCreateDictionaries() {
		// The adapter is opened and closed just for this query; synchronizeCreatedDictionaries
		// opens it again afterwards.
		dictionaryDatabase.open();
		ArrayList<Long> pendingDictionaries = dictionaryDatabase.getPendingSynchronizationCreateDictionaries();
		dictionaryDatabase.close();
		return pendingDictionaries;
	}
	
	private ArrayList<Long> getPendingUpdateDictionaries() {
		dictionaryDatabase.open();
		ArrayList<Long> pendingDictionaries = dictionaryDatabase.getPendingSynchronizationUpdateDictionaries();
		dictionaryDatabase.close();
		return pendingDictionaries;
	}
	
	
}
