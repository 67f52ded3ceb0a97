/*
 * Requests a page of dictionaries from the server in the background and shows it through the
 * caller's list and adapter. It builds a pipe-separated parameter string from the language ids,
 * the optional category and the task parameters, then sends the request and parses the JSON
 * response. On the UI thread, onPostExecute appends the parsed dictionaries to the shared
 * dictsArray and updates the adapter's working, error, more-to-load and empty flags. The adapter
 * is optional, and a page is added to the indicator only when the seven-argument constructor
 * supplied the indicator, view and page name.
 */
package koala.core.communication.dictionary;

import android.app.Activity;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.data.dictionary.Dictionary;
import koala.core.dictionaries.adapters.LazyLoadingAdapter;
import koala.core.views.view.pager.with.indicator.ViewPagerWithIndicator;

/**
 * Loads a list of dictionaries accessible by (current) user and adds them to the
 * {@link ArrayList}
 */
public class AsyncDictionaryListDownloader extends AsyncLoader {

	private static final String LOG_TAG = "AsyncDictionaryListDownloader";
	public static String API_CALL = "getdictionarylist";
	public static String API_CALL_2 = "getmydictionarylist";
	public String apiCall = API_CALL;
	private ArrayList<Dictionary> dictsArray;
	LazyLoadingAdapter adapter;
	boolean dictsLeft = false;

	public static final int DICT_SOURCE_EDUKOALA = 1;
	public static final int DICT_SOURCE_COMMUNITY = 2;
	/** specifies a filter by all dictionaries for current app */
	public static final String TYPE_ALL = "1";
	/** specifies a filter by search phrase */
	public static final String TYPE_SEARCH = "2";
	private int dictCategoryId;
	private ViewPagerWithIndicator indicator;
	private View viewForIndicator;
	private String pageName;
	private boolean ignoreLanguages;

	/**
	 * A dictCategoryId of -1 means no category filter is sent.
	 */
	public AsyncDictionaryListDownloader(Activity context, ArrayList dictsArray, LazyLoadingAdapter adapter, int dictCategoryId) {
		super(context);

		this.dictsArray = dictsArray;
		this.adapter = adapter;
		this.dictCategoryId = dictCategoryId;
	}

	public AsyncDictionaryListDownloader(Activity context, ArrayList dictsArray, LazyLoadingAdapter adapter, boolean myDeks) {
		this(context, dictsArray, adapter, -1);
		// When myDeks is true, the user's own list is requested instead of the general list.
		apiCall = myDeks ? API_CALL_2 : API_CALL;
	}

	public AsyncDictionaryListDownloader(Activity context, ArrayList dictsArray, LazyLoadingAdapter adapter, int dictCategoryId,
			ViewPagerWithIndicator indicator, View viewForIndicator, String pageName) {
		this(context, dictsArray, adapter, dictCategoryId);
		this.indicator = indicator;
		this.viewForIndicator = viewForIndicator;
		this.pageName = pageName;
		ignoreLanguages = false;
	}

	public void setIgnoreLanguages(boolean ignoreLanguages) {
		this.ignoreLanguages = ignoreLanguages;
	}

	@Override
	protected void onPreExecute() {
		if (adapter != null) {
			adapter.setWorking(true);
			adapter.getCount();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected synchronized Integer doInBackground(String... params) {

		String callParams = new String();
		// Each part has the form "key:value|". For example, with languages 1 and 2, category 5 and
		// a search, the string becomes "lang1:1|lang2:2|category:5|type:2|" followed by params[1]
		// as given.
		if (!ignoreLanguages) {
			callParams += "lang1:" + nativeLangId + "|";
			callParams += "lang2:" + learningLangId + "|";
		}
		if (dictCategoryId != -1) {
			callParams += "category:" + dictCategoryId + "|";
		}
		// Both branches read params[1], so the caller must pass at least two parameters. A search
		// is chosen only when a third parameter equals TYPE_SEARCH.
		if (params.length >= 3 && params[2].equals(TYPE_SEARCH)) {
			callParams += "type:" + TYPE_SEARCH + "|";
			callParams += params[1];
		} else {
			callParams += "type:" + TYPE_ALL + "|";
			callParams += params[1];
		}

		String decodedString;
		try {
			// Result codes: -2 means the request failed, -1 means parsing failed and 1 means
			// success; onPostExecute treats any negative code as an error.
			decodedString = serverCommunication.httpRequestToServer(context, apiCall, callParams);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			this.exception = e;
			return -2;
		} catch (Exception e) {
			this.exception = e;
			return -2;
		}

		// ------> PARSE JSON
		try {
			dictionariesToAdd = new ParseJsonDictionaryList(context).parse(decodedString);
		} catch (Exception e) {
			this.exception = e;
			return -1;
		}

		return 1;
	}

	@Override
	protected synchronized void onPostExecute(Integer result) {

		if (result < 0 && adapter != null) {
			adapter.setError(true);
			adapter.setWorking(false);
		}

		if (dictionariesToAdd != null) {
			// ------> ADD THE LOADED DICTIONARIES TO THE MAIN ARRAY
			for (Dictionary d : dictionariesToAdd) {
				dictsArray.add(d);
			}

			if (adapter != null) {
				// A page with fewer entries than the page limit is taken as the last one. For
				// example, with a limit of 20 and 12 entries returned, nothing is left to load.
				if (dictionariesToAdd.size() < adapter.getPageLimit()) {
					adapter.setSomethingLeft(false);
				} else {
					adapter.setSomethingLeft(true);
				}
				adapter.notifyDataSetChanged();
				adapter.setWorking(false);
				adapter.notifyDataSetChanged();
				// An empty page also marks the loader as empty, after the working flag is cleared.
				if (dictionariesToAdd.size() == 0) {
					adapter.setLoaderEmpty(true);
				}
			}

			if (indicator != null && viewForIndicator != null && pageName != null) {
				indicator.add(pageName, viewForIndicator);
			}
		}
		super.onPostExecute(result);
	}

	public void reinitialize() {
		dictsLeft = true;

	}
}
