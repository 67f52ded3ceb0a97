/*
 * Shows the details page for one deck passed in the intent: language names, owner, rating, counts,
 * description, up to five example word pairs, a sample sentence and a sample picture. onCreate
 * reads the deck, picks the translation direction and binds the views. It also prepares a
 * downloader whose completion fills the page through fillLayoutAfterAsync, fillLayout and
 * setDictionaryOwner. For decks with a web id it listens for a rating broadcast and downloads the
 * deck again to refresh its figures. The rate button opens the rater dialog, and the owner button
 * opens that user's deck list. The edit path goes through login and an ownership check, then to
 * the editor or the copy screen.
 */
package koala.core.dictionaries.dictionary.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.communication.dictionary.AsyncDictionaryDownloader;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.dictionaries.editor.EditDictionaryActivity;
import koala.core.dictionaries.languages.XMLparser;
import koala.core.dictionaries.lists.UserDictionaryListActivity;
import koala.core.dictionaries.rater.DictionaryRaterButton;
import koala.core.dictionaries.rater.DictionaryRaterDialog;
import koala.core.image.ImageManager;
import koala.core.session.LoginActivity;
import koala.core.session.SessionHelper;

/**
 * The deck shown lives in the dictionary field, which the downloader callbacks replace; clicks on
 * the rate button and the owner's more-decks button come back to onClick here.
 */
public class DictionaryActivity extends GeneralActivity implements View.OnClickListener
{

	protected Activity activity;
	protected ViewFlipper dictSourceFlipper;
	protected TextView textViewRightLanguageIso;
	protected TextView textViewLeftLanguageIso;
	protected TextView textViewDictionaryName;
	protected TextView textViewDictionaryRate;
	protected TextView textViewDictionaryDescription;
	protected TextView textViewSentencesExampleWords;
	protected DictionaryRaterButton rateButton;
	
	/**
	 * When set, the editor opened by startDictionaryEditor is also asked to open its add-word
	 * screen at once.
	 */
	protected boolean addWordClicked;
	public final static String EXTRA_DICTIONARY = "dictionary";
	public final static String EXTRA_DOWNLOADED = "downloaded";
	public final static String EXTRA_SOURCE = "source";
	public final static String EXTRA_DICTID = "dictid";
	/**
	 * Kept as a string because fillLayout appends it after a slash as the upper bound of the
	 * difficulty text.
	 */
	public final static String MAX_DIFFICULTY = "5";
	protected Button buttonDownload;
	/**
	 * Request codes for the results of the rater dialog, the copy screen and the login screen
	 * started from this page.
	 */
	public static final int REQUEST_CODE_RATE = 7894567;
	public static final int REQUEST_CODE_COPY_DICT = 92957482;
	public static final int REQUEST_CODE_LOGIN_FOR_EDIT = 92929912;
	/**
	 * Set from the intent extra in onCreate, then replaced by fillLayoutAfterAsync and
	 * setDictionary once a download finishes.
	 */
	protected Dictionary dictionary;
	protected long activeDictId;

	/**
	 * Text to put back on the download button after a download, because onPreExecute replaces it
	 * with a please-wait message; while it is null, the wait text stays.
	 */
	protected String pendingTextForButtonDownload;
	protected TextView textViewDictionaryDownloadCount;
	protected TextView textViewWordsInDictionary;
	protected TextView textViewWordsInDictionaryNextSentences;
	protected TextView textViewWordsInDictionaryNextPictures;
	protected Button buttonCancel;
	protected TextView textViewUserId;
	protected TextView textViewPicturesCount;
	protected TextView textViewSentencesCount;
	/**
	 * Lets the anonymous receiver and downloaders reach the activity, where this would mean the
	 * inner object.
	 */
	protected DictionaryActivity dictionaryActivity = this;
	protected boolean webMode = true;
	protected BroadcastReceiver ratingSuccessfulReceiver;
	/**
	 * Holds the latest downloader; the rating receiver overwrites it with a new one, so onDestroy
	 * cancels whichever was created last.
	 */
	protected AsyncDictionaryDownloader asyncDictionaryDownloader;
	protected ImageView imageViewExample;
	protected Button buttonMoreUserDicts;

	/**
	 * A reused deck page is built again for the new intent, which may name another deck.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The new intent must be stored before recreate, or getIntent in onCreate would still
		// return the old deck extra.
		setIntent(intent);
		recreate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		dictionary = getIntent().getParcelableExtra(EXTRA_DICTIONARY);

		// With no deck there is nothing to show, so a missing extra fails at once.
		if (dictionary == null) throw new RuntimeException("You must pass dictionary in extra");

		// When the user's native language (-1 if never set) differs from the deck's left language,
		// translation is inverted. For example, native 2 against left 5 selects 1, and native 5
		// selects 0.
		int nativeLang = customSharedPreference.getInt("nativeLangId", -1);
		if (nativeLang != dictionary.getLeftLangId()) Word.invertTranslation(1);
		else Word.invertTranslation(0);

		// bindViews must run before the next line because it is what finds buttonMoreUserDicts;
		// the button stays hidden until setDictionaryOwner decides an owner is known.
		bindViews();
		buttonMoreUserDicts.setOnClickListener(this);
		buttonMoreUserDicts.setVisibility(View.INVISIBLE);

		// A negative web id marks a deck with no server copy, so there is nothing to rate and the
		// rate button is removed.
		if (dictionary.getWebId() < 0)
		{
			rateButton.setVisibility(View.GONE);
		}
		else
		{
			rateButton.setOnClickListener(this);
		}

		// After a successful rating broadcast, the deck is fetched again from the server, so the
		// shown overall rating, own rating and download count include the new vote. The download
		// button stays locked while that request runs.
		ratingSuccessfulReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				asyncDictionaryDownloader = new AsyncDictionaryDownloader(dictionaryActivity.getApplicationContext(), dictionary.getWebId(), false)
				{
					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
						buttonDownload.setClickable(false);
					}

					@Override
					protected void onPostExecute(Integer downloaderResult)
					{
						super.onPostExecute(downloaderResult);
						buttonDownload.setClickable(true);
						dictionary.setLocalId(dictionaryActivity.dictionary.getLocalId());
						setDictionary(dictionary);
						if (rateButton != null) rateButton.setRating(dictionary.getMyRating());

						textViewDictionaryRate.setText(Float.toString(dictionary.getRating()));
						textViewDictionaryDownloadCount.setText(Integer.toString(dictionary.getDownloadCount()));
						buttonDownload.setClickable(true);
					};

				};

				// When offline, the refresh is skipped and the old figures stay.
				if (Utilities.isOnline(dictionaryActivity, false)) asyncDictionaryDownloader.execute();

			}
		};

		// Registered under the same web id condition that onDestroy uses to unregister, so the two
		// calls stay paired.
		if (dictionary.getWebId() >= 0)
		{
			registerReceiver(ratingSuccessfulReceiver, new IntentFilter("pl.gkstudio.KoalaLocker.dictionaries.rater.RATING_SUCCESSFUL"));
		}

		// The main downloader locks the download button and shows a wait text before it runs. A
		// negative result closes the page; otherwise the fetched deck and words go to
		// fillLayoutAfterAsync.
		asyncDictionaryDownloader = new AsyncDictionaryDownloader(getApplicationContext(), dictionary.getWebId(), false)
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				buttonDownload.setClickable(false);
				buttonDownload.setText(R.string.please_wait_);
			};

			@Override
			protected void onPostExecute(Integer downloaderResult)
			{
				super.onPostExecute(downloaderResult);
				if (downloaderResult < 0)
				{
					activity.finish();
				}
				else
				{
					fillLayoutAfterAsync(dictionary, words);
				}
			}

		};

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling here means a running download's onPostExecute does not reach the views of a
		// destroyed activity.
		cancelTaskIfRunning(asyncDictionaryDownloader);
		if (dictionary.getWebId() >= 0) unregisterReceiver(ratingSuccessfulReceiver);
	}

	@Override
	public void onClick(View v)
	{
		// The rate button is matched by its layout id and the owner button by its bound id; clicks
		// from any other view are ignored.
		if (v.getId() == R.id.rate_button)
		{
			Intent dictRater = new Intent(this, DictionaryRaterDialog.class);
			dictRater.putExtra("dictWebId", dictionary.getWebId());
			dictRater.putExtra("webMode", webMode);
			dictRater.putExtra("dictionary", dictionary);
			// The rater gets the web id, the webMode flag and the deck itself, and its result
			// comes back under REQUEST_CODE_RATE.
			startActivityForResult(dictRater, REQUEST_CODE_RATE);
		}
		else if (v.getId() == buttonMoreUserDicts.getId())
		{
			// The owner's deck list needs the network, so when offline this only shows a short
			// notice.
			if (!Utilities.isOnline(this, false))
			{
				Toast.makeText(this, getString(R.string.you_need_internet_connection), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = UserDictionaryListActivity.createIntent(this, dictionary.getUserId(), dictionary.getUsername());
			startActivity(intent);
		}

	};

	/**
	 * The three tables are parallel: index i gives the left word view, right word view and
	 * separator of example row i, five rows in all.
	 */
	private final int exampleWordsLeftTextViews[] = new int[] { R.id.dict_details_word1left,
																R.id.dict_details_word2left,
																R.id.dict_details_word3left,
																R.id.dict_details_word4left,
																R.id.dict_details_word5left };
	private final int exampleWordsRightTextViews[] = new int[] { R.id.dict_details_word1right,
																 R.id.dict_details_word2right,
																 R.id.dict_details_word3right,
																 R.id.dict_details_word4right,
																 R.id.dict_details_word5right };
	private final int separatorsId[] = new int[] { R.id.dict_details_seperator_2,
												   R.id.dict_details_seperator_3,
												   R.id.dict_details_seperator_4,
												   R.id.dict_details_seperator_5,
												   R.id.dict_details_seperator_6 };

	/**
	 * Fills the example rows from the given words and hides the rows left empty. It then shows the
	 * first non-empty right sentence and the first non-empty picture.
	 */
	protected void setExampleWords(Word[] exampleWords)
	{

		if (exampleWords != null)
		{
			for (int i = 0; i < exampleWords.length; i++)
			{

				// Words after the fifth have no row and are ignored.
				if (i >= exampleWordsLeftTextViews.length) break;

				((TextView) findViewById(exampleWordsLeftTextViews[i])).setText(exampleWords[i].getRawLeftWord());
				((TextView) findViewById(exampleWordsRightTextViews[i])).setText(exampleWords[i].getRawRightWord());

			}
			// hide the rows that have no example word
			for (int i = exampleWords.length; i < exampleWordsLeftTextViews.length; i++)
			{
				// For example, with three words the rows at index 3 and 4 are hidden together with
				// their separators; with five or more words this loop does not run.
				findViewById(exampleWordsLeftTextViews[i]).setVisibility(View.GONE);
				findViewById(exampleWordsRightTextViews[i]).setVisibility(View.GONE);
				findViewById(separatorsId[i]).setVisibility(View.GONE);
			}

			// Only the first word with a non-empty right sentence is used; if none has one, the
			// sentence view keeps its previous text.
			for (Word word : exampleWords)
			{
				if (!word.getRightSentence().equals(""))
				{
					textViewSentencesExampleWords.setText(word.getRightSentence());
					break;
				}
			}

			for (Word word : exampleWords)
			{
				if (!word.getImageUrl().equals(""))
				{
					// The bitmap is returned directly by ImageManager, so it is obtained within
					// this call, for the first word with a non-empty image URL.
					imageViewExample.setImageBitmap(new ImageManager().getBitmap(this, word.getImageUrl()));
					break;
				}
			}

		}
		else
		{
			// A null array is only logged, and the rows keep their layout defaults.
			Log.e(this.toString(), "Failed to fetch 5 words from dictionary");
		}

	}

	protected void cancelTaskIfRunning(AsyncTask<?, ?, ?> asyncTask)
	{
		// Tasks that are null or already cancelled are left alone; cancel(true) may interrupt a
		// background step that is running.
		if (asyncTask != null && !asyncTask.isCancelled()) asyncTask.cancel(true);
	}

	public void setDictionary(Dictionary dictionary)
	{
		this.dictionary = dictionary;
	}

	/**
	 * Adopts the downloaded deck, fills the example rows and unlocks the download button. It then
	 * restores any pending button text and refreshes the rest of the page through fillLayout.
	 */
	protected void fillLayoutAfterAsync(Dictionary dictFromAsync, ArrayList<Word> words)
	{
		dictionary = dictFromAsync;

		// An empty list gives an empty array, which hides all five example rows.
		Word[] wordsArray = words.toArray(new Word[words.size()]);

		if (wordsArray != null) setExampleWords(wordsArray);

		buttonDownload.setClickable(true);
		if (pendingTextForButtonDownload != null) buttonDownload.setText(pendingTextForButtonDownload);

		fillLayout();
	}

	/**
	 * Needs dictionary assigned and bindViews done, since it writes into the bound views.
	 */
	protected void fillLayout()
	{
		setDictionaryOwner();

		rateButton.setRating(dictionary.getMyRating());
		textViewDictionaryRate.setText(Float.toString(dictionary.getRating()));
		textViewDictionaryDownloadCount.setText(Integer.toString(dictionary.getDownloadCount()));
		textViewWordsInDictionary.setText(Integer.toString(dictionary.getWordCount()));
		textViewDictionaryDescription.setText(dictionary.getDescription());

		// Fewer than 10 words, for example 9, shows the warning view; with 10 or more the view
		// keeps the state the layout gave it.
		if (dictionary.getWordCount() < 10) findViewById(R.id.dict_not_visible_warning).setVisibility(View.VISIBLE);

		// A difficulty of 0 or less leaves both difficulty views as laid out; a difficulty of 3
		// shows "3/5".
		if (dictionary.getDifficulty() > 0)
		{
			((TextView) findViewById(R.id.diff_tv)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.difficulty_tv)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.difficulty_tv)).setText(dictionary.getDifficulty() +
																  "/" +
																  MAX_DIFFICULTY);
		}
	}

	/**
	 * Shows the owner button and the owner's name, or a user label with the id, or an unknown
	 * label with the button hidden when there is neither a name nor a positive id. Decks for which
	 * isEduKoala is true switch the flipper instead.
	 */
	public void setDictionaryOwner()
	{
		buttonMoreUserDicts.setVisibility(View.VISIBLE);
		if (!dictionary.isEduKoala())
		{
			if (dictionary.getUsername() != null)
			{
				textViewUserId.setText(dictionary.getUsername());
			}
			else
			{
				if (dictionary.getUserId() > 0)
				{
					// For example, with no name and id 42, the user string is followed by 42.
					textViewUserId.setText(getString(R.string.user) + Integer.toString(dictionary.getUserId()));
				}
				else
				{
					buttonMoreUserDicts.setVisibility(View.INVISIBLE);
					textViewUserId.setText(R.string.unknown);
				}
			}
		}
		else
		{
			// For these decks, child 1 of the source flipper is shown, and the owner text and
			// button are left as they were.
			dictSourceFlipper.setDisplayedChild(1);
		}
	}

	/**
	 * Finds the views and fills the language names, title, description, sentence count and picture
	 * count. It also hides the sentence and picture blocks for decks that have none, so it needs
	 * the layout set and dictionary assigned beforehand.
	 */
	protected void bindViews()
	{
		XMLparser xmLparser = new XMLparser(this);

		textViewLeftLanguageIso = (TextView) findViewById(R.id.dict_details_lang_left);
		textViewRightLanguageIso = (TextView) findViewById(R.id.dict_details_lang_right);

		textViewLeftLanguageIso.setText(xmLparser.getNameFromId(dictionary.getLeftLangId()));
		textViewRightLanguageIso.setText(xmLparser.getNameFromId(dictionary.getRightLangId()));

		textViewDictionaryDownloadCount = (TextView) findViewById(R.id.dictionary_download);
		textViewWordsInDictionary = (TextView) findViewById(R.id.dictionary_count);
		textViewDictionaryRate = (TextView) findViewById(R.id.dictionary_rate);
		buttonDownload = (Button) findViewById(R.id.button1);
		buttonCancel = (Button) findViewById(R.id.button2);
		rateButton = (DictionaryRaterButton) findViewById(R.id.rate_button);
		dictSourceFlipper = (ViewFlipper) findViewById(R.id.dictSourceFlipper);
		textViewDictionaryName = (TextView) findViewById(R.id.dictionary_name);
		textViewDictionaryName.setText(dictionary.getTitle());
		textViewDictionaryDescription = (TextView) findViewById(R.id.dictionary_desc);
		textViewDictionaryDescription.setText(dictionary.getDescription());
		textViewSentencesCount = (TextView) findViewById(R.id.sentences_count);

		// A TranslateDirection of "0", which is also the default, counts sentences on the right
		// side; any other value counts the left side.
		if (customSharedPreference.getString("TranslateDirection", "0").equals("0"))
			textViewSentencesCount.setText(String.valueOf(dictionary.getSentencesCountRight()));
		else
			textViewSentencesCount.setText(String.valueOf(dictionary.getSentencesCountLeft()));

		// A non-zero count shows the sentence block, but the check further down hides the examples
		// layout again when the right-side count is zero or less, so that later rule decides that
		// layout.
		if(!textViewSentencesCount.getText().equals("0")){
			findViewById(R.id.sentence_view).setVisibility(View.VISIBLE);
			findViewById(R.id.sentence_examples_layout).setVisibility(View.VISIBLE);
		}
		
		textViewPicturesCount = (TextView) findViewById(R.id.pictures_count);
		textViewPicturesCount.setText(Integer.toString(dictionary.getPicturesCount()));
		
		if(!textViewPicturesCount.getText().equals("0")){
			findViewById(R.id.pictures_view).setVisibility(View.VISIBLE);
			findViewById(R.id.image_example_layout).setVisibility(View.VISIBLE);
		}

		textViewWordsInDictionaryNextSentences = (TextView) findViewById(R.id.words_count1);
		textViewWordsInDictionaryNextPictures = (TextView) findViewById(R.id.words_count2);
		// The preference field is replaced here with the default preferences, after it was already
		// read above and in onCreate.
		customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
		activeDictId = customSharedPreference.getLong("activedict", 1);

		LinearLayout sentencesExampleWords = (LinearLayout) findViewById(R.id.sentence_examples_layout);

		// This uses the right-side count whatever direction was chosen above.
		if (dictionary.getSentencesCountRight() <= 0)
		{
			Log.d(this.toString(), "I don't have sentences");
			sentencesExampleWords.setVisibility(View.GONE);
		}

		textViewSentencesExampleWords = (TextView) findViewById(R.id.sentences_examples_words);

		LinearLayout imageExample = (LinearLayout) findViewById(R.id.image_example_layout);
		if (dictionary.getPicturesCount() <= 0)
		{
			Log.d(this.toString(), "I don't have images im hiding");
			imageExample.setVisibility(View.GONE);
		}
		imageViewExample = (ImageView) findViewById(R.id.image_example);

		textViewUserId = (TextView) findViewById(R.id.tv_dict_owner);
		// Bound last, yet onCreate needs it as soon as this method returns.
		buttonMoreUserDicts = (Button) findViewById(R.id.button_more_user_dicts);
	}

	/**
	 * Supplies the layout that all the view ids used on this page come from.
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.dictionary_activity);
	}

	/**
	 * Edits the dictionary if the user owns it, otherwise opens the copy screen.
	 */
	protected void editDictionary()
	{
		// Owners edit their local copy directly; other users get the copy screen with the local
		// id, and its result comes back under REQUEST_CODE_COPY_DICT.
		boolean ownerFlag = Dictionary.checkIfOwner(dictionary.getWebId(), this);
		if (ownerFlag)
		{
			System.out.println("drugi sysoucik: " + dictionary.getLocalId());
			startDictionaryEditor(dictionary.getLocalId());
		}
		else
		{
			Intent intent = new Intent(this, CopyDictionaryActivity.class);
			intent.putExtra("dict_id", dictionary.getLocalId());
			startActivityForResult(intent, REQUEST_CODE_COPY_DICT);
		}
	}

	/**
	 * Rozpoczyna procedurę edycji lokalnego słownika
	 */
	protected void startDictionaryEdit()
	{
		SessionHelper session = SessionHelper.getInstance(customSharedPreference);

		// When not logged in, the login screen opens instead, and its result comes back under
		// REQUEST_CODE_LOGIN_FOR_EDIT.
		if (session.isLoggedIn()) editDictionary();
		else
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_EDIT);
		}
	}

	/**
	 * Otwiera edytor lokalnego słownika
	 * @param localDictionaryId
	 *            lokalne id słownika
	 */
	protected void startDictionaryEditor(long localDictionaryId)
	{
		Intent i = new Intent(this, EditDictionaryActivity.class);
		i.putExtra("edited_dict_id", localDictionaryId);
		// The add-word extra is put only when the flag is set, so otherwise the editor finds it
		// absent.
		if (addWordClicked) i.putExtra("auto_open_add_word", true);
		startActivity(i);
	}


}
