/*
 * Holds the metadata of one word dictionary (local and web ids, title, language pair, counts,
 * price, ratings and state flags) and passes it between Android components as a Parcelable.
 * Besides plain state, it starts background work. downloadDictionary runs an
 * AsyncDictionaryDownloader that drives a button's text, then hands the new local id to
 * DictionaryChangerDialog and refreshes the user's dictionary list. deleteDictionary runs an
 * AsyncDictRemover and moves away from the removed dictionary when it was active. Local metadata
 * and rating writes open and close their own DictionaryDatabaseAdapter on each call.
 */
package koala.core.data.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.SharedPreferencesArray;
import koala.core.communication.dictionary.AsyncDictRemover;
import koala.core.communication.dictionary.AsyncDictionaryDownloader;
import koala.core.communication.dictionary.AsyncMyDictionariesListDownloader;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.dictionaries.dictionary.view.DictionaryChangerDialog;

public class Dictionary implements Parcelable {

	private long localId;
	private long webId;
	private String title;
	private String description;
	private int wordCount;
	private int downloadCount;
	private int lastUpdate;
	private Word[] downloadedWords;
	private int leftLangId;
	private int rightLangId;
	private String charsLeft = "";
	private String charsRight = "";
	private int difficulty;
	private int userId;
	private String username;
	private boolean buy;
	private long sourceDictionaryId;
	
	public static final int CORRECT_COUNT_OF_WORDS = 4;
	private int sentencesCountLeft;
	private int sentencesCountRight;

	private float rating;
	private float myRating;
	
	private int cost; // cena w centach.
	
	/**
	 * is dictionary downloaded
	 */
	private boolean isDownloaded;

	/**
	 * is dictionary currently active to play 
	 */
	private boolean isActive;

	/**
	 * Whether dictionary is EduKoala (in contrary user generated one)
	 */
	private boolean isEduKoala;
	
	private int picturesCount;

	/**
	 * Maps the EduKoala flag to a source number: 1 when the flag is set, 2 for every other
	 * dictionary.
	 */
	public int getSourceId() {
		if (isEduKoala) {
			return 1;
		}
		return 2;
	}
	public long getLocalId() {
		return localId;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	public long getWebId() {
		return webId;
	}
	public void setWebId(long id) {
		this.webId = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getWordCount() {
		return wordCount;
	}
	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public int getLeftLangId() {
		return leftLangId;
	}
	public void setLeftLangId(int leftLangId) {
		this.leftLangId = leftLangId;
	}
	public int getRightLangId() {
		return rightLangId;
	}
	public void setRightLangId(int rightLangId) {
		this.rightLangId = rightLangId;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public float getMyRating() {
		return myRating;
	}
	public void setMyRating(float myRating) {
		this.myRating = myRating;
	}
	public boolean isDownloaded() {
		return isDownloaded;
	}
	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public boolean isEduKoala() {
		return isEduKoala;
	}
	public void setEduKoala(boolean isEduKoala) {
		this.isEduKoala = isEduKoala;
	}
	
	public int getSentencesCountLeft() {
		return sentencesCountLeft;
	}
	public void setSentencesCountRight(int sentencesCount) {
		this.sentencesCountRight = sentencesCount;
	}
	public int getSentencesCountRight() {
		return sentencesCountRight;
	}
	public void setSentencesCountLeft(int sentencesCount) {
		this.sentencesCountLeft = sentencesCount;
	}
	public int getPicturesCount() {
		return picturesCount;
	}
	public void setPicturesCount(int picturesCount) {
		this.picturesCount = picturesCount;
	}
	
	/**
	 * The first two constructors differ only in the char strings. Both start with isDownloaded,
	 * isActive and isEduKoala false, and difficulty, cost, ratings and sentence counts at their
	 * Java defaults.
	 */
	public Dictionary(int localId, int webId, String title, String description, int wordCount, int downloadCount, int leftLang, int rightLang, int picturesCount ) {
		this.localId = localId;
		this.webId = webId;
		this.title = title;
		this.description = description;
		this.wordCount = wordCount;
		this.downloadCount = downloadCount;
		this.leftLangId = leftLang;
		this.rightLangId = rightLang;
		this.isDownloaded = false;
		this.isActive = false;
		this.isEduKoala = false;
		this.picturesCount = picturesCount;
		this.charsLeft = "";
		this.charsRight = "";
	}
	
	public Dictionary(int localId, int webId, String title, String description, int wordCount, int downloadCount, int leftLang, int rightLang, int picturesCount, String charsLeft, String charsRight) {
		this.localId = localId;
		this.webId = webId;
		this.title = title;
		this.description = description;
		this.wordCount = wordCount;
		this.downloadCount = downloadCount;
		this.leftLangId = leftLang;
		this.rightLangId = rightLang;
		this.isDownloaded = false;
		this.isActive = false;
		this.isEduKoala = false;
		this.picturesCount = picturesCount;
		this.charsLeft = charsLeft;
		this.charsRight = charsRight;
	}
	
	/**
	 * Builds a dictionary known only by its web id. localId, wordCount and downloadCount start at
	 * -1 and both char strings are empty.
	 */
	public Dictionary(int webId, String title, String description, int leftLang, int rightLang, int picturesCount ) {
		this.localId = -1;
		this.webId = webId;
		this.title = title;
		this.description = description;
		this.wordCount = -1;
		this.downloadCount = -1;
		this.leftLangId = leftLang;
		this.rightLangId = rightLang;
		this.isDownloaded = false;
		this.isActive = false;
		this.isEduKoala = false;
		this.picturesCount = picturesCount;
		this.charsLeft = "";
		this.charsRight = "";
	}

	/**
	 * Must read values in exactly the order writeToParcel writes them, and the int and boolean
	 * arrays must have the written lengths of 10 and 3. lastUpdate, downloadedWords, buy,
	 * sourceDictionaryId and the char strings are never parceled. An unparceled copy therefore has
	 * 0, null or false for them, and "" for the char strings from the field initializers.
	 */
	private Dictionary(Parcel in) {
		localId = in.readLong();
		webId = in.readLong();
		title = in.readString();
		description = in.readString();

		int data[] = new int[10];
		in.readIntArray(data);
		wordCount = data[0];
		downloadCount = data[1];
		leftLangId = data[2];
		rightLangId = data[3];
		difficulty = data[4];
		sentencesCountLeft = data[5];
		sentencesCountRight = data[6];
		picturesCount = data[7];
		cost = data[8];
		userId = data[9];

		rating = in.readFloat();
		myRating = in.readFloat();

		boolean bdata[] = new boolean[3];
		in.readBooleanArray(bdata);

		isDownloaded = bdata[0];
		isActive = bdata[1];
		isEduKoala = bdata[2];
		setUsername(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(localId);
		out.writeLong(webId);
		out.writeString(title);
		out.writeString(description);
		out.writeIntArray(new int[] { wordCount, downloadCount, leftLangId, rightLangId, difficulty, sentencesCountLeft, sentencesCountRight, picturesCount, cost, userId });
		out.writeFloat(rating);
		out.writeFloat(myRating);
		out.writeBooleanArray(new boolean[] { isDownloaded, isActive, isEduKoala });
		out.writeString(this.getUsername());
	}

	public static final Parcelable.Creator<Dictionary> CREATOR = new Parcelable.Creator<Dictionary>() {
		@Override
		public Dictionary createFromParcel(Parcel in) {
			return new Dictionary(in);
		}

		@Override
		public Dictionary[] newArray(int size) {
			return new Dictionary[size];
		}
	};
	
	/**
	 * Cost is kept in whole cents, so zero or any negative value counts as free.
	 */
	public boolean isPayable() {
		return cost > 0;
	}
	
	public int getCost() {
		return cost;
	}
	
	/**
	 * Converts cents to a currency amount by float division, e.g. cost 250 gives 2.5 and cost 5
	 * gives 0.05.
	 */
	public float getCostAsFloat() {
		return (float)cost/100;
	}
	
	public void setCost(int cost) {
		this.cost = cost;
	}
	
	public boolean getBuy() {
		return buy;
	}
	
	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	//download dictionary
	public void downloadDictionary(final GeneralActivity generalActivity, final Button buttonDownload, OnDownloadListener onDownloadListener) {

		// The anonymous subclass relies on the downloader's context, failed and
		// generatedLocalDictId members, which are set by the time onPostExecute runs. Passing true
		// is part of the downloader's own constructor contract.
		AsyncDictionaryDownloader asyncWebDictionaryDownloader = new AsyncDictionaryDownloader(generalActivity.getApplicationContext(), getWebId(), true) {
			private String progressTextDownloading = context.getString(R.string.downloading_);
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
				// Reports two phases on one scale: progress[1] names the phase and progress[0] its
				// own percentage. Phase 1 (download) maps to 0–50% and phase 2 (database) to
				// 50–100%, using integer division. For example, 45 in phase 1 shows 22%, and 60 in
				// phase 2 shows 30 + 50 = 80%. Any other phase number leaves the text unchanged.
				if (progress[1] != null) {
					switch (progress[1]) {
					case 1: //download
						buttonDownload.setText(progressTextDownloading + " " + progress[0] / 2 + "%");
						break;

					case 2: //database
						buttonDownload.setText(progressTextDownloading + " " + (progress[0] / 2 + 50) + "%");
						break;

					default:
						break;
					}
				}
			}
			@Override
			protected void onPreExecute() {
				// The button stays unclickable from here on, and only the failure branch of
				// taskAfterAsync explicitly makes it clickable again.
				buttonDownload.setClickable(false);
				buttonDownload.setText(R.string.downloading_);
				super.onPreExecute();
			}
			
			@Override
			protected void onCancelled() {
				Toast.makeText(context, R.string.downloading_cancelled, Toast.LENGTH_SHORT).show();
				super.onCancelled();
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				// The UI is updated before the dictionary switch. The dictionary list is refreshed
				// whether or not the download failed.
				taskAfterAsync(result);

				if (!failed) { // TODO tutaj i niżej można dodać switch na result.intValue w sprawie przyczyn błędu
					DictionaryChangerDialog.changeDict(generalActivity, generatedLocalDictId, true, null);
				}
				AsyncMyDictionariesListDownloader asyncMyDictionariesListDownloader = new AsyncMyDictionariesListDownloader(generalActivity.getApplicationContext());
				asyncMyDictionariesListDownloader.execute();
				super.onPostExecute(result);
			}
			
			// Picks one of three outcomes. If failed, the button is reset to a retry state and a
			// generic error is shown. If the result is positive and the new local id differs from
			// the currently active dictionary, the listener is told and the button becomes a play
			// shortcut. Anything else lands in the last branch, including a positive result whose
			// id equals the active dictionary. That branch shows the failed text, with a specific
			// message only when the result is -5.
			protected void taskAfterAsync(Integer result) {

				int idError = R.string.error_occured;
				if (failed) {
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
					buttonDownload.setText(R.string.download_failed);
					buttonDownload.setClickable(true);
					Toast.makeText(context, idError, Toast.LENGTH_SHORT).show();
				} else if (result > 0 && generatedLocalDictId != CoreKoalaApplication.getCurrentActiveDictionary(context)) {
						final GeneralActivity activity = generalActivity;
						buttonDownload.setText(R.string.lets_play);
						onDownloadListener.onDownload(generatedLocalDictId);
						buttonDownload.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Starting the main screen with CLEAR_TOP and then the practice
								// screen leaves practice above the main menu, with anything
								// stacked above the main menu cleared.
								Intent intentOpenMainMenu = 
										new Intent(generalActivity, CoreKoalaApplication.mainScreen);
								intentOpenMainMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								generalActivity.startActivity(intentOpenMainMenu);
								Intent intentOpenPracticeScreen = 
										new Intent(activity, CoreKoalaApplication.precticeScreenClass);
								intentOpenPracticeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								generalActivity.startActivity(intentOpenPracticeScreen);
							}
						});
				}
				else {
					buttonDownload.setText(R.string.download_failed);
					if (result == -5) {
						idError = R.string.dict_not_valid_error;
					}
					Toast.makeText(context, idError, Toast.LENGTH_SHORT).show();
				}
			}
		};
		asyncWebDictionaryDownloader.execute();
	}

	//update dictionary	
	public void updateDictionary(Context context) {
		// Writes this object's current field values as metadata through a short-lived adapter;
		// open must precede the update and close follows it.
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(context);
		dictionaryDatabaseAdapter.open();
		dictionaryDatabaseAdapter.updateDictMetadata(this);
		dictionaryDatabaseAdapter.close();
	}
	
	//update my rating
	public void updateMyRating(Context context) {
		// Stores only the rating-related data via the adapter, using the same open, write and
		// close sequence as updateDictionary.
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(context);
		dictionaryDatabaseAdapter.open();
		dictionaryDatabaseAdapter.updateMyRating(this);
		dictionaryDatabaseAdapter.close();
	}
	
	//delete dictionary
	public void deleteDictionary(GeneralActivity generalActivity, long currentActiveDict){
			
		// The remover is told whether the dictionary was inactive. It runs in the background, so
		// the active-dictionary switch below may finish before the removal does.
		new AsyncDictRemover(generalActivity, getLocalId() != currentActiveDict).execute(getLocalId());
		
		if (getLocalId() == currentActiveDict) {	
			// A missing permanentDictionaryId preference is only logged. The code still goes on to
			// switch to the first deck the adapter returns for the current id.
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(generalActivity);
			if (sharedPreferences.getLong("permanentDictionaryId", -1) == -1) {
				Log.e(this.toString(), "User somehow reached this place without selecting languages first. This means that there is no permanent dictionary to fall back to, which means that dictionary is now active!!!");
			}
			DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(generalActivity);
			dictionaryDatabaseAdapter.open();
			DictionaryChangerDialog.changeDict(generalActivity, dictionaryDatabaseAdapter.getFirstDeckIdFromList(currentActiveDict));
			dictionaryDatabaseAdapter.close();
		}
	}

	//check if the dictionary is the last one to remove
	public boolean isDeletable(Context context) {
		// Returns false only when at most one good dictionary is installed and this dictionary
		// itself passes isCorrectDictionary. For example, with cntr 3 it returns true. With cntr 1
		// and this being that correct dictionary it returns false. With cntr 1 and this dictionary
		// not correct it returns true.
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(context);
		dictionaryDatabaseAdapter.open();
		int cntr = dictionaryDatabaseAdapter.getGoodDictionariesCount();
		boolean ret = false;
		if(cntr > 1)
			ret = true;
		else	//only last one, check if it is a correct dictionary
			ret = dictionaryDatabaseAdapter.isCorrectDictionary(getLocalId());
		dictionaryDatabaseAdapter.close();
		Log.d( "DictionaryRemove" , "I have installed dictionaries:" + cntr);
		if ((cntr <= 1 && ret)) {
			return false;
		}
		else
			return true;
		
	}
	
	
	//chcek if the dictionary is updated
	public boolean isUpdateAvailable(Dictionary webDict) {
		// Any difference counts, whether the web timestamp is newer or older. A copy rebuilt from
		// a Parcel always has lastUpdate 0, because that field is not parceled.
		if(webDict.getLastUpdate() != getLastUpdate())
			return true;
		else
			return false;
	}
	
	//check if user owns the dictionary
	public static boolean checkIfOwner(long webDictId, Context context){
		
		// The special id -5 is accepted without looking at the stored list. Every other id must
		// appear in the saved array_user_dicts list, and an empty list gives false.
		if(webDictId == -5)
			return true;
		
		Long[] userDicts = SharedPreferencesArray.loadArray( "array_user_dicts", context);
		boolean ifProper = false;
		
		for(int i = 0; i < userDicts.length; ++i){
			// Each stored Long is unboxed and compared numerically with the long argument, so this
			// is a value comparison, not a reference comparison.
			if(userDicts[i] == webDictId){
				ifProper = true;
				break;
			}
		}
		
		return ifProper;
	}
	
	/**
	 * Called only in the success branch of the download, with the generated local id, before the
	 * button's click handler is replaced.
	 */
	public interface OnDownloadListener {
		public void onDownload(long dictionaryLocalId);
	}

	
	public int getLastUpdate() {
		return lastUpdate;
	}

	
	public void setLastUpdate(int lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	/**
	 * Not parceled, so it is lost when the object is sent through an Intent.
	 */
	public Word[] getDownloadedWords() {
		return downloadedWords;
	}

	
	public void setDownloadedWords(Word[] downloadedWords) {
		this.downloadedWords = downloadedWords;
	}

	public String getCharsLeft() {
		return charsLeft;
	}

	public void setCharsLeft(String charsLeft) {
		this.charsLeft = charsLeft;
	}

	public String getCharsRight() {
		return charsRight;
	}

	public void setCharsRight(String charsRight) {
		this.charsRight = charsRight;
	}
	public long getSourceDictionaryId() {
		return sourceDictionaryId;
	}
	public void setSourceDictionaryId(long sourceDictionaryId) {
		this.sourceDictionaryId = sourceDictionaryId;
	}
	
	/**
	 * Each constant carries an explicit int through getValue. Storing getValue rather than the
	 * ordinal keeps the numbers stable if constants are reordered.
	 */
	public enum SynchronizationStatus {
		UNKNOWN(0),
		PENDING(1),
		SYNCHRONIZED(2);
		
		private int value;
		private SynchronizationStatus(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
}
