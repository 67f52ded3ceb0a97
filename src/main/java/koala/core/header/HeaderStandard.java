/*
 * A standard title bar shared by the app's activities. initialize installs the layout, looks up
 * every header view into fields and wires the home and invite buttons. The activity then calls
 * showElement or hideElement with an ELEMENT_ id to make a view visible and attach its click
 * action. That action usually starts another activity, often for a result with the REQUEST_ codes
 * or fixed request codes. Because the views live in fields set by initialize, it must run before
 * any show, hide, unhidePrefs or menu-key call. The options button takes a bit mask of menu items
 * through the three-argument showElement.
 */
package koala.core.header;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import koala.core.R;
import koala.core.buffor.AsyncFlushBuffor;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.AfterAsync;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.core.dictionaries.lists.DictionarySearchActivity;
import koala.core.edukoala4parents.InviteListActivity;
import koala.core.optionsmenu.MenuOptionsActivity;
import koala.core.practicescreen.TrainingActivity;
import koala.core.session.SessionHelper;
import koala.core.statistic.WordsStatsActivity;

public class HeaderStandard extends Header {

	/**
	 * Simple element ids 257 to 264 are used with the two-argument showElement.
	 * ELEMENT_SET_OPTIONS is 1 << 31, which overflows to Integer.MIN_VALUE and is accepted only by
	 * the three-argument showElement and by hideElement.
	 */
	public final static int ELEMENT_SEARCH_DICTIONARY = 257;
	public final static int ELEMENT_UPDATE_ISO_LANGUAGE = 258;
	public final static int ELEMENT_SET_STATISTIC = 259;
	public final static int ELEMENT_SET_ISO_LANGUAGE = 260;
	public final static int ELEMENT_SHOW_NEW_VERSION = 261;
	/*
	 * TODO : SHOW NOTIFICATIONS ON GUI
	 */

	public final static int ELEMENT_NOTIFICATION = 262;
	public final static int ELEMENT_ISPEECH_LOGO = 263;
	public final static int ELEMENT_LOGOUT = 264;
	/*
	 * This is not a simple element, call
	 * showElement(activity, ELEMENT_SET_OPTIONS, options) to set up the options menu button
	 */
	public final static int ELEMENT_SET_OPTIONS = 1 << 31;

	public HeaderStandard(int headerLayout) {
		super(headerLayout);
	}

	/**
	 * Request codes passed to startActivityForResult, so the calling activity can tell the
	 * returned results apart.
	 */
	final static public int REQUEST_SEARCH = 1192737;
	final static public int REQUEST_STATS = 493139;

	private ImageView searchImageView;
	private TextView languagesIsoTextView;
	private RelativeLayout newVersionBar;

	private ImageView notificationImageView;
	private ImageView menu;
	private ImageView statisticButton;
	private ImageView iSpeechImageView;
	private TextView logoutTextView;

	@Override
	public void initialize(final Activity activity) {
		super.initialize(activity);

		statisticButton = (ImageView) activity.findViewById(R.id.iv_header_stats);
		// The stats view serves as a probe: a null lookup means the custom title layout is not
		// present in the window.
		if (statisticButton == null) {
			throw new RuntimeException(
					"Probably you should put this requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); before super.OnCreate()");
		}

		// These lookups are unchecked, so every view used by a later show or hide call must exist
		// in the layout; only the logo view is null-checked later.
		menu = (ImageView) activity.findViewById(R.id.iv_header_prefs);
		languagesIsoTextView = (TextView) activity.findViewById(R.id.iso_lang);
		searchImageView = (ImageView) activity.findViewById(R.id.iv_header_search);
		notificationImageView = (ImageView) activity.findViewById(R.id.iv_header_notification);
		iSpeechImageView = (ImageView) activity.findViewById(R.id.iv_header_ispeech_logo);
		logoutTextView = (TextView) activity.findViewById(R.id.iv_header_logout);
		newVersionBar = (RelativeLayout) activity.findViewById(R.id.newverbar);

		ImageView menuButton = (ImageView) activity.findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns to the main screen: CLEAR_TOP finishes activities above an existing
				// instance, and this activity is finished as well.
				Intent intent = new Intent(activity, CoreKoalaApplication.getInstance().mainScreen);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.finish();
				activity.startActivity(intent);

			}
		});
		notificationImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The start is skipped when the invite list is already the current activity, so
				// the button does not stack a second copy.
				Intent intent = new Intent(activity, InviteListActivity.class);
				// startin activity
				if (!(activity instanceof InviteListActivity)) {
					activity.startActivity(intent);
				}
			}
		});

	}

	protected void setStatistic(final Activity activity) {
		statisticButton.setVisibility(View.VISIBLE);
		statisticButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(activity, WordsStatsActivity.class);
				// Buffered words are flushed in the background first, and the stats screen starts
				// only after the flush completes.
				AsyncFlushBuffor asyncFlushBuffor = WordsBuffer.getInstance().flushBuffor(activity, true,
						new AfterAsync() {

							@Override
							public void doThisOnPostExecute() {
								activity.startActivityForResult(intent, REQUEST_STATS);

							}
						});

				asyncFlushBuffor.showDialog(true);
			}
		});
	}

	// TODO: set function to add buttons

	private void setOptions(final Activity activity, final int menuOptionsItems) {
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A placeholder word with empty texts, used unless the activity is a training
				// screen, whose current correct word is passed to the menu instead.
				Word currentWord = new Word(-1, "", "");
				if (activity instanceof TrainingActivity) {
					currentWord = ((TrainingActivity) activity).getWordsPack().getCorrectWord();
				}
				ArrayList<Integer> menuOptions = new ArrayList<Integer>();

				// Splits the mask into single-bit values from 1 up to 512, ignoring higher bits.
				// For example, options 0b1010 yields [2, 8] in ascending order.
				for (int i = 1; i < (1 << 10); i = i << 1) {
					if ((menuOptionsItems & i) != 0) {
						menuOptions.add(i);
					}
				}
				int tmp_tab[] = new int[menuOptions.size()];
				for (int i = 0; i < tmp_tab.length; i++) {
					tmp_tab[i] = menuOptions.get(i);
				}
				// 5824 is the request code the activity receives with the options menu result.
				activity.startActivityForResult(MenuOptionsActivity.createMenuOptionsIntent(activity, tmp_tab,
						currentWord.getLeftWord(), currentWord.getRightWord()), 5824

				);
			}
		});
	}

	private void setIsoLanguage(final Activity activity) {
		languagesIsoTextView.setVisibility(View.VISIBLE);
		updateIsoLanguage(activity);
		languagesIsoTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the language manager with started_source set to -1; its result returns
				// under request code 5825.
				Intent intent = new Intent(activity, CoreKoalaApplication.languageManager);
				intent.putExtra("started_source", -1);
				activity.startActivityForResult(intent, 5825);
			}
		});

	}

	private void updateIsoLanguage(final Activity activity) {
		// The field is null when the layout has no language view, and then nothing is updated, so
		// ELEMENT_UPDATE_ISO_LANGUAGE can be requested on any header.
		if (languagesIsoTextView != null) {
			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			final StringBuilder stringBuilderIsoText = new StringBuilder(10);
			// Shows the native language code above the learning one on two lines; a missing
			// preference shows as ???.
			stringBuilderIsoText.append(sharedPreferences.getString("nativeLangIso", "???")).append("\n")
					.append(sharedPreferences.getString("learningLangIso", "???"));
			languagesIsoTextView.setText(stringBuilderIsoText.toString());

		}

	}

	protected void setSearchDictionary(final Activity activity) {
		searchImageView.setVisibility(View.VISIBLE);
		searchImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DictionarySearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				activity.startActivityForResult(intent, REQUEST_SEARCH);
			}
		});
	}

	private void setNotification() {
		notificationImageView.setVisibility(View.VISIBLE);
	}

	private boolean showNewVersionIfAvailable(final Activity activity) {
		// Compares the exact runtime class, so a subclass of the main screen does not match, and
		// any other activity throws.
		if (activity.getClass() == CoreKoalaApplication.mainScreen) {

			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			// The banner appears only when the stored newVersionAvaible flag is true; clicking it
			// opens the stored link in a browser.
			if (sharedPreferences.getBoolean("newVersionAvaible", false)) {
				newVersionBar.setVisibility(View.VISIBLE);
				newVersionBar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedPreferences.getString(
								"linktoapp", "http://vocab-trainer.example")));
						activity.startActivity(browserIntent);
					}
				});
				ImageView imageViewNewVersion = (ImageView) activity.findViewById(R.id.newverimg);

				// Start the animation
				Animation startAnimation = AnimationUtils.loadAnimation(activity, R.anim.blink);
				imageViewNewVersion.startAnimation(startAnimation);
				return true;
			}
		} else {
			throw new RuntimeException("Only main screen can have new version bar you must add it to XML");
		}
		return false;
	}

	@Override
	public boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event) {

		// The menu key acts as a click on the options button; the click does something only once
		// setOptions has installed its listener.
		if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
			menu.performClick();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean showElement(final Activity activity, int id) {
		switch (id) {
		case ELEMENT_SEARCH_DICTIONARY:
			setSearchDictionary(activity);
			return true;
		case ELEMENT_UPDATE_ISO_LANGUAGE:
			updateIsoLanguage(activity);
			return true;
		case ELEMENT_SET_STATISTIC:
			setStatistic(activity);
			return true;
		case ELEMENT_SET_ISO_LANGUAGE:
			setIsoLanguage(activity);
			return true;
		case ELEMENT_SHOW_NEW_VERSION:
			// Both outcomes return true, since an absent update still counts as a handled element;
			// only the log differs.
			if (showNewVersionIfAvailable(activity)) {
				Log.d(toString(), "I will show update banner");
				return true;
			} else {
				Log.d(toString(), "I will not show update banner");
				return true;
			}
		case ELEMENT_NOTIFICATION:
			setNotification();
			return true;
		case ELEMENT_ISPEECH_LOGO:
			// The logo view is optional in the layout, so both show and hide tolerate its absence.
			if (iSpeechImageView != null) {
				iSpeechImageView.setVisibility(View.VISIBLE);
			}
			return true;
		case ELEMENT_LOGOUT:
			setLogoutTextView(activity);
			return true;
		default:
			Log.e(toString(), "You don't support this element!");
			return false;
		}
	}

	@Override
	public void hideElement(Activity activity, int optionsElements) {
		// Only the statistics, options and logo elements can be hidden; other ids are logged and
		// ignored.
		switch (optionsElements) {
		case ELEMENT_SET_STATISTIC:
			statisticButton.setVisibility(View.GONE);
			break;
		case ELEMENT_SET_OPTIONS:
			menu.setVisibility(View.GONE);
			break;
		case ELEMENT_ISPEECH_LOGO:
			if (iSpeechImageView != null) {
				iSpeechImageView.setVisibility(View.GONE);
			}
			break;
		default:
			Log.e(toString(), "You don't support this element!");
			break;
		}
	}

	private void setLogoutTextView(final Activity activity) {
		logoutTextView.setVisibility(View.VISIBLE);
		logoutTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ends the session through the shared preferences and closes only the current
				// activity.
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
				SessionHelper.getInstance(sharedPreferences).logout();
				activity.finish();
			}
		});

	}

	@Override
	public void unhidePrefs() {
		// Restores the options button after hideElement with ELEMENT_SET_OPTIONS, leaving its
		// listener as it was.
		menu.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean showElement(Activity activity, int id, int options) {
		// Only the options button takes extra data; options is the bit mask decoded in setOptions.
		switch (id) {
		case ELEMENT_SET_OPTIONS:
			setOptions(activity, options);
			return true;
		default:
			Log.e(toString(), "You don't support this element!");
			return false;
		}
	}

}
