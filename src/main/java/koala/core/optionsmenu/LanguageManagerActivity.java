/*
 * Lets the user choose a native and a learning language from two spinners filled with names parsed
 * from the languages XML. Done stays disabled until both spinners report a selection. The
 * exception is when stored ids exist and selection is not forced. On Done the ids and ISO codes
 * are written to preferences, and a matching starter dictionary pack is installed in the
 * background and switched to. Then the activity returns a result, or opens the dictionary lists,
 * according to the redirect extra.
 */
package koala.core.optionsmenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.AfterAsync;
import koala.core.communication.AsyncWithDialog;
import koala.core.config.Config;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.data.exceptions.NoLanguageFoundException;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.dictionarypacks.StarterDictionaryPack1;
import koala.core.dictionaries.dictionary.view.DictionaryChangerDialog;
import koala.core.dictionaries.languages.XMLparser;
import koala.core.dictionaries.lists.DictionariesMainLists;
import koala.core.views.SimpleOnItemSelectedListener;
import koala.core.views.SpinnerHackView;

/**
 * Activity for managing native language and learning language.
 */

public abstract class LanguageManagerActivity extends GeneralActivity implements SimpleOnItemSelectedListener {
	public static final String EXTRA_SHOW_TUTORIAL = "show_tutorial";
	public static final String EXTRA_FORCE_SELECTION = "force_selection";
	public static final String EXTRA_REDIRECT_ON_FINISH = "started_source";
	public static final String EXTRA_LANGUAGES_CHANGED = "langs_changed";
	public static final String EXTRA_LOCALE_CHANGED = "locale_changed";
	public static final String ACTIVE_HEADER_BUTTON = "hed_but";

	public static final int LANGS_SET = 12129;
	public static final int NO_REDIRECT = -1;
	public static final int REDIRECT_TO_DICTIONARIES = 1;

	private static final int TAG_NATIVE = 1;
	private static final int TAG_LEARNING = 2;

	/**
	 * Both spinners share the same langValues array, so a spinner position is also an index into
	 * langValues.
	 */
	SpinnerHackView spinnerNativeLanguage;
	SpinnerHackView spinnerLearningLanguage;
	private Button buttonDone;

	SharedPreferences.Editor editor;
	private XMLparser parser;
	String[] langValues;
	boolean learningSelected;
	boolean nativeSelected;
	int learnLangIndex;
	int currentLearnLangId;

	int newLearnLangId;

	public final int RESULT_PICK_LEARNING_LANGUAGE = 1383;
	int currentNativeLangId;
	int newNativeLangId;

	public final int RESULT_PICK_NATIVE_LANGUAGE = 1893;
	int nativeLangIndex;

	/**
	 * Type of source that was used to open this Activity.
	 * <p/>
	 * Possibles:<br />
	 * <ul>
	 * <li>REDIRECT_TO_DICTIONARIES- add dictionary button</li>
	 * <li>NO_REDIRECT - manual activity launch</li>
	 * </ul>
	 */
	int sourceType;

	public final int RESULT_PICK_LOCALE = 4919;
	/**
	 * <code>true</code> - if this activity was started with special intent so that
	 * forced to select new language , <code>false</code> otherwise.
	 */
	boolean forceSelection;

	/**
	 * Collects EXTRA_LANGUAGES_CHANGED and is returned with result code NO_REDIRECT.
	 */
	protected final Intent data = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parser = new XMLparser(this);
		langValues = XMLparser.parseLanguagesXml(parser);

		editor = customSharedPreference.edit();

		// Checks if this activity was launched with special intent extra so
		// that forced to select language. If so, cannot exit before new
		// language is selected.
		Intent i = getIntent();
		// A missing extra counts as NO_REDIRECT.
		sourceType = i.getIntExtra(EXTRA_REDIRECT_ON_FINISH, NO_REDIRECT);
		forceSelection = i.getBooleanExtra(EXTRA_FORCE_SELECTION, false);

		// //////////////////////////////////////////////////////////////////////////////
		// Native language spinner
		spinnerNativeLanguage = ((SpinnerHackView) findViewById(R.id.lang_man_spin_native));
		spinnerNativeLanguage.setElements(langValues);
		spinnerNativeLanguage.setSimpleOnItemSelectedListener(this);
		// The tag is how the shared onItemSelected tells the two spinners apart.
		spinnerNativeLanguage.setTag(TAG_NATIVE);

		// //////////////////////////////////////////////////////////////////////////////
		// Learning language spinner
		spinnerLearningLanguage = ((SpinnerHackView) findViewById(R.id.lang_man_spin_learn));
		spinnerLearningLanguage.setElements(langValues);
		spinnerLearningLanguage.setSimpleOnItemSelectedListener(this);
		spinnerLearningLanguage.setTag(TAG_LEARNING);

		// //////////////////////////////////////////////////////////////////////////////
		// Done button
		buttonDone = (Button) findViewById(R.id.lang_man_b_done);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDone();
			}
		});

		// -1 means no language has been stored yet.
		currentLearnLangId = customSharedPreference.getInt("learningLangId", -1);
		currentNativeLangId = customSharedPreference.getInt("nativeLangId", -1);

		if(forceSelection || currentLearnLangId == -1 || currentNativeLangId == -1) {
			buttonDone.setEnabled(false);
		} else {
			// Stored ids are converted back to list positions so the spinners show the saved pair
			// and Done saves it unchanged.
			learnLangIndex = parser.getPositionFromId(currentLearnLangId);
			nativeLangIndex = parser.getPositionFromId(currentNativeLangId);
			spinnerLearningLanguage.setSelectedIndex(learnLangIndex);
			spinnerNativeLanguage.setSelectedIndex(nativeLangIndex);
		}

		boolean languagesConfigured = customSharedPreference.getBoolean("langManagerConfigured", false);
		// Only in debug builds, and only before the first successful Done, defaults are
		// preselected.
		if (!languagesConfigured && Config.debug) {
			initiateLearningLanguage();
		}
	}

	@Override
	public void onBackPressed() {
		// While selection is forced, back does nothing, so the user must leave through Done.
		if (!forceSelection) {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemSelected(View child, int position) {
		int tag = (Integer) child.getTag();

		// Negative positions are ignored and do not count as a selection.
		if (position >= 0) {
			switch (tag) {
				case TAG_NATIVE:
					nativeLangIndex = position;
					nativeSelected = true;
					break;

				case TAG_LEARNING:
					learnLangIndex = position;
					learningSelected = true;
					break;
			}

			// Both flags only ever become true, so once enabled the button stays enabled.
			if (nativeSelected && learningSelected) {
				buttonDone.setEnabled(true);
			}
		}
	}

	private void saveConfig() {
		try {
			// If the lookup throws, the error is reported and newNativeLangId keeps its previous
			// value, 0 initially, which is then saved.
			newNativeLangId = parser.getIdFromName(langValues[nativeLangIndex]);
		} catch (NoLanguageFoundException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e);
		}
		String nativeIso = parser.getIsoFromName(langValues[nativeLangIndex]);

		try {
			newLearnLangId = parser.getIdFromName(langValues[learnLangIndex]);
		} catch (NoLanguageFoundException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e);
		}
		String learningIso = parser.getIsoFromName(langValues[learnLangIndex]);

		editor.putString("nativeLangIso", nativeIso).putInt("nativeLangId", newNativeLangId)
			.putString("learningLangIso", learningIso).putInt("learningLangId", newLearnLangId)
			.putString("TranslateDirection", "0").commit();
	}

	private void handleDone() {
		// Indexes default to 0, so this only rules out negative positions.
		if (nativeLangIndex >= 0 && learnLangIndex >= 0) {
			saveConfig();

			editor.putBoolean("langManagerConfigured", true);
			editor.commit();

			// Report whether the languages were changed.
			if (newNativeLangId != currentNativeLangId || newLearnLangId != currentLearnLangId) {
				data.putExtra(EXTRA_LANGUAGES_CHANGED, true);
			} else {
				data.putExtra(EXTRA_LANGUAGES_CHANGED, false);
			}

			// Any other sourceType saves the languages but starts no install and does not finish.
			if (sourceType == NO_REDIRECT) {
				setMatchingStarterDictionary(newNativeLangId, newLearnLangId, new AfterAsync() {
					@Override
					public void doThisOnPostExecute() {
						setResult(NO_REDIRECT, data);
						finish();
					}
				});
			}
			else if (sourceType == REDIRECT_TO_DICTIONARIES) {
				setMatchingStarterDictionary(newNativeLangId, newLearnLangId, new AfterAsync() {
					@Override
					public void doThisOnPostExecute() {
						Intent i = new Intent(getApplicationContext(), DictionariesMainLists.class);
						// The activity finishes before the list starts, so it is not left on the
						// back stack.
						LanguageManagerActivity.this.finish();
						startActivity(i);
					}
				});
			}
		}
	}

	private void setMatchingStarterDictionary(final int leftLangId, final int rightLangId, final AfterAsync afterAsync) {
		AsyncWithDialog<Void, Void> asyncWithDialog = new AsyncWithDialog<Void, Void>(getApplicationContext()) {

			@Override
			protected Void doInBackground(Void... params) {
				// Install right dictionary pack.
				StarterDictionaryPack1 startDictPack = new StarterDictionaryPack1(LanguageManagerActivity.this);
				// install returns the web-side dictionary id, which is translated to the local id
				// below.
				long webDictId = startDictPack.install(leftLangId, rightLangId, LanguageManagerActivity.this);
				publishProgress(30);

				DictionaryDatabaseAdapter dictionaryAdapter = new DictionaryDatabaseAdapter(LanguageManagerActivity.this);
				dictionaryAdapter.open();
				final long dictId = dictionaryAdapter.getDictId(webDictId);
				dictionaryAdapter.close();
				publishProgress(40);

				// If permanent dictionary does not exist (first dictionary set), set it as permanent.
				SharedPreferences customSharedPrefs = PreferenceManager.getDefaultSharedPreferences(LanguageManagerActivity.this);
				// -1 is the default when no permanent dictionary has been recorded, so only the
				// first installed dictionary becomes permanent.
				Long permDictionaryId = customSharedPrefs.getLong("permanentDictionaryId", -1);
				if (permDictionaryId == -1) {
					editor.putLong("permanentDictionaryId", dictId).commit();
				}
				publishProgress(80);

				// Once finished, switch to the installed dictionary.
				setTask(new AfterAsync() {
					@Override
					public void doThisOnPostExecute() {
						publishProgress(85);
						DictionaryChangerDialog.changeDict(LanguageManagerActivity.this, dictId, true);
						publishProgress(99);
						afterAsync.doThisOnPostExecute();
					}
				});
				return null;
			}
		};
		// afterAsync runs once the install has finished and the dictionary has been switched.
		asyncWithDialog.execute();
	}

	public void initiateLearningLanguage() {

		// Native language follows the device language code; learning language is the one whose id
		// is 1.
		String nativelangName = parser.getNameFromIso(Locale.getDefault().getLanguage());
		String learningLangName = parser.getNameFromId(1);

		spinnerNativeLanguage.setText(nativelangName);
		nativeLangIndex = findLanguageIdFromList(nativelangName);
		nativeSelected = true;

		spinnerLearningLanguage.setText(learningLangName);
		learnLangIndex = findLanguageIdFromList(learningLangName);
		learningSelected = true;

		buttonDone.setEnabled(true);
	}

	/**
	 * Returns the position of lang in langValues, matching case-insensitively (so "english" finds
	 * "English"), or 10 when nothing matches.
	 */
	private int findLanguageIdFromList(String lang) {
		int i = 0;
		for (String element : langValues) {
			if (element.toLowerCase().equals(lang.toLowerCase())) {
				return i;
			}
			i++;
		}
		return 10;
	}
}
