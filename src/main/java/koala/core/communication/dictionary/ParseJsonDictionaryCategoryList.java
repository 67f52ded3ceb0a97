/*
 * Turns the getcategories JSON reply into a list of DictionaryCategory. Only the first object of
 * the top-level array is read, and it carries both the status and the categories.
 */
package koala.core.communication.dictionary;

import java.util.ArrayList;

import koala.core.communication.ParseJson;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.data.exceptions.ApiErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reply of getcategories:
 * [{"status":1,"categories":[{"id":long,"value":"name","count":int},...]}]
 * Returns null when there are no categories; status 0 is an API error.
 */
public class ParseJsonDictionaryCategoryList extends ParseJson {

	private static final String JSON_ARRAY_CATEGORIES = "categories";
	private static final String JSON_CATEGORY_ID = "id";
	private static final String JSON_CATEGORY_NAME = "value";
	private static final String JSON_CATEGORY_COUNT = "count";

	public ParseJsonDictionaryCategoryList() {
	}

	@Override
	public ArrayList<DictionaryCategory> parse(String json) throws JSONException, ApiErrorException {
		// This throws JSONException when the reply is not an array or when the array is empty.
		JSONObject jsonObject = new JSONArray(json).getJSONObject(0);

		// The status is compared as text, so "0" raises the API error and any other value goes on.
		if (getJsonString(jsonObject, STATUS_PARAM).equals("0")) {
			throw new ApiErrorException("getcategories: server returned status 0 (API error)");
		}
		JSONArray categoriesArray = jsonObject.optJSONArray(JSON_ARRAY_CATEGORIES);
		// A missing key and an empty array both give null rather than an empty list, so callers
		// must check for null.
		if (categoriesArray == null || categoriesArray.length() == 0) {
			return null;
		}

		ArrayList<DictionaryCategory> categories = new ArrayList<DictionaryCategory>(categoriesArray.length());
		for (int i = 0; i < categoriesArray.length(); i++) {
			JSONObject category = categoriesArray.getJSONObject(i);
			// getLong, getString and getInt throw when a field is missing, so one bad entry makes
			// the whole parse fail.
			categories.add(new DictionaryCategory(
					category.getLong(JSON_CATEGORY_ID),
					category.getString(JSON_CATEGORY_NAME),
					category.getInt(JSON_CATEGORY_COUNT)));
		}
		return categories;
	}
}
