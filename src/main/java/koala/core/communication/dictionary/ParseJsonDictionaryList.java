/*
 * Builds a list of Dictionary objects from a server reply that lists dictionaries. parse reads the
 * first object of the reply array and throws JSONException with the localized error text when
 * status is "0". Otherwise it parses that object's "dicts" value as an array and creates one
 * Dictionary per entry, in reply order. A missing required field fails the whole parse, while buy,
 * cost and source are optional and fall back to defaults.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import koala.core.R;
import koala.core.communication.ParseJson;
import koala.core.data.dictionary.Dictionary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser json server response with information about specified dictionaries
 * In every json object there should be followed fields: leftLangId,rightLangId,sl,sr,id,title,desc,
 * count,download,pictures,difficulty,rate
 * */
public class ParseJsonDictionaryList extends ParseJson {
	private Context context;
	
	public  ParseJsonDictionaryList(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public ArrayList<Dictionary> parse(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		ArrayList<Dictionary> dictionaries;
		
		if (getJsonString(jsonObject, "status").equals("0")) {
			Log.i(this.toString(), "AsyncDictListLoader::onPostExecute -> server returned status 0 (API error)");
			
			throw new JSONException(context.getString(R.string.error_occured));
		} else  {
			// The "dicts" value is fetched as a string and then parsed again as an array.
			jsonArray = new JSONArray(getJsonString(jsonObject, "dicts"));
			dictionaries = new ArrayList<Dictionary>(jsonArray.length() + 1);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);

				int leftLangId = jsonObject.getInt("leftLangId");
				int rightLangId = jsonObject.getInt("rightLangId");
				int sentencesLeft = jsonObject.getInt("sl");
				int sentencesRight = jsonObject.getInt("sr");
				int id = jsonObject.getInt("id");
				String title = jsonObject.getString("title");
				String description = jsonObject.getString("desc");
				int count = jsonObject.getInt("count");
				int downloadCount = jsonObject.getInt("download");
				int pictures = jsonObject.getInt("pictures");
				
				// The list is built from server data only, so the database id is passed as -1 and
				// the server id goes in as the web id.
				Dictionary dictionary = 
						new Dictionary(
								-1, // -1 is unknown db id
								id, 
								title, 
								description, 
								count, 
								downloadCount, 
								leftLangId, 
								rightLangId, 
								pictures);
				
				// A missing buy means not bought, and a present one counts only when it is exactly
				// 1, so 2 gives false here.
				boolean isBought = false;
				if (jsonObject.has("buy")){
					if (jsonObject.getInt("buy") == 1)
						isBought = true;
					else isBought = false;	
				}
				dictionary.setBuy(isBought);
				
				// A missing cost defaults to 0.
				int cost = 0;
				if (jsonObject.has("cost")) 
					cost = jsonObject.getInt("cost");
				
				dictionary.setCost(cost);
				dictionary.setSentencesCountLeft(sentencesLeft);
				dictionary.setSentencesCountRight(sentencesRight);
				dictionary.setDifficulty(jsonObject.getInt("difficulty"));
				// Rate is required and narrowed from double to float.
				float rate = (float) jsonObject.getDouble("rate");
				
				dictionary.setRating(rate);
				// A missing source, or any value other than 1, leaves the EduKoala flag false.
				if (jsonObject.has("source"))
									if (jsonObject.getInt("source") == 1) // 1 marks an EduKoala dictionary
										dictionary.setEduKoala(true);
									else dictionary.setEduKoala(false);
					else dictionary.setEduKoala(false);
				
				dictionaries.add(dictionary);
			}
		}

		return dictionaries;
	}

}
