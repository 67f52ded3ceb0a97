/*
 * Shows the decks menu and routes each tile to its screen. onCreate flushes pending dictionary
 * synchronization and wires the two buttons that are always present. onResume recounts installed
 * dictionaries on every return and reveals the extra tiles once more than one exists. Opening the
 * user's own decks needs a network connection and a logged-in session; without a session, a login
 * screen is started for result, and onActivityResult continues to the decks list only on the
 * success code. The browse button first checks whether languages are configured and sends the user
 * to the language manager if not.
 */
package koala.core.mainscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.config.CoreKoalaApplication;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.dictionaries.ChromePluginActivity;
import koala.core.dictionaries.CreateDictionaryInfoActivity;
import koala.core.dictionaries.editor.DictionarySynchronizationManager;
import koala.core.dictionaries.lists.DictionariesListActivity;
import koala.core.dictionaries.lists.DictionariesMainLists;
import koala.core.dictionaries.lists.MyDictionariesListActivity;
import koala.core.practicescreen.FlashCardsActivity;
import koala.core.practicescreen.wordlist.WordListActivity;
import koala.core.session.SessionHelper;
import koala.core.statistic.DictionaryStatisticsActivity;
import koala.core.views.MyScrollView;

/**
 * Menu of the decks section.
 */
public class DictionariesActivity extends GeneralActivity implements
		View.OnClickListener {

	protected TextView textViewLangsIso;
	private boolean areLanguagesConfigured;
	/**
	 * Request code that ties the login result in onActivityResult back to the My decks button.
	 */
	private static final int REQUEST_CODE_LOGIN_FOR_MY_DECKS = 128988822;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DictionarySynchronizationManager.getInstance(this).synchronizePendingDictionaries();

		getHeader().showElement(this, 260);
		
		View DeckButton = findViewById(R.id.DecksButton);
		DeckButton.setOnClickListener(this);
		
		View MyDecksButton = findViewById(R.id.MyDecksButton);
		MyDecksButton.setOnClickListener(this);
		
		MyScrollView horizontalScrollView = (MyScrollView) findViewById(R.id.horizontalScrollView1);
		horizontalScrollView.setBlinkingArrowIfScrollAble((ImageView) findViewById(R.id.scrollArrow));

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The count is read on each resume, so the tiles appear as soon as a second dictionary is
		// installed, once the user returns from another screen.
		DictionaryDatabaseAdapter dictdb = new DictionaryDatabaseAdapter(this);
		dictdb.open();
		int dictionariesCount = dictdb.getDictionariesCount();
		dictdb.close();
		
		RelativeLayout createDeck = (RelativeLayout) findViewById(R.id.createDeck);
		createDeck.setOnClickListener(this);
		
		
		//show additional items
		if(dictionariesCount > 1) {
			RelativeLayout InstalledDict = (RelativeLayout) findViewById(R.id.InstalledDecksButton);
			InstalledDict.setVisibility(View.VISIBLE);
			InstalledDict.setOnClickListener(this);
			
			RelativeLayout stats = (RelativeLayout) findViewById(R.id.statistics_layout);
			stats.setVisibility(View.VISIBLE);
			stats.setOnClickListener(this);
			
			RelativeLayout Chrome = (RelativeLayout) findViewById(R.id.ChromeButton);
			Chrome.setVisibility(View.VISIBLE);
			Chrome.setOnClickListener(this);
			
			RelativeLayout Wordslist = (RelativeLayout) findViewById(R.id.wordslistButton);
			Wordslist.setVisibility(View.VISIBLE);
			Wordslist.setOnClickListener(this);
			
			//display flashcards button
			RelativeLayout FlashCards = (RelativeLayout) findViewById(R.id.flashcardsButton);
			FlashCards.setVisibility(View.VISIBLE);
			FlashCards.setOnClickListener(this);
			
			// The flag defaults to true and is cleared before animating, so the fade-in of the
			// installed and statistics tiles plays only on the first resume that reveals them.
			if (customSharedPreference.getBoolean("new_icons", true)) {
				customSharedPreference.edit().putBoolean("new_icons", false).commit();
				Animation animFadeIn = AnimationUtils.loadAnimation( this, R.anim.fade_in );
				animFadeIn.setDuration(1200);
				InstalledDict.startAnimation(animFadeIn);
				stats.startAnimation(animFadeIn);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 11: login finished successfully
		if (requestCode == REQUEST_CODE_LOGIN_FOR_MY_DECKS && resultCode == 11) {
			startMyDecks();
		}
	}
	
	private void startMyDecks() {
		Intent intent = new Intent(this, MyDictionariesListActivity.class);
		startActivity(intent);
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.DecksButton) {
			// Read on each click, so a language setup finished in another screen takes effect
			// without restarting this activity.
			areLanguagesConfigured = customSharedPreference.getBoolean("langManagerConfigured", false);
			Intent intent;
			if (areLanguagesConfigured)
				intent = new Intent(this, DictionariesMainLists.class);
			else {
				// The language manager class comes from the application config; users without
				// configured languages go there before the deck lists.
				intent = new Intent(this, CoreKoalaApplication.languageManager);
				intent.putExtra("started_source", 1); 
			}
			// Both targets go through the online check rather than a plain start, unlike the other
			// tiles in this method.
			Utilities.startActivityIfOnline(this, intent);

		} else if (v.getId() == R.id.createDeck) {
			Intent intent = new Intent(this, CreateDictionaryInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.InstalledDecksButton) {
			Intent intent = new Intent(this, DictionariesListActivity.class);
			intent.putExtra("web_mode", false);
			startActivity(intent);
		} else if (v.getId() == R.id.wordslistButton) {
			Intent intent = new Intent(this, WordListActivity.class);
			intent.putExtra("web_mode", false);
			startActivity(intent);
		} else if (v.getId() == R.id.MyDecksButton) {

			// Offline users only get a toast; neither the login screen nor the decks screen is
			// opened.
			if (!Utilities.isOnline(this,false))
			{
				Utilities.showInternetNeededToast(this);
			} else {
				if (SessionHelper.getInstance(customSharedPreference).isLoggedIn()) {
					startMyDecks();
				} else {
					// The result arrives in onActivityResult with REQUEST_CODE_LOGIN_FOR_MY_DECKS,
					// which opens the decks list on success.
					SessionHelper.getInstance(customSharedPreference).logInForResult(this, REQUEST_CODE_LOGIN_FOR_MY_DECKS);
				}
			}
		} else if (v.getId() == R.id.statistics_layout) {
			Intent intent = new Intent(this, DictionaryStatisticsActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.ChromeButton) {
			Intent intent = new Intent(this, ChromePluginActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.flashcardsButton) {
			Intent intent = new Intent(this, FlashCardsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.dictionary_menu_activity);
	}

}
