/*
 * Fetches one dictionary from the server and builds a Dictionary holding all of its words.
 * download sends "getdictionary" with the dictionary id and the download flag, then hands the
 * reply to decodeDictionary. That method reads the first object of the reply array and rejects
 * status "0" with ApiErrorException. Otherwise it unpacks the nested "dict" object and its "words"
 * array into Dictionary and Word objects. getJsonString supplies "0" for a missing key, so a few
 * fields degrade to "0" instead of failing.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import koala.core.communication.ServerCommunication;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.InvalidDictionaryException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDictionary {
	public final String SR = "sr";
	public final String SL = "sl";
	/**
	 * The key "u" is read from each word object as its image version, and from the dictionary
	 * object as LAST_UPDATE.
	 */
	public final String IMAGE_VERSION = "u";
	public final String PICTURE = "picture";
	public final String WEB_ID = "id";
	
	public final String TITLE_JSON_STRING = "title";
	public final String DESC_JSON_STRING = "desc";
	public final String LANG_RIGHT_JSON_STRING = "langr";
	public final String LANG_LEFT_JSON_STRING = "langl";
	public final String ID_JSON_STRING = "id";
	public final String DICT_JSON_STRING = "dict";
	public final String WORDS_JSON_STRING = "words";
	public final String STATUS_JSON_STRING = "status";
	public final String DOWNLOADS_JSON_STRING = "download";
	public final String SOURCE_JSON_STRING = "source";
	public final String DIFFICULTY_JSON_STRING = "difficulty";
	public final String LAST_UPDATE = "u";
	public final String WORD_COUNT_JSON_STRING = "count";
	public final String RATE_JSON_STRING = "rate";
	public final String MY_RATE_JSON_STRING = "myRate";
	public final String SENTENCES_COUNT_RIGHT_JSON_STRING = "sr";
	public final String SENTENCES_COUNT_LEFT_JSON_STRING = "sl";
	public final String PICTURES_COUNT_JSON_STRING = "pictures";
	public final String COST_JSON_STRING = "cost";
	public final String BUY_JSON_STRING = "buy";
	public final String TRANSLATION_DIRECTION_ZERO = "0";
	public final String TRANSLATION_DIRECTION_ONE = "1";
	public final String USER_ID = "userid";
	public final String USERNAME = "username";
	private final String PARAM_DICT_ID = "dictid:";
	private final String PARAM_DOWNLOAD = "|download:";
	
	/**
	 * Username the server sends when no author is bound to the dictionary.
	 */
	private static final String USERNAME_NOT_BOUND = "0";

	/**
	 * Downloads dictionary from server
	 * @param context
	 * @param webDictId Id in db on the server
	 * @param download
	 * @return Dictionary object that was downloaded
	 * @throws ApiErrorException
	 * @throws InvalidDictionaryException
	 * @throws JSONException
	 * @throws IOException 
	 */
	public Dictionary download(Context context, long webDictId, boolean download)
			throws ApiErrorException,
			InvalidDictionaryException, JSONException, IOException {
		ServerCommunication serverCommunication = new ServerCommunication();
		//downloading dictionary JSON
		String decodedString = serverCommunication.httpRequestToServer(context,
				"getdictionary", PARAM_DICT_ID + webDictId + PARAM_DOWNLOAD + download);
		return decodeDictionary(decodedString);
	}

	private Dictionary decodeDictionary(String decodedString)
			throws JSONException, InvalidDictionaryException,
			ApiErrorException {
		JSONArray jsonArray = new JSONArray(decodedString);
		Log.i(this.toString(), "AsyncDictLoader::doInBackground -> try to deserialize JSON string");
		
		JSONObject jsonObject = jsonArray.getJSONObject(0);
			
		// optString gives an empty string for a missing status, so a reply without status goes on
		// to decoding rather than to the error.
		if (jsonObject.optString(STATUS_JSON_STRING).equals("0")) { 
			Log.i(this.toString(), "AsyncDictLoader::doInBackground -> server returned status 0 (API error)");
			
			throw new ApiErrorException("Api error exception! In downloading dictionary");
		} else {
			Log.i(this.toString(), "AsyncDictLoader::doInBackground-> response is not empty, start to download dictionary");
			// "dict" is read as a string and parsed again. If it is missing, getJsonString returns
			// "0", which is not a JSON object, so a JSONException is thrown.
			jsonObject = new JSONObject(getJsonString(jsonObject, DICT_JSON_STRING));
			JSONArray wordsArray = new JSONArray(getJsonString(jsonObject, WORDS_JSON_STRING));
						
			Log.i(this.toString(), "AsyncDictLoader::doInBackground-> inserting new dictionary to database");
			
			// Receive dictionary fields
			int webDictId = jsonObject.getInt(WEB_ID);
			// Each getInt, getDouble and getString here throws JSONException on a missing key, so
			// every one of these fields is required for the decode to succeed.
			int leftLangId = jsonObject.getInt(LANG_LEFT_JSON_STRING);
			int rightLangId = jsonObject.getInt(LANG_RIGHT_JSON_STRING);
			int wordCount = jsonObject.getInt(WORD_COUNT_JSON_STRING);
			int difficulty = jsonObject.getInt(DIFFICULTY_JSON_STRING);
			int lastUpdate = jsonObject.getInt(LAST_UPDATE);
			int source = jsonObject.getInt(SOURCE_JSON_STRING);
			int downloadCount = jsonObject.getInt(DOWNLOADS_JSON_STRING);
			int userId = jsonObject.getInt(USER_ID);
			String username = jsonObject.getString(USERNAME);
			float rate = (float) jsonObject.getDouble(RATE_JSON_STRING);
			float myRate = (float) jsonObject.getDouble(MY_RATE_JSON_STRING);
			int cost = jsonObject.getInt(COST_JSON_STRING);
			boolean buy;
			// Any nonzero buy value marks the dictionary as bought, so 2 also gives true.
			if(jsonObject.getInt(BUY_JSON_STRING) == 0)
				buy = false;
			else buy = true;
			int picturesCount = jsonObject.getInt(PICTURES_COUNT_JSON_STRING);
			// Title and description go through getJsonString, so a missing one becomes "0" instead
			// of failing the decode.
			Dictionary dictionary = new Dictionary(webDictId,
					getJsonString(jsonObject, TITLE_JSON_STRING),
					getJsonString(jsonObject, DESC_JSON_STRING),
					leftLangId,
					rightLangId,
					picturesCount		
					);

			// The "sl" and "sr" keys hold sentence counts here, but sentence texts in each word
			// object.
			dictionary.setSentencesCountLeft(jsonObject.getInt(SENTENCES_COUNT_LEFT_JSON_STRING));
			dictionary.setSentencesCountRight(jsonObject.getInt(SENTENCES_COUNT_RIGHT_JSON_STRING));
			dictionary.setLastUpdate(lastUpdate);
			dictionary.setDownloadCount(downloadCount);
			dictionary.setWordCount(wordCount);
			dictionary.setDifficulty(difficulty);
			dictionary.setUserId(userId);
			if (username.compareTo(USERNAME_NOT_BOUND) != 0) //jesli nie ma przypisanego do siebie autora to w/p nie ustawiamy tego pola
				dictionary.setUsername(username);
			dictionary.setRating(rate);
			dictionary.setMyRating(myRate);
			// Only source 1 sets the EduKoala flag; any other value clears it.
			if (source == 1) dictionary.setEduKoala(true);
			else dictionary.setEduKoala(false);		
			dictionary.setCost(cost);
			dictionary.setBuy(buy);
			
			// Receive dictionary words			
			dictionary.setDownloadedWords(new Word[wordsArray.length()]);
			// The word array is pre-sized and filled by index, so words keep the reply's order.
			// One malformed word aborts the whole decode with JSONException.
			int wordsLength = wordsArray.length();
			JSONObject wordObject;
			Word word;
			for (int i = 0; i < wordsLength; i++) {
				// Only the two word texts are trimmed; the picture URL and sentences are stored as
				// received.
				wordObject = wordsArray.getJSONObject(i);		
				//set words fields
				word = new Word(wordObject.getInt(ID_JSON_STRING), //id
						wordObject.getString("w1").trim(),
						wordObject.getString("w2").trim());
				word.setImageUrl(wordObject.getString(PICTURE));
				word.setImageVersion(wordObject.getInt(IMAGE_VERSION));
				word.setLeftSentence(wordObject.getString(SL));
				word.setRightSentence(wordObject.getString(SR));
				
				dictionary.getDownloadedWords()[i] = word;
			}
			return dictionary;
		}
	}

	private void decodeWords() {
	}
	
	/**
	 * Returns "0" when the key is missing or unreadable, so a caller can't tell a missing value
	 * from a literal "0".
	 */
	public String getJsonString(JSONObject jsonObject, String string) {
		String s = "0";
		try {
			s = (jsonObject.getString(string));
		} catch (JSONException e) {
		}

		return s;
	}
}
