/*
 * Fetches the dictionary categories for the current native and learning language pair and adds
 * them to a list adapter. doInBackground sends getcategories with "lang1:<id>|lang2:<id>", built
 * from the inherited language ids, and parses the reply into categoriesToAdd. onPostExecute then
 * adds each category to the adapter on the UI thread. The task returns -2 for a failed request, -1
 * for a failed parse, and 1 on success.
 */
package koala.core.communication.dictionary;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.dictionaries.adapters.DictionaryCategoriesAdapter;

/**
 * Downloads the list of dictionary categories and adds them to the given adapter.
 * 
 * Directly commuicates with: doInBackground: this->server (HTTP request)
 *
 */
public class AsyncDictionaryCategoryListDownloader extends AsyncLoader {
	
	private static final String LOG_TAG = "AsyncDictionaryCategoryListDownloader";
	
	private static String API_CALL = "getcategories";
	
	protected DictionaryCategoriesAdapter categoryAdapter ;
	protected ArrayList<DictionaryCategory> categoriesToAdd;
	

	public AsyncDictionaryCategoryListDownloader(Context context, DictionaryCategoriesAdapter catsAdapter) {
		super(context);
		this.categoryAdapter = catsAdapter;
		setCancelableDialog(true);
	}
	
	@Override
	protected Integer doInBackground(String... path) {
		
		//Acces to web and download list
		
		String categoriesString;
		
		try {
			categoriesString = serverCommunication.httpRequestToServer(context, API_CALL,
						"lang1:" + nativeLangId + "|" + "lang2:" + learningLangId);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			exception = e;
			return -2;
		} catch (Exception e) {
			exception = e;
			return -2;
		}
		
		try {
			categoriesToAdd = new ParseJsonDictionaryCategoryList().parse(categoriesString);
		} catch (Exception e) {
			exception = e;
			return -1;
		}

		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// categoriesToAdd stays null when the request or the parse failed, so in those cases the
		// adapter is left unchanged.
		if (categoriesToAdd != null) {
			for (DictionaryCategory element : categoriesToAdd) {
				categoryAdapter.add(element);
			}
		}
		super.onPostExecute(result);
	}
}
