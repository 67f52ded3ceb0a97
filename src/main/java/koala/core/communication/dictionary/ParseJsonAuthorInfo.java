/*
 * Turns the server's author-info reply into a DictionaryAuthor. Unlike the array-based parsers
 * beside it, parse reads a top-level object. When status is "0" it throws JSONException with the
 * localized error text. Otherwise it builds the author from the nested "info" object's id, login,
 * dictionary count, rate and myrate.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.util.Log;

import koala.core.R;
import koala.core.communication.ParseJson;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.dictionaries.DictionaryAuthor;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonAuthorInfo extends ParseJson {
	private Context context;
	private final String INFO = "info";
	private final String ID = "id";
	private final String LOGIN = "login";
	private final String DECKS = "dictionaries";
	private final String RATE = "rate";
	private final String MYRATE = "myrate";
	public ParseJsonAuthorInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public Object parse(String json) throws JSONException, ApiErrorException {
		DictionaryAuthor author;
		
		JSONObject jsonObject = new JSONObject(json);
		if (getJsonString(jsonObject, "status").equals("0")) {
			Log.i(this.toString(), "AsyncDictListLoader::onPostExecute -> server returned status 0 (API error)");
			
			// An API error is reported as JSONException, not as the ApiErrorException in the
			// throws clause.
			throw new JSONException(context.getString(R.string.error_occured));
		}
		else  {
			jsonObject = jsonObject.getJSONObject(INFO);
			// All five fields are required. Rate is read as a double and myrate as an int, so a
			// fractional myrate is truncated by getInt.
			author = new DictionaryAuthor(
					jsonObject.getInt(ID),
					jsonObject.getString(LOGIN),
					jsonObject.getInt(DECKS),
					jsonObject.getDouble(RATE),
					jsonObject.getInt(MYRATE));
		}
		
		return author;
	}

}
