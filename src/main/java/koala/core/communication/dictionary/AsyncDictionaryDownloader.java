package koala.core.communication.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import koala.core.R;
import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.InvalidDictionaryException;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dictionaries.KeyboardManager;
import koala.core.image.ImageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a dictionary from the WEB server in a background task and, if
 * requested, installs it into the local database.
 */
@Deprecated public class AsyncDictionaryDownloader extends AsyncLoader {

	private final String LOG_TAG = "AsyncDictionaryDownloader";
	// JSON key strings
	@Deprecated public final String TITLE_JSON_STRING = "title";
	@Deprecated public final String DESC_JSON_STRING = "desc";
	@Deprecated public final String LANG_RIGHT_JSON_STRING = "langr";
	@Deprecated public final String LANG_LEFT_JSON_STRING = "langl";
	@Deprecated public final String ID_JSON_STRING = "id";
	@Deprecated public final String DICT_JSON_STRING = "dict";
	@Deprecated public final String WORDS_JSON_STRING = "words";
	@Deprecated public final String STATUS_JSON_STRING = "status";
	@Deprecated public final String DOWNLOADS_JSON_STRING = "download";
	@Deprecated public final String SOURCE_JSON_STRING = "source";
	@Deprecated public final String DIFFICULTY_JSON_STRING = "difficulty";
	@Deprecated public final String LAST_UPDATE = "u";
	@Deprecated public final String WORD_COUNT_JSON_STRING = "count";
	public final String ID_USER_JSON_STRING = "userid";
	public final String USERNAME_JSON_STRING = "username";
	@Deprecated public final String RATE_JSON_STRING = "rate";
	@Deprecated public final String MY_RATE_JSON_STRING = "myRate";
	@Deprecated public final String PICTURES_COUNT_JSON_STRING = "pictures";
	@Deprecated public final String COST_JSON_STRING = "cost";
	@Deprecated public final String BUY_JSON_STRING = "buy";

	public final String DICTIONARY_CATEGORY_ID = "category";
	private static final String USERNAME_NOT_BOUND = "0";

	public static final int PROGRESS_STAGE_DOWNLOAD = 1;
	public static final int PROGRESS_STAGE_INSTALL = 2;

	// control values for onProgressUpdate (it contains value which is one of
	// the:
	// PROGRESS_STAGE_DOWNLOAD - progress of downloading a dictionary
	// PROGRESS_STAGE_INSTALL - progress of installing a dictionary

	protected static final int DICTIONARY_ALREADY_INSTALLED = -4;
	protected static final int ERROR_DICTIONARY_INVALID = -5;
	protected static final int ERROR_DICTIONARY_INSTALL = -3;

	// API call names sent to the server
	public static final String GET_DICTIONARY = "getdictionary";
	public static final String BUY_DICTIONARY = "buydictionary";

	@Deprecated private final String SR = "sr";
	@Deprecated private final String SL = "sl";
	@Deprecated private final String IMAGE_VERSION = "u";

	@Deprecated private final String PICTURE = "picture";
	@Deprecated private final String WEB_ID = "id";

	@Deprecated public final String TRANSLATION_DIRECTION_ZERO = "0";
	@Deprecated public final String TRANSLATION_DIRECTION_ONE = "1";

	public boolean	failed	= false;
	protected long	webDictId;
	protected long	localDictId;
	protected ArrayList<Word> words;
	protected boolean download;
	protected Dictionary dictionary;
	protected long categoryId;
	protected boolean isFinished;
	protected boolean rollback;
	protected long generatedLocalDictId;
	
	DictionaryDatabaseAdapter dictDbAdapter;
	PairsDatabaseAdapter pairsDbAdapter;

	@Deprecated
	public AsyncDictionaryDownloader(Context context, long webDictId, boolean download) {
		
		super(context);
		

		this.webDictId = webDictId;
		this.download = download;
		// The previously active dictionary id is captured at construction time, on the calling
		// thread.
		localDictId = CoreKoalaApplication.getCurrentActiveDictionary(context);
		this.words = new ArrayList<Word>();
		isFinished = false;
		// -1 marks that no local dictionary row has been created yet; insertDict replaces it with
		// the generated _id.
		generatedLocalDictId = -1;
		rollback = false;
		
		dictDbAdapter = new DictionaryDatabaseAdapter(context);
		pairsDbAdapter = new PairsDatabaseAdapter(context);

	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isFinished = false;

		
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Both adapters are opened here and closed at the end of a successful run or when the
		// dictionary is already installed; every other early return below leaves them open.
		dictDbAdapter.open();
		pairsDbAdapter.open();
		
		// ------> CALL TO DOWNLOAD THE DICTIONARY
		String decodedString;
		try {

			decodedString = serverCommunication.httpRequestToServer(context, GET_DICTIONARY, "dictid:"
					+ Long.toString(webDictId) + "|download:" + download, exceptionDetail);

		} catch (IOException e) {
			failed = true;
			// -2 signals a connection failure; unlike the branch below, the IOException is not
			// stored in exception.
			return -2;
		}

		catch (Exception e) {
			failed = true;
			this.exception = e;
			return -2;
		}

		catch (Throwable e) {
			failed = true;
			Log.d("out_of_mem", "out of memory");
			// Any Throwable, such as an OutOfMemoryError while reading a large response, is
			// reported as an install error, not a connection error.
			return ERROR_DICTIONARY_INSTALL;
		}

		// ------> DECODE JSON AND GET THE DICTIONARY DATA (parse the JSON)
		try {

			decodeJsonFromStringDictionary(decodedString);

		} catch (InvalidDictionaryException e) {

			// Fewer than 4 unique words on either side yields -5 rather than the generic parse
			// failure -1.
			return ERROR_DICTIONARY_INVALID;

		} catch (Exception e) {
			this.exception = e;
			return -1;
		}

		catch (Throwable t) {
			Log.d("out_of_mem", "out of memory");
			return ERROR_DICTIONARY_INSTALL;
		}
		// ------> IF THE DOWNLOADED DICTIONARY WAS FOR PURCHASE AND WASN'T
		// BOUGHT YET, BUY IT
		// try to buy the dictionary if it was payable and wasn't bought before

		if (download && dictionary.isPayable() && !dictionary.getBuy()) {
			try {
				serverCommunication.httpRequestToServer(context, BUY_DICTIONARY,
						"dictid:" + Long.toString(webDictId) + "|cost:" + dictionary.getCost());
			} catch (IOException e) {
				ServerCommunication.onIOException(e);
				this.exception = e;
				return -2;
			} catch (ApiErrorException e) {
				e.printStackTrace();
				this.exception = e;
				return -1;
			}
		}

		// SAVE THE DICTIONARY TO THE LOCAL DATABASE, BUT ONLY IF USER WANTS TO
		// ONLY DOWNLOAD A DICTIONARY AND NOT STREAM IT
		if (download && !rollback) {
			try {
				dictDbAdapter.startTransaction();
				pairsDbAdapter.startTransaction();
				
				// This check runs inside the transaction, so both transactions are stopped
				// and the adapters closed before returning here.
				if (dictDbAdapter.isDictInstalled(dictionary.getWebId())) {
					dictDbAdapter.stopTransaction(false);
					pairsDbAdapter.stopTransaction(false);
					dictDbAdapter.close();
					pairsDbAdapter.close();
					return DICTIONARY_ALREADY_INSTALLED;
				}

				insertDict(context);
		
				// A cancel that arrives during parsing or insertDict is seen through isCancelled,
				// so the words already added are discarded instead of committed.
				boolean commit = !rollback && !isCancelled();
				dictDbAdapter.stopTransaction(commit);
				pairsDbAdapter.stopTransaction(commit);
		
			}
			catch( Exception e ){
				e.printStackTrace();

				Log.e( LOG_TAG, "CRITICAL ERROR OCCURED WHILE INSTALLING THE DICTIONARY LIST!");
				return ERROR_DICTIONARY_INSTALL;
			}
			
		}

		dictDbAdapter.close();
		pairsDbAdapter.close();
		// 1 is returned for success both when the dictionary was installed and when it was only
		// fetched for streaming.
		return new Integer(1);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		isFinished = true;

	}
	

	@Override
	protected void onCancelled() {
		super.onCancelled();
		 
		// This runs only after doInBackground has returned; doInBackground sees the cancel through
		// isCancelled when it stops the transactions.
		rollback = true; //transaction will be rollbacked when the job will be finished (i.e. in doInBackground)
	}

	/**
	 * Parses the server response into {@link #dictionary} and {@link #words}.
	 * 
	 * @param decodedString
	 *            the JSON response of the server
	 * @throws JSONException
	 */
	private void decodeJsonFromStringDictionary(String decodedString) throws JSONException, InvalidDictionaryException,
			ApiErrorException {

		Log.i(toString(), "AsyncDictLoader::doInBackground -> try to deserialize JSON string");

		final JSONArray jsonArray = new JSONArray(decodedString);

		// The response is a JSON array whose first element holds the status and the dictionary
		// payload.
		JSONObject jsonObject = jsonArray.getJSONObject(0);

		// Status "0" means an API error; any other value continues parsing.
		if (getJsonString(jsonObject, STATUS_JSON_STRING).equals("0")) { // the WEB api returned 0 status
			Log.i(toString(), "AsyncDictLoader::doInBackground -> server returned status 0 (API error)");
			throw new ApiErrorException(context.getString(R.string.error_occured));
		} else {
			Log.i(toString(), "AsyncDictLoader::doInBackground-> response is not empty, start to download dictionary");
		}

		// The "dict" and "words" values are themselves JSON text encoded as strings, so they are
		// parsed a second time.
		jsonObject = new JSONObject(getJsonString(jsonObject, DICT_JSON_STRING));

		final JSONArray wordsArray = new JSONArray(getJsonString(jsonObject, WORDS_JSON_STRING));

		// Validity is enforced only when installing; a streamed dictionary may have fewer than 4
		// words.
		if (download && !checkIfDictValid(wordsArray)) {
			throw new InvalidDictionaryException(context.getString(R.string.dict_not_valid_error));
		}

		Log.i(toString(), "AsyncDictLoader::doInBackground-> inserting new dictionary to database");

		int dictionaryWebID = Integer.parseInt(getJsonString(jsonObject, ID_JSON_STRING));
		int langl = Integer.parseInt(getJsonString(jsonObject, LANG_LEFT_JSON_STRING));
		int langr = Integer.parseInt(getJsonString(jsonObject, LANG_RIGHT_JSON_STRING));
		int wordCount = Integer.parseInt(getJsonString(jsonObject, WORD_COUNT_JSON_STRING));
		int difficulty = Integer.parseInt(getJsonString(jsonObject, DIFFICULTY_JSON_STRING));
		int lastUpdate = Integer.parseInt(getJsonString(jsonObject, LAST_UPDATE));
		int source = Integer.parseInt(getJsonString(jsonObject, SOURCE_JSON_STRING));
		int downloadCount = Integer.parseInt(getJsonString(jsonObject, DOWNLOADS_JSON_STRING));
		int userID = Integer.parseInt(getJsonString(jsonObject, ID_USER_JSON_STRING));
		String username = getJsonString(jsonObject, USERNAME_JSON_STRING);
		float rating = Float.parseFloat(getJsonString(jsonObject, RATE_JSON_STRING));
		float myRating = Float.parseFloat(getJsonString(jsonObject, MY_RATE_JSON_STRING));
		int cost = Integer.parseInt(getJsonString(jsonObject, COST_JSON_STRING));
		// Any nonzero value counts as bought.
		boolean buy = (Integer.parseInt(getJsonString(jsonObject, BUY_JSON_STRING)) == 0) ? false : true;

		categoryId = Long.parseLong(getJsonString(jsonObject, DICTIONARY_CATEGORY_ID));

		dictionary = new Dictionary(dictionaryWebID, getJsonString(jsonObject, TITLE_JSON_STRING),
				getJsonString(jsonObject, DESC_JSON_STRING), langl, langr,
				Integer.parseInt(getJsonString(jsonObject, PICTURES_COUNT_JSON_STRING)));
		dictionary.setSentencesCountLeft(jsonObject.getInt(SL));
		dictionary.setSentencesCountRight(jsonObject.getInt(SR));
		dictionary.setLastUpdate(lastUpdate);
		dictionary.setDownloadCount(downloadCount);
		dictionary.setWordCount(wordCount);
		dictionary.setDifficulty(difficulty);
		dictionary.setUserId(userID);

		// "0" means no user name is bound, so the dictionary's user name stays unset.
		if (username.compareTo(USERNAME_NOT_BOUND) != 0) {
			dictionary.setUsername(username);
		}

		dictionary.setRating(rating);
		dictionary.setMyRating(myRating);
		// Source 1 matches DICT_SOURCE_EDUKOALA in the list downloader.
		dictionary.setEduKoala(source == 1);
		dictionary.setCost(cost);
		dictionary.setBuy(buy);

		if (download) {
			// Metadata is written even before the words are parsed, so a later cancel or error
			// still leaves updated metadata.
			dictDbAdapter.updateDictMetadata(dictionary);
		}

		// ====== collect the words
		JSONObject word;
		int wordArraysize = wordsArray.length();

		// extract all the characters from the words to more efficiently
		// generate the missing characters
		String[] leftwords = new String[wordArraysize];
		String[] rightwords = new String[wordArraysize];

		for (int j = 0; j < wordArraysize; j++) {
			if (isCancelled()) {
				// An early return leaves words partly filled and the character sets unset.
				return;
			}

			word = wordsArray.getJSONObject(j);

			leftwords[j] = word.getString("w1").trim();
			rightwords[j] = word.getString("w2").trim();

			// add the word to a list to later add it to the database when we
			// have the local dictionary id
			Word iterator = new Word(word.getInt("id"), leftwords[j], rightwords[j]);

			iterator.setImageUrl(word.getString(PICTURE));
			iterator.setImageVersion(word.getInt(IMAGE_VERSION));
			iterator.setLeftSentence(word.getString(SL));
			iterator.setRightSentence(word.getString(SR));
			words.add(iterator);

			// Download progress runs from -20 to just under 80, which leaves room for the fixed 90
			// and 100 steps below. For example, with 50 words, j = 25 gives 25*100/50 - 20 = 30.
			publishProgress(new Integer[] { j * 100 / wordArraysize - 20, PROGRESS_STAGE_DOWNLOAD });
		}

		// calculate the chars from the dictionary to store them in the
		// database
		dictionary.setCharsLeft(KeyboardManager.getMissingChars(context, dictionary.getLeftLangId(), leftwords));
		publishProgress(new Integer[] { 90, PROGRESS_STAGE_DOWNLOAD });
		dictionary.setCharsRight(KeyboardManager.getMissingChars(context, dictionary.getRightLangId(), rightwords));

		publishProgress(new Integer[] { 100, PROGRESS_STAGE_DOWNLOAD });
	}

	/**
	 * @param wordsArray
	 * @return true, if a dictionary is valid
	 * 
	 *         A dictionary is valid, if there are at least 4 unique words in
	 *         left and right language of the dictionary
	 */
	protected boolean checkIfDictValid(JSONArray wordsArray) throws JSONException {
		// A dictionary needs at least 4 distinct left words and 4 distinct right words, compared
		// after lowercasing and removing all whitespace. For example, "Big Dog" and "bigdog" count
		// as one word.
		int size = wordsArray.length();

		if (size < 4) {
			Log.e(LOG_TAG, "DICTIONARY FAILED TO INSTALL! DOESN'T CONTAIN ENOUGH WORDS!");
			return false;
		}

		HashSet<String> left = new HashSet<String>();
		HashSet<String> right = new HashSet<String>();
		for (int i = 0; i < size; i++) {
			JSONObject json = wordsArray.getJSONObject(i);
			String word = getJsonString(json, "w1");
			word = word.trim().toLowerCase();
			word = word.replaceAll("\\s+", "");
			left.add(word);

			word = getJsonString(json, "w2");
			word = word.trim().toLowerCase();
			word = word.replaceAll("\\s+", "");
			right.add(word);

			// The check stops at the first point where both sides reach 4, so the remaining
			// entries are not examined.
			if (left.size() >= 4 && right.size() >= 4) {
				return true;
			}
			Log.i(LOG_TAG, "onPostExecute-> added " + getJsonString(json, "w1") + " to DB");
		}

		Log.e(LOG_TAG, "DICTIONARY FAILED TO INSTALL! NOT ENOUGH UNIQUE WORDS!");
		return false;
	}

	private long insertDict(Context context) throws JSONException, ApiErrorException, InvalidDictionaryException {

		// =====COMMIT DICTIONARY DATA TO DATABASE

		dictDbAdapter.clearValues();
		dictDbAdapter.putValue("name", dictionary.getTitle());
		dictDbAdapter.putValue("description", dictionary.getDescription());
		dictDbAdapter.putValue("langr", Integer.toString(dictionary.getRightLangId()));
		dictDbAdapter.putValue("langl", Integer.toString(dictionary.getLeftLangId()));
		dictDbAdapter.putValue("word_count", Integer.toString(dictionary.getWordCount()));
		dictDbAdapter.putValue("download_count", Integer.toString(dictionary.getDownloadCount()));
		dictDbAdapter.putValue("source", Integer.toString(dictionary.getSourceId()));
		dictDbAdapter.putValue("difficulty", Integer.toString(dictionary.getDifficulty()));
		dictDbAdapter.putValue("id_user", dictionary.getUserId());
		dictDbAdapter.putValue("rating", Float.toString(dictionary.getRating()));
		dictDbAdapter.putValue("my_rating", Float.toString(dictionary.getMyRating()));
		dictDbAdapter.putValue("pictures_count", Integer.toString(dictionary.getPicturesCount()));
		dictDbAdapter.putValue("webid", Long.toString(dictionary.getWebId()));
		dictDbAdapter.putValue("lastUpdate", Long.toString(dictionary.getLastUpdate()));
		dictDbAdapter.putValue("id_category", categoryId);
		dictDbAdapter.putValue("charsL", dictionary.getCharsLeft());
		dictDbAdapter.putValue("charsR", dictionary.getCharsRight());

		// UPDATE (INSERT COLLECTED) DICTIONARY DATA INTO DATABASE
		dictDbAdapter.insert();

		// =====GET THE LOCAL ID FROM THE DATABASE

		Cursor curdict = dictDbAdapter.fetchAll("webid = " + dictionary.getWebId());
		// The new row is found again by webid, because insert's return value is not used here.
		if (curdict.getCount() < 1) {
			curdict.close();
			throw new RuntimeException(
					"Installed dictionary data was not inserted into the database. Cannot continiue installing the dictionary");
		}
		// Duplicates are only logged; the first row's _id is used.
		if (curdict.getCount() > 1) {
			Log.e(LOG_TAG, "There are duplicate dictionaries in the database!");
		}

		curdict.moveToFirst();

		// @assumes only one dictionary should be installed here
		generatedLocalDictId = curdict.getLong(curdict.getColumnIndex("_id"));
		curdict.moveToNext();
		// then close the cursor
		curdict.close();

		// =====COMMIT WORDS TO THE PAIRS TABLE

		int wordArraysize = words.size();

		Log.i(toString(), "AsyncDictLoader::doInBackround-> found " + wordArraysize + " words, trying to add to DB");

		ImageManager im = new ImageManager();

		for (int j = 0; j < wordArraysize; j++) { // insert the words with the local dictionary id into pairs table
			if (isCancelled()) {
				// On cancel, the remaining words are skipped, and the caller rolls back because
				// isCancelled is already true.
				return generatedLocalDictId;
			}
			
			pairsDbAdapter.addWord(generatedLocalDictId, words.get(j));

			// download pictures
			if (!words.get(j).getImageUrl().equals("")) {
				im.getBitmap(context, words.get(j).getImageUrl());
			}

			// Install progress runs from 0 to just under 100 and never reports 100 itself.
			publishProgress(new Integer[] { j * 100 / wordArraysize, PROGRESS_STAGE_INSTALL });
		}



		Log.i(toString(), "AsyncDictLoader::doInBackground-> words added");

		return generatedLocalDictId;
	}

}
