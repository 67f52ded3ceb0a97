/*
 * Downloads the full category list and stores it in the local category table. doInBackground calls
 * getcategorylist, then parseResponse turns the first object's "categories" array into id and name
 * pairs, and updateCategoriesInDatabase writes them all. The task returns -2 for a failed request,
 * -1 for a failed parse, and 1 after the database write.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.database.CategoryDatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCategoriesDownloader extends AsyncLoader {

	private static final String LOG_TAG = "AsyncCategoriesDownloader";
	private static final String JSON_ARRAY_CATEGORIES = "categories";
	private static final String JSON_STRING_CATEGORY_ID = "id";
	private static final String JSON_STRING_CATEGORY_NAME = "value";



	/**
	 * parseResponse fills this list in place by appending to it, then returns the same instance,
	 * which is assigned back here.
	 */
	ArrayList<DictionaryCategory> categories = new ArrayList<DictionaryCategory>();
	private static final String API_CALL = "getcategorylist";

	public AsyncCategoriesDownloader(Context context) {
		super(context);
	}


	@Override
	protected Integer doInBackground(String... path) {

		String responseString;

		try {
			responseString = serverCommunication.httpRequestToServer(context, API_CALL);
		} catch (IOException e) {
			// An IOException is reported and shown through ExceptionResolver instead of being kept
			// in the exception field like the other failures.
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
			return -2;
		} catch (Exception e) {
			exception = e;
			return -2;
		}

		try {
			categories = parseResponse(responseString);
		} catch (Exception e) {
			exception = e;
			return -1;
		}

		updateCategoriesInDatabase();
		return 1;
	}


	private void updateCategoriesInDatabase() {
		CategoryDatabaseAdapter categoryDatabaseAdapter = new CategoryDatabaseAdapter(context);

		categoryDatabaseAdapter.open();
		// Every row is written between startTransaction and stopTransaction, each through
		// insertOrUpdateIfExists keyed by the category id from the server.
		categoryDatabaseAdapter.startTransaction();

		for (int i = 0; i < categories.size(); i++) {
			DictionaryCategory category = categories.get(i);
			categoryDatabaseAdapter.insertOrUpdateIfExists(category.getId(), category.getName());
		}

		categoryDatabaseAdapter.stopTransaction(true);
		categoryDatabaseAdapter.close();
	}


	private ArrayList<DictionaryCategory> parseResponse(String serverResponse) 
	throws ApiErrorException, JSONException {

		// The reply goes through veryfiyResponse before any JSON is read; a JSONException from a
		// missing key or a wrong type ends the parse and becomes result -1.
		veryfiyResponse(serverResponse);
		JSONArray serverResponseArray = new JSONArray(serverResponse);
		JSONObject serverResponseObject = serverResponseArray.getJSONObject(0);	/*No need to check, veryfiyResponse(...),
																				called on top, does it*/
		JSONArray categoriesArray = serverResponseObject.getJSONArray(JSON_ARRAY_CATEGORIES);

		for(int i = 0; i < categoriesArray.length(); i++) {
			JSONObject categoryObject = categoriesArray.getJSONObject(i);
			long id = categoryObject.getLong(JSON_STRING_CATEGORY_ID);
			String name = categoryObject.getString(JSON_STRING_CATEGORY_NAME);
			DictionaryCategory category = new DictionaryCategory(id, name);
			categories.add(category);
		}

		Log.d(LOG_TAG, "Categories parsed successfuly.");
		return categories;
	}

}
