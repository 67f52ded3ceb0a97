/*
 * Builds the deck browsing screen as a pager of categories, popular, newest and users pages, plus
 * paid and followed-users pages that appear only when background tasks report content. A category
 * downloader fills the categories adapter, a count request's handler inserts the paid page at
 * index 2, and each resume starts a followed-users fetch that inserts its page just before the
 * users page. Native and learning language ids from preferences are cached in fields. When they
 * differ on resume or after an OK result, reinitializeIfNeeded reloads every list and repeats the
 * paid check.
 */
package koala.core.dictionaries.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.communication.ServerCommunication;
import koala.core.communication.dictionary.AsyncBillingBalanceHistory;
import koala.core.communication.dictionary.AsyncDictionaryCategoryListDownloader;
import koala.core.communication.dictionary.AsyncDictionaryCountDownloader;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.communication.following.GetFollowedUsers;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.data.follow.SimpleUser;
import koala.core.dictionaries.CreateDictionaryInfoActivity;
import koala.core.dictionaries.adapters.DictionaryCategoriesAdapter;
import koala.core.dictionaries.adapters.UsersAdapter;
import koala.core.dictionaries.adapters.UsersEndlessAdapter;
import koala.core.dictionaries.adapters.WebDictionariesListAdapter;
import koala.core.dictionaries.adapters.WebPayableDictionaryAdapter;
import koala.core.statistic.EventsLogger;
import koala.core.views.EmptyView;
import koala.core.views.ListViewWithEmpty;
import koala.core.views.view.pager.with.indicator.ViewPagerIndicator;
import koala.core.views.view.pager.with.indicator.ViewPagerWithIndicator;

public class DictionariesMainLists extends GeneralActivity{

	DictionariesMainLists activity;
	
	private ViewPagerWithIndicator viewPagerWithIndicator;
	
	ListView categoryList;
	TextView emptyText;
	TextView emptyTextTip;
	ListView followedUsersListView;
	
	/**
	 * Work horse for getting the dictionary categories from the server
	 */
	private AsyncDictCategoryListDownloadExtended asyncLoader;

	private ArrayList<DictionaryCategory> categories;

	private DictionaryCategoriesAdapter adapter;
	
	private Handler paidTabHandler;
	
	private AsyncBillingBalanceHistory asyncBillingBalanceHistory;
	
	private AsyncDictionaryCountDownloader asyncPaidChecker;

	
	/**
	 * Index 2 places the paid page after categories and popular and ahead of newest, the order in
	 * which onCreate adds them.
	 */
	private static final int PAGE_INDEX_PAID = 2;
	public static final int REQUEST_BUY = 11;
	
	/**
	 * Set only by paidTabHandler; reinitializeIfNeeded reads it to know whether a paid page exists
	 * to remove.
	 */
	private boolean hasPaidDicts = false;
	
	// USERS FOLLOWED ///////////////////////////////////////////////
	ListView usersListView;
	private List<SimpleUser> users;
	private List<SimpleUser> followedUsers;
	// END USERS FOLLOWED //////////////////////////////////////////////
	
	// NEWEST ///////////////////////////////////////////////
	ListView newestDeckListView;
	protected ArrayList<Dictionary> newestDictionaryArray;
	private WebDictionariesListAdapter newestDictionaryAdapter;
	// END NEWEST ///////////////////////////////////////////////
	
	private AsyncDictionaryListDownloader asyncDictionaryListLoader;
	
	// POPULAR AND PAID ///////////////////////////////////////////////
	ListViewWithEmpty paidDecksListViewWithEmpty;
	private WebDictionariesListAdapter popularDictionaryAdapter; 
	ListView popularDeckListView;
	ListView paidDeckListView;
	protected ArrayList<Dictionary> paidDictionaryArray;
	private WebDictionariesListAdapter paidDictionaryAdapter;
	protected ArrayList<Dictionary> popularDictionaryArray;
	// END POPULAR AND PAID ///////////////////////////////////////////////
	
	
	
	long nativeLang;
	long learningLang;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Attaches the single paidDecksListViewWithEmpty that onCreate assigns further down;
		// msg.obj must be an Integer.
		paidTabHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int paidDictCount = (Integer)msg.obj;
				if (paidDictCount > 0){
					viewPagerWithIndicator.add(DictionariesMainLists.this.getString(R.string.paid), paidDecksListViewWithEmpty, PAGE_INDEX_PAID);
					hasPaidDicts = true;
				}
				
			}
		};
		asyncBillingBalanceHistory = new AsyncBillingBalanceHistory(this);
		asyncBillingBalanceHistory.execute(new String[0]);
		asyncPaidChecker = new AsyncDictionaryCountDownloader(this, paidTabHandler);
		hasPaidDicts = false;
		asyncPaidChecker.execute(new String[]{Integer.toString(2)});
		
		viewPagerWithIndicator = (ViewPagerWithIndicator) findViewById(R.id.category_view_pager);

		activity = this;
		
		// These cached ids are what reinitializeIfNeeded compares against; -1 is the default when
		// a preference is absent.
		nativeLang = customSharedPreference.getInt("nativeLangId", -1);
		learningLang = customSharedPreference.getInt("learningLangId", -1);
		
		getHeader().showElement(this, 257);
	///////////// CATEGORIES ////////////////
		categories = new ArrayList<DictionaryCategory>();
		adapter = new DictionaryCategoriesAdapter(this, categories);
		// The downloader's onPostExecute is overridden in the inner class below, which finishes
		// the activity or updates the empty texts.
		asyncLoader = new AsyncDictCategoryListDownloadExtended(getApplicationContext(), adapter);
		asyncLoader.execute();
		
		categoryList = new ListView(getApplicationContext());
		categoryList.setDividerHeight(0);
		categoryList.setCacheColorHint(Color.WHITE);
		categoryList.setAdapter(adapter);
		
		// Besides the wrapper's own EmptyView, the category list also gets the layout's
		// emptyListView as its empty view.
		categoryList.setEmptyView(findViewById(R.id.emptyListView));
		
		ListViewWithEmpty categoryListViewWithEmpty = new ListViewWithEmpty(this, categoryList, new EmptyView(this));
		viewPagerWithIndicator.add(getString(R.string.categories), categoryListViewWithEmpty);
		/////////// END CATEGORIES //////////////////////
		
		///////////// POPULAR ////////////////
		popularDictionaryAdapter = new WebDictionariesListAdapter(asyncDictionaryListLoader, this,R.layout.dictionary_listview_row,19191L,null,1);
		
		
		popularDeckListView = new ListView(this.getApplicationContext());
		popularDeckListView.setDividerHeight(0);
		popularDeckListView.setCacheColorHint(Color.WHITE);
		popularDeckListView.setAdapter(popularDictionaryAdapter);

		ListViewWithEmpty popularDecksListViewWithEmpty = new ListViewWithEmpty(this,popularDeckListView,new EmptyView(this));
		viewPagerWithIndicator.add(getString(R.string.most_popular), popularDecksListViewWithEmpty);
		/////////// END POPULAR //////////////////////
		
		///////////// PAID ////////////////
		paidDictionaryAdapter = new WebPayableDictionaryAdapter(asyncDictionaryListLoader, this,R.layout.dictionary_listview_row,19191L,null, 2);
		
		
		paidDeckListView = new ListView(this.getApplicationContext());
		paidDeckListView.setDividerHeight(0);
		paidDeckListView.setCacheColorHint(Color.WHITE);
		paidDeckListView.setAdapter(paidDictionaryAdapter);

		// added to the pager only once paid decks are known to exist
		paidDecksListViewWithEmpty = new ListViewWithEmpty(this,paidDeckListView,new EmptyView(this));
		
		/////////// END PAID //////////////////////
		
		
		///////////// NEWEST ////////////////
		newestDictionaryAdapter = new WebDictionariesListAdapter(asyncDictionaryListLoader, this,R.layout.dictionary_listview_row,19191L,null, 0);
		
		
		newestDeckListView = new ListView(this.getApplicationContext());
		newestDeckListView.setDividerHeight(0);
		newestDeckListView.setCacheColorHint(Color.WHITE);
		newestDeckListView.setAdapter(newestDictionaryAdapter);

		ListViewWithEmpty newestDecksListViewWithEmpty = new ListViewWithEmpty(this,newestDeckListView,new EmptyView(this));
		viewPagerWithIndicator.add(getString(R.string.the_latest), newestDecksListViewWithEmpty);
		/////////// END NEWEST //////////////////////
		
	///////////// USERS ///////////////
		usersListView = new ListView(this.getApplicationContext());
		usersListView.setDividerHeight(0);
		usersListView.setCacheColorHint(Color.WHITE);
		
		users = new ArrayList<SimpleUser>();
		followedUsers = new ArrayList<SimpleUser>();
		// The click listener below reads the same users list, so clicks at positions at or past
		// its size are ignored.
		usersListView.setAdapter(new UsersEndlessAdapter(this, users));

		usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {

				if (position < users.size()) {
					SimpleUser userClicked = users.get(position);
					startDictionaryListForUser(userClicked);
				}
			}
		});

		viewPagerWithIndicator.add(getString(R.string.users), usersListView);
	/////////// END USERS /////////////////
		
		viewPagerWithIndicator.setActivePage(1);
		
		// The listener is installed only while ratiosSwiped is false; a page selection commits the
		// flag and logs a swipe event for decks.
		if (!customSharedPreference.getBoolean("ratiosSwiped", false)){
			viewPagerWithIndicator.setOnPageSelectedInterface(new ViewPagerIndicator.OnPageSelectedInterface() {
				
				@Override
				public void onPageSelect(int page) {
					customSharedPreference.edit().putBoolean("ratiosSwiped", true).commit();
					WeakHashMap<String, String> paramsMap = new WeakHashMap<String, String>();
					paramsMap.put("type", "swipe");
					paramsMap.put("param_swipe", "decks");
					EventsLogger.saveEventLog(DictionariesMainLists.this, paramsMap);
				}
			});
		}
			
	bindViews();

		
		
	}
		
		
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the language preferences on each resume so a change made elsewhere reloads all
		// lists, then starts a new followed-users fetch every time.
		reinitializeIfNeeded(customSharedPreference.getInt("nativeLangId", -1), customSharedPreference.getInt("learningLangId", -1));
		new AsyncGetFollowedUsers(this).execute();
	}
	
	/**
	 * Looks up the empty-state texts that the category downloader's onPostExecute writes to, and
	 * wires category clicks; it runs at the end of onCreate, and onPostExecute runs on the main
	 * thread after that.
	 */
	private void bindViews() {
		emptyTextTip = (TextView)findViewById(R.id.dictCats_emptyTextTip);
		emptyText = (TextView)findViewById(R.id.dictCats_emptyText);
		getHeader().showElement(this, 260);
		
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// Rows within the categories list open that category in web mode through
				// startActivityIfOnline; any later row opens CreateDictionaryInfoActivity.
				if(position < categories.size()){
					long catId = categories.get(position).getId();
					Intent i = new Intent(activity, DictionariesListActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra(DictionariesListActivity.WEB_MODE, true);
					i.putExtra(DictionariesListActivity.EXTRA_CATEGORY_ID, catId);

					Utilities.startActivityIfOnline(activity, i);
				} else {
					Intent i = new Intent(activity, CreateDictionaryInfoActivity.class);
					startActivity(i);
				}
			}
		});
		
		findViewById(R.id.iv_header_stats).setVisibility(View.GONE);
		findViewById(R.id.iv_header_prefs).setVisibility(View.GONE);
		findViewById(R.id.header_buttons).setVisibility(View.VISIBLE);
	}
		
	private class AsyncDictCategoryListDownloadExtended extends AsyncDictionaryCategoryListDownloader {
		
		public AsyncDictCategoryListDownloadExtended(Context context,
				DictionaryCategoriesAdapter catsAdapter) {
			super(context, catsAdapter);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(result < 0){
				//This would mean getting the categories failed
				finish();
			} else if(categoriesToAdd == null){
				emptyText.setText(R.string.there_are_no_matching_dictionaries);
				emptyTextTip.setVisibility(View.VISIBLE);
			} else{
				categoryAdapter.getNoMoreDictsView().setVisibility(View.VISIBLE);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 12129 from any request restarts this screen: it finishes and then starts its own
		// intent again with REORDER_TO_FRONT.
		if (resultCode == 12129) {
			Intent currentActivityIntent = getIntent();
			currentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.finish();
			startActivity(currentActivityIntent);
		}
		
		// Search results are not shown here; they open DictionariesListActivity in web mode with
		// category 0, which passes that screen's -1 check, and the query from the search extra.
		if (requestCode == 1192737 && resultCode == 2222){
			String newQueryString = data.getStringExtra("search");
			Intent searchIntent = new Intent(this,DictionariesListActivity.class);
			searchIntent.putExtra(DictionariesListActivity.WEB_MODE, true);
			searchIntent.putExtra(DictionariesListActivity.EXTRA_CATEGORY_ID, 0L);
			searchIntent.putExtra(DictionariesListActivity.EXTRA_SEARCH_QUERY, newQueryString);
			searchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(searchIntent);
		}
		if(requestCode == 5825){
			if (resultCode==Activity.RESULT_OK) {
				reinitializeIfNeeded(customSharedPreference.getInt("nativeLangId", -1), customSharedPreference.getInt("learningLangId", -1));
			}
		}
		
		if (requestCode == REQUEST_BUY) {
			// Both OK and canceled purchases reload the paid list.
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
				
				paidDictionaryAdapter.reinitialize();
				
			}
			
		}
		
	}
	
	/**
	 * createIntent may return null, in which case an error toast is shown and nothing is started.
	 */
	public void startDictionaryListForUser(SimpleUser userClicked) {
		Intent usersDictionariesIntent = UserDictionaryListActivity.createIntent(this, userClicked.getId(), userClicked.getLogin());
		if (usersDictionariesIntent != null) {
			usersDictionariesIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			
			startActivity(usersDictionariesIntent);
		} else {
			Toast.makeText(this, R.string.error_occured, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Does nothing unless a language id changed; for example cached 3 and 5 with new values 3 and
	 * 7 triggers a reload. The paid page is removed and hasPaidDicts cleared before a new count
	 * request, so it can be re-added at index 2 without a duplicate. Categories use a new
	 * downloader because an AsyncTask runs only once; the three deck adapters are then
	 * reinitialized and the pager returns to page 1.
	 */
	private void reinitializeIfNeeded(int newNativeLang, int newLearningLang) {
		if (newNativeLang != nativeLang || newLearningLang != learningLang) {

			if (hasPaidDicts) {
				viewPagerWithIndicator.remove(PAGE_INDEX_PAID);
			}

			asyncPaidChecker = new AsyncDictionaryCountDownloader(this,paidTabHandler);
			hasPaidDicts = false;
			asyncPaidChecker.execute(new String[]{Integer.toString(2)});

			nativeLang = newNativeLang;
			learningLang = newLearningLang;
			adapter.reinitialize();
			asyncLoader = new AsyncDictCategoryListDownloadExtended(getApplicationContext(), adapter);
			asyncLoader.execute();
			newestDictionaryAdapter.reinitialize();
			popularDictionaryAdapter.reinitialize();
			paidDictionaryAdapter.reinitialize();
		
			viewPagerWithIndicator.setActivePage(1);
		}
	}
	 
//FOLLOWED USERS LISTVIEW ////////////////////////////////////
	private class AsyncGetFollowedUsers extends AsyncTask<Integer, Integer, List<SimpleUser>> {
		
		private final Context context;
		
		public AsyncGetFollowedUsers(Context context) {
			this.context = context;
		}
		
		@Override
		protected List<SimpleUser> doInBackground(Integer... arg0) {
			List<SimpleUser> list = null; 
			try {
				list = new GetFollowedUsers().getFollowedUsers(context);
			} catch (IOException e) {
				ServerCommunication.onIOException(e);
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(),
						"Could not get followed users in dictionary lists!");
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<SimpleUser> result) {
			super.onPostExecute(result);
			
			// A null or empty result leaves the screen unchanged, including an existing followed
			// page with its old contents.
			if (result != null && result.size() > 0) {
				// The followed page is created once per activity; later fetches only refresh its
				// data.
				if (followedUsersListView == null) {
					followedUsersListView = new ListView(getApplicationContext());
					followedUsersListView.setDividerHeight(0);
					followedUsersListView.setCacheColorHint(Color.WHITE);
					followedUsersListView.setAdapter(new UsersAdapter(context, followedUsers));
					followedUsersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> av, View v, int position, long id) {
							SimpleUser userClicked = followedUsers.get(position);
							startDictionaryListForUser(userClicked);
						}
					});
					// getViewPosition finds the users page's current index, so inserting there
					// puts the followed page just before it even after the paid page has shifted
					// indices.
					synchronized (viewPagerWithIndicator) {
						int i = viewPagerWithIndicator.getAdapter().getViewPosition(usersListView);
						viewPagerWithIndicator.add(getString(R.string.followed_users), followedUsersListView, i);
					}
				}
				
				// The click listener reads followedUsers directly, so the list is refilled in
				// place and the adapter built on it is notified.
				followedUsers.clear();
				followedUsers.addAll(result);
				
				UsersAdapter adapter = (UsersAdapter) followedUsersListView.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}
//END FOLLOWED USERS LISTVIEW ////////////////////////////////////


	@Override
	protected void setContentView() {
		// This layout must contain category_view_pager, dictCats_emptyText, dictCats_emptyTextTip,
		// emptyListView and the header views that this class looks up.
		setContentView(R.layout.dictionary_category_list_activity);
	}	
}
