/*
 * Brings a locally stored dictionary's words in line with a freshly downloaded copy, matching
 * words by web id. Local words missing from the download are removed, matched words are
 * overwritten, remaining downloaded words are inserted, and finally the dictionary metadata is
 * replaced. Progress from 1 to 100 is pushed to the listener along the way. A refusal caused by
 * local words without web ids sets a message that showToast displays later.
 */
package koala.core.dictionaries;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.ServerCommunication;
import koala.core.communication.dictionary.DownloadDictionary;
import koala.core.data.OnProgressUpdate;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.data.exceptions.InvalidDictionaryException;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.image.ImageManager;

import org.json.JSONException;

class UpdateDictionary {

	/**
	 * Set only when update refuses a dictionary lacking web ids; while null, showToast shows
	 * nothing.
	 */
	private String toastInformation;
	private ImageManager imageManager = new ImageManager();

	/**
	 * Returns true after a full sync. It returns false when the download fails or the local words
	 * carry no web ids.
	 */
	public boolean update(GeneralActivity activity, Dictionary dictionary, OnProgressUpdate listener) {
		Log.d(toString(), "Im updating Dictionary!");
		PairsDatabaseAdapter database = new PairsDatabaseAdapter(activity);

		listener.update(1);

		database.open();
		Cursor result = database.fetchAll("dictionary=" + dictionary.getLocalId());
		Word[] localWords = database.getWordsFromCursor(result);
		// A null word array from the adapter is treated as an empty list.
		ArrayList<Word> localWordsList = localWords == null ? new ArrayList<Word>() : new ArrayList<Word>(Arrays.asList(localWords));
		result.close();

		// local words need web ids to be matched against the downloaded version
		if(localWordsList.isEmpty() || localWordsList.get(0).getWebId() != 0){

			// Only the first local word's web id is checked. An empty local list passes, so every
			// downloaded word is then inserted as new.
			listener.update(10);

			Dictionary newDictionary;
			ArrayList<Word> webWordsList;

			try{
				newDictionary = downloadDictionaryByDrozd(activity, dictionary.getWebId(), true);

				// The downloaded words are copied into a mutable list so matched entries can be
				// removed below.
				webWordsList = new ArrayList<Word>(Arrays.asList((newDictionary.getDownloadedWords())));
			} catch (IOException e) {
				// IOException must be caught before the general Exception clause, which reports
				// any other failure and shows a message.
				ServerCommunication.onIOException(e);
				return false;
			} catch (Exception e) {
				ExceptionResolver.reportExceptionAndShowMsg(e, true);
				return false;
			}

			listener.update(40);

			listener.update(60);

			/** check if some local words are in new dictionary version. if not then delete them */
			for (Word localWord : localWordsList) {

				// Returns the downloaded word with the same web id, or null when there is none.
				Word webWord = isWordDeleted(localWord, webWordsList);

				if (webWord == null) {
					Log.d(toString(), "Removing word: " + localWord.introduceYourSelf());

					// delete local info
					database.removeWord(localWord);
				} else {

					// When name and sentences both match, only a changed image version triggers an
					// image fetch; a text change is just logged. updateWord below runs in both
					// cases.
					if ( ! (webWord.compareWordByName(localWord) && webWord.compareWordBySentences(localWord))) {
						Log.d(toString(), "Updating word: " + localWord.introduceYourSelf() + " to: " + webWord.introduceYourSelf());
					}else{
						if(webWord.getImageVersion() != localWord.getImageVersion()){
							imageManager.getBitmap(activity.getApplicationContext(), webWord.getImageUrl(), true);
						}
					}

					database.updateWord(localWord, webWord);

					// delete element to can pick only truly new elements
					if(!webWordsList.remove(webWord)){
						Log.d(toString(), "I can't remove!");
					}
				}
			}

			listener.update(75);

			// the remaining web words are new, so they are added
			if(webWordsList.size() > 0){
				for (Word word : webWordsList) {
					Log.d(toString(), "Adding WORD! ->" + word.introduceYourSelf());
					database.addWord(dictionary.getLocalId(), word);
				}
			}

			listener.update(90);

			database.close();

			// Metadata is taken from the downloaded dictionary and written only after all word
			// changes are done.
			DictionaryDatabaseAdapter dictDb = new DictionaryDatabaseAdapter(activity);
			dictDb.open();

			dictDb.updateDictMetadata(newDictionary);

			dictDb.close();

			listener.update(100);

		}else{

			toastInformation = activity.getString(R.string.reinstall_dictionary);
			return false;

		}

		return true;
	}

	public void showToast(Context activity){
		if(toastInformation != null){
			Toast.makeText(activity, toastInformation, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Linear search returning the first match, so the full sync costs local count times web count
	 * comparisons.
	 */
	private Word isWordDeleted(Word word, ArrayList<Word> webWord) {
		for (Word w : webWord) {

			// compare ids to check if it's the same word
			if (word.getWebId() == w.getWebId()) {
				return w;
			}
		}
		return null;
	}
	
	/**
	 * Thin wrapper around DownloadDictionary that lets its checked exceptions propagate to update.
	 */
	private Dictionary downloadDictionaryByDrozd(Context context, long webDictionaryId, boolean withImages) throws ApiErrorException, InvalidDictionaryException, IOException, JSONException {

		DownloadDictionary dictionaryHelper = new DownloadDictionary();
		Dictionary newDictionary = dictionaryHelper.download(context,webDictionaryId, withImages);

		return newDictionary;
	}

}
