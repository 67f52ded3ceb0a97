package koala.core.communication;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import koala.core.data.Word;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.database.PairsDatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which sends diffferences progress databases to database on server
 * 
 */
public class SendWordsProgress {

	/** The words that getDiffProgress put into the upload. */
	private Map<Long, List<Word>> dictionaryIdsAndWords;

	public boolean sendWordsProgress(Context ctx) throws ApiErrorException,
			JSONException {

		boolean retValue = false;
		ServerCommunication serverCommuncation = new ServerCommunication();

		/*
		 * building *JSON Object* with progress not sent yet
		 */
		JSONObject data = getDiffProgress(ctx.getApplicationContext());

		// Null means no dictionary has unsent words, so no request is made.
		if (data == null) {
			Log.i(this.toString(), "&&No words to send");
		} else {
			StringBuilder dataToSend = new StringBuilder();
			// The request parameter is the key "words:" followed by the whole JSON object.
			dataToSend.append("words:");
			dataToSend.append(data.toString());

			/*
			 * JSON String is send to server
			 */
			String response;
			try {
				response = serverCommuncation.httpRequestToServer(
						ctx.getApplicationContext(), "wordsProgress",
						dataToSend.toString());
			} catch (IOException ex) {
				ServerCommunication.onIOException(ex);
				return retValue;
			}

			// An empty response is not an error; it just returns false.
			if (!response.equals("")) {
				JSONArray ja = new JSONArray(response);
				JSONObject json_data = ja.getJSONObject(0);
				int status = json_data.getInt(ParseJson.STATUS_PARAM);

				// Words are marked as sent only when the status is 1. Any other status leaves them
				// to be sent again.
				if (status == 1) {
					int numberOfWords = wordsWasSend(ctx
							.getApplicationContext());
					Log.i(this.toString(), "I updated " + numberOfWords);
					retValue = true;

				}
			}

		}

		return retValue;
	}

	/**
	 * For each dictionary we want to upload words with progress not sent yet.
	 * <p>
	 * We create following json structure:
	 * </p>
	 * <code>
	 * {
	 *    "dict_id" : [
	 *                  { "id" : word_id, "po" : "progress" },
	 *                  ......
	 *                 ]
	 * }
	 * </code>
	 * 
	 * <pre>
	 * po = progress, formatted with two digits after the decimal separator
	 * id = word web id
	 * dict_id = dictionary web id
	 * </pre>
	 * 
	 * @param ctx
	 * @return JSON object with progress, or null if there is nothing to send
	 * @throws JSONException
	 */
	public JSONObject getDiffProgress(Context ctx) throws JSONException {

		PairsDatabaseAdapter pdbAdapter = new PairsDatabaseAdapter(
				ctx.getApplicationContext());
		pdbAdapter.open();

		dictionaryIdsAndWords = pdbAdapter
				.getNotSentWordsDictionaryMap();
		// Closed before building the JSON, since the map is already in memory.
		pdbAdapter.close();

		JSONObject dictionariesJSONObject = null;
		if (dictionaryIdsAndWords.size() > 0) {

			dictionariesJSONObject = new JSONObject();

			List<Long> dictWebIds = new ArrayList<Long>(
					dictionaryIdsAndWords.keySet());

			for (int i = 0; i < dictWebIds.size(); i++) {
				final long currentDictionaryWebId = dictWebIds.get(i);

				JSONArray wordsJSONArray = new JSONArray();

				List<Word> wordList = dictionaryIdsAndWords
						.get(currentDictionaryWebId);

				for (Word word : wordList) {
					JSONObject wordJSONObject = new JSONObject();
					wordJSONObject.put("id", word.getWebId());
					// A dot as the decimal separator whatever the locale, for example "0.50".
					wordJSONObject.put("po", String.format(Locale.US, "%.2f", word.getProgress()));

				wordsJSONArray.put(wordJSONObject);
				}
				// Dictionary ids are JSON keys, so they are written as strings.
				dictionariesJSONObject.put(Long.toString(currentDictionaryWebId),
				wordsJSONArray);

			}

		}
		return dictionariesJSONObject;
	}

	private int wordsWasSend(Context ctx) {
		PairsDatabaseAdapter pairsDB = new PairsDatabaseAdapter(ctx);
		pairsDB.open();
		int retunValue = pairsDB.allWordsProgressWasSend(dictionaryIdsAndWords);
		pairsDB.close();
		return retunValue;
	}
}
