/*
 * Sends each locally changed dictionary rating to the server in the background and stores the
 * rating the server answers with. doInBackground opens the dictionary database and walks the rows
 * whose not_updated column is nonzero. For each row it posts the webid and my_rating through the
 * "setrate" call, then passes the reply through decodeRateFromJson before marking the row rated.
 * An IO failure ends the loop with -2. Other failures are kept in the inherited exception field
 * and the loop goes on.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.database.DictionaryDatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncManyDictionariesRater extends AsyncLoader {
	private Context context;
	private final String API_CALL = "setrate";
	private final String RATE = "rate";
	
	private String response;
	
	public AsyncManyDictionariesRater(Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(String... params) {
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = 
			new DictionaryDatabaseAdapter(context);
		dictionaryDatabaseAdapter.open();
		Cursor cursor = dictionaryDatabaseAdapter.fetchAll(
			"not_updated<> 0");
		while (cursor.moveToNext()) {
			Long webId = cursor.getLong(cursor.getColumnIndex("webid"));
			try {
				response = serverCommunication.httpRequestToServer(context,
						API_CALL,
						"dictid:" + webId + "|" + RATE + ":" + 
						cursor.getFloat(cursor.getColumnIndex("my_rating")) 
						);
			} catch (IOException e) {
				ServerCommunication.onIOException(e);
				exception = e;
				// Leaving at the first IO failure means this row and all later rows keep their
				// nonzero not_updated flag.
				return -2;
			} catch (Exception e) {
				exception = e;
				// The skipped row is not marked rated, so it stays flagged.
				continue;
			}
			// A row whose request failed with a non-IO exception is skipped above, so response
			// holds this row's reply.
			try {
				dictionaryDatabaseAdapter.updateRatingAndSetAsRated(webId, decodeRateFromJson(response));
			}
			catch (JSONException e) {
				// A reply that doesn't parse leaves this row flagged, and the loop moves on to the
				// next row.
				exception = e;
			}
		}
		cursor.close();
		dictionaryDatabaseAdapter.close();
		
		// Returns 1 even when some rows failed; the exception field then holds the last non-IO
		// failure.
		return 1;
	}

	/**
	 * Reads the first object of the reply array. When status is anything but "0", the server's
	 * rate is parsed as a float. When status is "0", it returns -1, and that value is still stored
	 * by updateRatingAndSetAsRated.
	 */
	private float decodeRateFromJson(String decodedString) throws JSONException {
		JSONArray jsonArray = new JSONArray(decodedString);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		if (!getJsonString(jsonObject, "status").equals("0")) {
			return Float.parseFloat(getJsonString(jsonObject, "rate"));
		}
		return -1;
	}

}
