/*
 * Shows web dictionaries (decks) that are downloaded page by page, binding each row with sentence,
 * picture, installed and price badges, a difficulty label and a five-star rating. When more than
 * 20 decks are loaded, a "create deck" row is placed at position 4 and later decks shift down by
 * one; after all rows comes one more row for loading or "more decks". The constructor turns mode,
 * user and category into call parameters before the first download starts. It also opens a
 * DictionaryDatabaseAdapter, which each row uses to mark installed decks and which is closed in
 * finalize. Tapping a deck row builds an intent in createOnDictionaryClickIntent and sends it
 * through the overridable startActivity.
 */
package koala.core.dictionaries.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.communication.dictionary.AsyncDictionaryCountDownloader;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.dictionaries.CreateDictionaryInfoActivity;
import koala.core.dictionaries.dictionary.view.WebDictionaryActivity;

public class WebDictionariesListAdapter extends DictionariesListAdapter {
	/**
	 * Passing this value as categoryId adds no category parameter; -1 is rejected in the
	 * constructor with an exception.
	 */
	public static final long NO_CATEGORY_ID = 19191;

	private static final String LOG_TAG = "WebDictionaryAdapter";

	private boolean addCreateDeckItem = true;
	private boolean addMoreDecksItem = true; // if we should show "more decks" button or not

	private View createYourDectView;

	private DictionaryDatabaseAdapter dictionaryDatabaseAdapter;

	private String translationDirection;

	/**
	 * One listener is shared by all deck rows; it finds the deck through the view tag that getView
	 * sets.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = createOnDictionaryClickIntent(view);
			startActivity(activity, intent);
		}

	};

	public WebDictionariesListAdapter(AsyncDictionaryListDownloader asyncListLoader, GeneralActivity generalActivity,
	                                  int textViewResourceId, long categoryId, String query,
	                                  int modeId, int userId, boolean ignoreLanguages) {
		super(asyncListLoader, generalActivity, textViewResourceId, query);
		this.ignoreLanguages = ignoreLanguages;

		createYourDectView = getLayoutInflater().inflate(R.layout.dictionary_create_deck_listview_row, null);

		createYourDectView.setClickable(true);
		createYourDectView.setFocusable(true);

		createYourDectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CreateDictionaryInfoActivity.class);
				activity.startActivity(intent);
			}
		});

		generalActivity.getResources().getDrawable(R.drawable.rate_star_gplay_half);
		generalActivity.getResources().getDrawable(R.drawable.rate_star_gplay_on);

		// An out-of-range modeId, such as the negative value some callers may pass, adds no mode
		// parameter.
		if (modeId >= 0 && modeId < AsyncDictionaryCountDownloader.MODES.length) {
			addCallParam("|mode:" + AsyncDictionaryCountDownloader.MODES[modeId]);
		}

		// The shorter constructors pass -1, so they never add a user filter.
		if (userId > 0) {
			addUserFilter(userId);
		}

		if (categoryId != NO_CATEGORY_ID) {
			if (categoryId == -1) {
				Log.e(LOG_TAG, "WRONG CATEGORY ID!!!! MAKE SURE YOU PASSED A CORRECT CATEGORY ID (NOT NEGATIVE)");
				throw new RuntimeException(LOG_TAG + " WRONG CATEGORY ID!!!! MAKE SURE YOU PASSED A CORRECT CATEGORY ID (NOT NEGATIVE)");
			}
			addCallParam("|category:" + categoryId);
		}

		// This runs inside the constructor before the first download, so parameters added by an
		// override are part of that request, but the override runs before the subclass's own field
		// initializers.
		addWebDictionariesParameters();

		// Creating initial list of items
		if (!getWorking()) {
			// The first page is fetched with the current pageCounter, which is then advanced so
			// the next download asks for the following page.
			downloadNewItems(pageCounter);
			pageCounter++;
		}

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The direction is read only once, here, with "0" as the default, so a later change to the
		// preference does not reach an adapter that already exists.
		translationDirection = sharedPref.getString("TranslateDirection", "0");

		dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(generalActivity);
		// The adapter stays open for the life of this object because getView queries it for every
		// deck row.
		dictionaryDatabaseAdapter.open();
	}

	public WebDictionariesListAdapter(AsyncDictionaryListDownloader asyncListLoader, GeneralActivity generalActivity,
	                                  int textViewResourceId, long categoryId, String query, int modeId) {
		this(asyncListLoader, generalActivity, textViewResourceId, categoryId, query, modeId, -1, false);
	}


	public WebDictionariesListAdapter(AsyncDictionaryListDownloader asyncListLoader, GeneralActivity generalActivity,
	                                  int textViewResourceId, long categoryId, String query, int modeId, boolean ignoreLanguages) {
		this(asyncListLoader, generalActivity, textViewResourceId, categoryId, query, modeId, -1, ignoreLanguages);
	}

	private void addUserFilter(int userId) {
		addCallParam("|userid:" + userId);
	}

	public boolean isNewDeckItemAdded() {
		return addCreateDeckItem;
	}

	public void setAddNewDeckItem(boolean addCreateDeckItem) {
		this.addCreateDeckItem = addCreateDeckItem;
	}

	public boolean isMoreDecksItemAdded() {
		return addMoreDecksItem;
	}

	public void setAddMoreDecksItem(boolean addMoreDecksItem) {
		this.addMoreDecksItem = addMoreDecksItem;
	}

	@Override
	public int getCount() {
		// The extra slot is the loading or "more decks" row, served by inflatedView after the
		// items and the create-deck row.
		if ((getWorking() && !isError) || addMoreDecksItem) {
			// Example: 25 decks with the create row give itemRowsCount 26, and the extra slot
			// makes 27 while loading or when "more decks" is enabled.
			return itemRowsCount() + 1;
		} else {
			return itemRowsCount();
		}
	}

	/**
	 * The items, plus the create-deck row at position 4 when it is shown.
	 */
	private int itemRowsCount() {
		// The create row needs more than 20 items, so exactly 20 items give 20 rows and 21 items
		// give 22.
		return items.size() > 20 && addCreateDeckItem ? items.size() + 1 : items.size();
	}

	
	/**
	 * Allows addition of custom parameters specific to WebDictionaries.
	 * This method is meant to be overridden.
	 */
	public void addWebDictionariesParameters() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// The empty-state view is used only when no download is running and nothing is loaded, and
		// it shows the current query after the message.
		if (getWorking() == false && items.size() == 0) {
			v = emptyView;
			((TextView) v.findViewById(R.id.noDecksTv)).setText((new StringBuilder().append(activity.getString(R.string.no_decks_for_query)).append(' ').append(query)).toString());
		} else if (position == itemRowsCount() || items.size() == 0) {
			v = inflatedView;
		} else {
			// This returns the create-deck view only for position 4 when that row is enabled, and
			// null for every other position.
			v = addCreateDeckItem(position);

			if (v == null) {
				prepareLazyView(position, convertView, parent);
				v = super.getView(position, convertView, parent);

				Dictionary dict = null;
				// Positions after the create row read one item back, so position 5 shows items[4];
				// position 4 never gets here because addCreateDeckItem has already returned a view
				// for it.
				if (items.size() > 20 && position > 4 && addCreateDeckItem) {
					dict = items.get(position - 1);
				} else {
					try {
						dict = items.get(position);
					} catch (Exception e) {
						// A position with no matching item is reported, and the row is returned
						// without deck data.
						ExceptionResolver.reportExceptionAndShowMsg(e, "position " + position + ", items array: " + items, true);
						return v;
					}
				}
				final Dictionary finalDict = dict;

				if (finalDict != null) {
					TextView name = (TextView) v.findViewById(R.id.dict_list_row_name);
					
					v.setOnClickListener(onClickListener);
					v.setTag(finalDict);

					// Direction "0" checks sentences on the right side; otherwise the left count
					// decides. Views are hidden otherwise, so a recycled row does not keep a
					// stale badge.
					if (translationDirection.equals("0") && finalDict.getSentencesCountRight() > 0) {
						v.findViewById(R.id.dict_list_row_sentences).setVisibility(View.VISIBLE);
					} else if (finalDict.getSentencesCountLeft() > 0) {
						v.findViewById(R.id.dict_list_row_sentences).setVisibility(View.VISIBLE);
					} else {
						v.findViewById(R.id.dict_list_row_sentences).setVisibility(View.GONE);
					}

					if (finalDict.getPicturesCount() > 0) {
						v.findViewById(R.id.dict_list_row_pictures).setVisibility(View.VISIBLE);
					} else {
						v.findViewById(R.id.dict_list_row_pictures).setVisibility(View.GONE);
					}

					// Each bind runs a database lookup by the deck's web id.
					if (dictionaryDatabaseAdapter.isDictInstalled(finalDict.getWebId())) {
						v.findViewById(R.id.text_view_installed).setVisibility(View.VISIBLE);
					} else {
						v.findViewById(R.id.text_view_installed).setVisibility(View.GONE);
					}

					if (finalDict.isPayable()) {
						TextView textView = (TextView) v.findViewById(R.id.text_view_price);
						textView.setVisibility(View.VISIBLE);

						if (finalDict.getBuy()) {
							textView.setText(getContext().getString(R.string.bought));
						} else {
							// Unbought paid decks show the price with a dollar sign; bought ones
							// show the "bought" string instead.
							textView.setText("$" + finalDict.getCostAsFloat());
						}

					} else {
						v.findViewById(R.id.text_view_price).setVisibility(View.GONE);
					}

					if (finalDict.isEduKoala()) {
						v.findViewById(R.id.dict_list_row_stars).setVisibility(View.VISIBLE);

					} else {
						v.findViewById(R.id.dict_list_row_stars).setVisibility(View.GONE);
					}

					if (name != null) {
						name.setText(finalDict.getTitle());
					}

					TextView wordCount = (TextView) v.findViewById(R.id.dict_list_row_words_data);
					if (wordCount != null) {
						wordCount.setText(Integer.toString(finalDict.getWordCount()));
					}

					// The difficulty label is only made visible when the difficulty is above 0.
					setDifficulty(finalDict, v);

					ImageView rStars[] = new ImageView[5];

					int[] ratingsIds = new int[] {
							R.id.dict_list_row_star1, R.id.dict_list_row_star2,
							R.id.dict_list_row_star3, R.id.dict_list_row_star4,
							R.id.dict_list_row_star5
					};

					for (int i = 0; i < rStars.length; i++) {
						rStars[i] = (ImageView) v.findViewById(ratingsIds[i]);
						// A recycled row may still show the stars of the deck it showed before.
						rStars[i].setImageResource(R.drawable.rate_star_gplay_off);
					}

					float rating = finalDict.getRating();
					Log.d("dict_lst_rate", Float.toString(rating));

					// A rating outside 1 to 5, other than 0, is only logged; the stars are still
					// drawn from it.
					if ((rating < 1.0f || rating > 5.0f) && rating != 0.0f) {
						Log.e(LOG_TAG, "Could not set stars within the button " +
								"becase the value of the supplied rating was not within the " +
								"required range");
					}

					int currentStar = 0;
					// Each pass while more than 0.76 is left fills a whole star, and a remainder
					// of at least 0.25 adds a half star. Example: 3.6 gives three full stars with
					// 0.6 left, so a half star is added; 4.8 gives five full stars, because the
					// fifth pass sees 0.8.
					while (rating > 0.76) {
						rStars[currentStar].setImageResource(R.drawable.rate_star_gplay_on);
						--rating;
						++currentStar;
					}

					if (rating >= 0.25) {
						rStars[currentStar].setImageResource(R.drawable.rate_star_gplay_half);
					}
				}
			}
		}

		return v;
	}

	protected void setDifficulty(Dictionary finalDict, View convertView) {
		if (finalDict.getDifficulty() > 0) {
			TextView diffTv = (TextView) convertView.findViewById(R.id.diff_tv);
			diffTv.setVisibility(View.VISIBLE);
			diffTv.setText(new StringBuilder().append(getContext().getString(R.string.difficulty)).append(": ")
					.append(finalDict.getDifficulty()).append("/").append("5").toString());
		}
	}

	private View addCreateDeckItem(int position) {
		View result = null;
		// The create-deck row replaces position 4 only when the list is long and the row is
		// enabled; this must match the offset used in getView and itemRowsCount.
		if (position == 4 && items.size() > 20 && addCreateDeckItem) {
			result = createYourDectView;
		}
		return result;
	}

	/**
	 * This is an override point; WebPayableDictionaryAdapter replaces it to start the activity for
	 * a result.
	 */
	protected void startActivity(Activity activity, Intent intent) {
		Utilities.startActivityIfOnline(activity, intent);
	}


	@Override
	public void reinitialize() {
		// Items are cleared and the view notified before the base class reinitializes.
		items.clear();
		notifyDataSetChanged();
		super.reinitialize();
	}

	@Override
	public void handleSearch(String newQuery) {
		super.handleSearch(newQuery);
		
		items.clear();
		// A new search always starts again from page 0, while the constructor uses pageCounter.
		downloadNewItems(0);
		notifyDataSetChanged();
	}

	@Override
	public void refreshList() {

	}

	protected Intent createOnDictionaryClickIntent(View view) {
		Intent intent = new Intent(activity, WebDictionaryActivity.class);
		intent.putExtra("dictionary", (Dictionary) view.getTag());
		
		// With REORDER_TO_FRONT, a WebDictionaryActivity already in the task is brought to the
		// front instead of a new one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		// The "source" extra is 1 for EduKoala decks and 0 otherwise.
		if (((Dictionary) view.getTag()).isEduKoala())
			intent.putExtra("source", 1);
		else
			intent.putExtra("source", 0);
		return intent;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// This closes the database adapter that the constructor opened.
		dictionaryDatabaseAdapter.close();
	}
}
