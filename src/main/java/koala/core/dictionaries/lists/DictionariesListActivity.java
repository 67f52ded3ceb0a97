/*
 * Shows dictionary lists as pager pages: installed dictionaries only, or in web mode the popular
 * and latest lists for one category and an optional search query. In web mode a background count
 * request reports to paidTabHandler, which inserts a paid page at index 1 only when the count is
 * positive and then sets hasPaidDicts. Each later search removes that page, clears the flag and
 * repeats the request, so the paid page follows the new query. The latest page is added last in
 * onCreate, and emptyMessage belongs to its empty view.
 */
package koala.core.dictionaries.lists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import koala.core.R;
import koala.core.Utilities;
import koala.core.communication.dictionary.AsyncDictionaryCountDownloader;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.dictionaries.adapters.DictionariesListAdapter;
import koala.core.dictionaries.adapters.InstalledDictionariesListAdapter;
import koala.core.dictionaries.adapters.WebDictionariesListAdapter;
import koala.core.dictionaries.adapters.WebPayableDictionaryAdapter;
import koala.core.views.EmptyView;
import koala.core.views.ListViewWithEmpty;

public class DictionariesListActivity extends AbstractDictionariesListActivity{
	
	public static final String EXTRA_CATEGORY_ID = "cat_id";
	public static final String WEB_MODE = "web_mode";
	public static final String EXTRA_SEARCH_QUERY = "searchQuery";
	
	public static final String BEST_PAID = "|mode:best_paid";
	public static final String BEST_MATCH = "|mode:best_match";
	/**
	 * The paid page sits between popular (index 0) and latest in web mode; the search branch of
	 * onActivityResult removes index 1 directly, matching this value.
	 */
	private static final int PAGE_INDEX_PAID = 1;

	protected AsyncDictionaryListDownloader asyncDictionaryListLoader;
	private AsyncDictionaryCountDownloader asyncPaidChecker;
	protected DictionariesListAdapter adapterLatestDictionaries;
	private WebDictionariesListAdapter webDictionaryAdapterPopular;
	private WebPayableDictionaryAdapter webDictionaryAdapterPaid;
	private ListViewWithEmpty paidListViewWithEmpty;
	private ListViewWithEmpty popularListViewWithEmpty;
	private boolean webMode = false;
	protected TextView emptyMessage;
	private Intent intent;
	Handler paidTabHandler;
	/**
	 * Stays -1 outside web mode; in web mode onCreate overwrites it with the category extra and
	 * finishes the activity when that extra is missing.
	 */
	Long categoryId = -1L;
	private boolean hasPaidDicts = false;
	private String currentSearchQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// msg.obj is expected to be an Integer count; a new paid adapter and page are built on
		// every positive count, so they use the current categoryId and currentSearchQuery.
		paidTabHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int paidDictCount = (Integer)msg.obj;
				if (paidDictCount > 0){
					webDictionaryAdapterPaid = 
							 new WebPayableDictionaryAdapter(asyncDictionaryListLoader, DictionariesListActivity.this, R.layout.dictionary_listview_row, categoryId, currentSearchQuery, 2);
					paidListViewWithEmpty = new ListViewWithEmpty(DictionariesListActivity.this, DictionariesListActivity.this.setList(webDictionaryAdapterPaid,DictionariesListActivity.this), new EmptyView(DictionariesListActivity.this));
					viewPagerWithIndicator.add(getString(R.string.paid), paidListViewWithEmpty,PAGE_INDEX_PAID);
					hasPaidDicts = true;
					
					
				 }
				
			}
		};
		EmptyView emptyView = new EmptyView(this);
		intent = this.getIntent();
		webMode = intent.getBooleanExtra(WEB_MODE, false); 
		String initialSearchQuery = intent.getStringExtra(EXTRA_SEARCH_QUERY);
		currentSearchQuery = initialSearchQuery;
		
		// Outside web mode the indicator is hidden, leaving only the latest page of installed
		// dictionaries.
		if(!webMode) {
			viewPagerWithIndicator.setVisibilityIndicator(View.GONE);
		
			adapterLatestDictionaries = new InstalledDictionariesListAdapter(asyncDictionaryListLoader, this,R.layout.dictionary_listview_row,null);
			
		} else {
			categoryId = intent.getLongExtra(EXTRA_CATEGORY_ID, -1);
			if(categoryId == -1) {
				Toast.makeText(this, R.string.error_unknown_category, Toast.LENGTH_SHORT).show();
				finish();
			}
		
			// hasPaidDicts is cleared before the request, so only a positive count from this
			// request can set it again.
			asyncPaidChecker = new AsyncDictionaryCountDownloader(this, paidTabHandler);
			hasPaidDicts = false;
			asyncPaidChecker.execute(new String[]{Integer.toString(2),Long.toString(categoryId), initialSearchQuery});
			
			
			webDictionaryAdapterPopular = 
				new WebDictionariesListAdapter(null, this, R.layout.dictionary_listview_row, categoryId, initialSearchQuery, 1);
			
			popularListViewWithEmpty = new ListViewWithEmpty(this, this.setList(webDictionaryAdapterPopular,this), new EmptyView(this));
			
			viewPagerWithIndicator.add(getString(R.string.most_popular), popularListViewWithEmpty);
			viewPagerWithIndicator.setActivePage(0);
			adapterLatestDictionaries = new WebDictionariesListAdapter(asyncDictionaryListLoader,this,R.layout.dictionary_listview_row,categoryId, initialSearchQuery, -1);
		}

		// emptyView goes to the latest page below, so texts set later through emptyMessage appear
		// on that page.
		emptyMessage = emptyView.getTextViewFirst();
		ListViewWithEmpty latestListViewWithEmpty = new ListViewWithEmpty(this, this.setList(adapterLatestDictionaries,this), emptyView);
		viewPagerWithIndicator.add(getString(R.string.the_latest), latestListViewWithEmpty);
		
		getHeader().showElement(this, 260);
		getHeader().showElement(this, 257);
		
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Installed lists reload on every resume; web lists do not, and when offline the latest
		// page only gets the connection message.
		if(!webMode)
			adapterLatestDictionaries.refreshList();
		else {
			if (Utilities.isOnline(this, false) == false){
				emptyMessage.setText(R.string.you_need_internet_connection);
			} 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 2222 result for request 1192737 carries a new query in the search extra, applied to
		// every page present: latest always, popular in web mode, and paid only once its adapter
		// exists.
		if (requestCode == 1192737 && resultCode == 2222){
			String newQueryString = data.getStringExtra("search");
			currentSearchQuery = newQueryString;
			adapterLatestDictionaries.handleSearch(newQueryString);
			emptyMessage.setText(getString(R.string.no_decks_for_query)+newQueryString);
			if (webMode){
				searchAndRefreshList(webDictionaryAdapterPopular, popularListViewWithEmpty, newQueryString);
				// The old paid page is removed before the new count request, so the handler can
				// insert a fresh one at index 1 without leaving two.
				if (hasPaidDicts) {
					viewPagerWithIndicator.remove(1);
				}
				asyncPaidChecker = new AsyncDictionaryCountDownloader(this,paidTabHandler);
				hasPaidDicts = false;
				asyncPaidChecker.execute(new String[]{Integer.toString(2),Long.toString(categoryId),newQueryString});
				if (webDictionaryAdapterPaid != null) {
					searchAndRefreshList(webDictionaryAdapterPaid, paidListViewWithEmpty, newQueryString);
				}
			}
		}
		// When 5825 returns OK the empty text is changed, and the activity closes if langs_changed
		// is true.
		if(requestCode == 5825){
			if (resultCode==Activity.RESULT_OK) {
				emptyMessage.setText(R.string.no_decks_found_langs);
				boolean languagesChanged = data.getBooleanExtra("langs_changed", false);
				if(languagesChanged){
					finish();
				}
			}
		}
	}

	/**
	 * Applies the query to a web adapter and, when the list's empty view is an EmptyView, sets its
	 * first text to the no-results message followed by the query.
	 */
	private void searchAndRefreshList(WebDictionariesListAdapter adapter, ListViewWithEmpty listView, String searchQuery){
		adapter.handleSearch(searchQuery);
		if (listView.getEmptyView() instanceof EmptyView){
			((EmptyView)listView.getEmptyView()).getTextViewFirst().setText(getString(R.string.no_decks_for_query)+searchQuery);
		}
	}
}
