/*
 * Hosts the app's settings screen. It binds each preference from the resource a subclass loads,
 * mirrors several flags between the preference widgets and shared preferences, and turns clicks
 * into service starts, screen launches or saved booleans. onCreate starts an analytics session
 * that onDestroy stops. onResume refreshes state that other screens may have changed, such as
 * whether the lock screen service runs and which languages are chosen. Enabling the lock screen
 * goes through ReplaceLockScreenDialog, which writes the running flag; this class writes that flag
 * only when disabling.
 */
package koala.core.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.WeakHashMap;

import koala.core.R;
import koala.core.android.PreferenceActivityKoala;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.database.algorithm.AlgorithmActivity;
import koala.core.dictionaries.languages.XMLparser;
import koala.core.lockscreen.LockScreenService;
import koala.core.optionsmenu.AppLanguageSelector;
import koala.core.statistic.EventsLogger;
import koala.core.views.ListPreferenceShowSummary;

public abstract class OptionsActivity extends PreferenceActivityKoala implements
		Preference.OnPreferenceClickListener {
	private ListPreferenceShowSummary listPreferenceShowSummaryTranslateDirection;
	protected CheckBoxPreference checkBoxPreferenceLockscreenService;
	protected CheckBoxPreference checkBoxPreferenceGiveUp;
	protected CheckBoxPreference checkBoxPreferenceVibrations;
	protected CheckBoxPreference checkBoxPreferenceTransparentBackground;
	protected SharedPreferences customSharedPreference;
	protected ListPreference listPreferenceLockToastLength;
	private Preference preferenceChangeAlgorithm;
	private Preference preferenceLanguageSettings;
	private Preference preferenceApplicationLanguage;
	private Preference preferenceVersionInfo;
	private final String LOG_TAG = "KoalaPreferences";
	/**
	 * Captured at construction; onCreate and the click handlers use it as the Context for intents
	 * and toasts.
	 */
	private Context context = this;
	private GoogleAnalyticsTracker googleAnalyticsTracker;

	protected abstract void setContentViewAndPreferencesResource();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call and before enableHeaderButton, because those
		// look up the preferences and the menuButton view that the subclass loads here.
		setContentViewAndPreferencesResource();
		enableHeaderButton();
		
		googleAnalyticsTracker = GoogleAnalyticsTracker.getInstance();

		googleAnalyticsTracker.startNewSession("UA-11034011-2", 20, this);

		customSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(this);

		checkBoxPreferenceLockscreenService = (CheckBoxPreference) findPreference(getString(R.string.KeyServiceSwitcher));
		// Starts the service at launch when the stored checkbox is on; onResume later re-syncs the
		// checkbox from the service_running flag instead.
		if (checkBoxPreferenceLockscreenService.isChecked()) {
			Intent intent = new Intent(context, LockScreenService.class);
			startService(intent);
		}
		checkBoxPreferenceLockscreenService
				.setOnPreferenceClickListener(this);
		checkBoxPreferenceGiveUp = (CheckBoxPreference) findPreference(getString(R.string.KeyGiveUpSwitcher));
		// These three checkbox flags default to true when never saved, and onPreferenceClick
		// writes them back under the same keys.
		checkBoxPreferenceGiveUp.setChecked(customSharedPreference
				.getBoolean("giveup_hide", true));
		checkBoxPreferenceGiveUp.setOnPreferenceClickListener(this);
		checkBoxPreferenceTransparentBackground = (CheckBoxPreference) findPreference(getString(R.string.transparent_lock_screen_background));
		checkBoxPreferenceTransparentBackground.setChecked(customSharedPreference
				.getBoolean("transparent_lock_screen", true));
		checkBoxPreferenceTransparentBackground.setOnPreferenceClickListener(this);
		// Only enabled or disabled together with the other lock screen settings; it gets no click
		// listener here.
		listPreferenceLockToastLength = (ListPreference) findPreference(getString(R.string.KeyLockToastLenght));
		
		checkBoxPreferenceVibrations = (CheckBoxPreference) findPreference(getString(R.string.KeyVibrateSwitcher));
		checkBoxPreferenceVibrations.setChecked(customSharedPreference
				.getBoolean("vibrations", true));
		checkBoxPreferenceVibrations.setOnPreferenceClickListener(this);

		listPreferenceShowSummaryTranslateDirection = (ListPreferenceShowSummary) findPreference("TranslateDirection");
		// Only logged; setTranslateDirectionsValues reads the chosen direction back from shared
		// preferences under this key.
		if (!listPreferenceShowSummaryTranslateDirection.isPersistent()) {
			Log.e(LOG_TAG, "You are not saving translate direction!");
		}
		
		preferenceChangeAlgorithm = findPreference(getString(R.string.KeyAlgorithm));
		preferenceChangeAlgorithm.setOnPreferenceClickListener(this);
		
		preferenceLanguageSettings = findPreference(getString(R.string.LanguageSettings));
		preferenceLanguageSettings.setOnPreferenceClickListener(this);
		
		preferenceApplicationLanguage = findPreference(getString(R.string.ApplicationLanguage));
		preferenceApplicationLanguage.setOnPreferenceClickListener(this);
		
		preferenceVersionInfo = findPreference(getString(R.string.KeyAppInfo));
		preferenceVersionInfo.setTitle(getResources().getString(R.string.app_info) + " " + Config.appVersion);
		preferenceVersionInfo.setOnPreferenceClickListener(this);
	}
	
	private void refreshApplicationLanguageSummary () {
		XMLparser xmlparser = new XMLparser(getApplicationContext());
		// Falls back to English when no language was picked manually; the summary shows the name
		// the parser maps the ISO code to.
		String appLanguageIso = customSharedPreference.getString("app_language_manual", "en");
		String appLanguageName = xmlparser.getNameFromIso(appLanguageIso);
		preferenceApplicationLanguage.setSummary(appLanguageName);
	}
	
	private void refreshLearningLanguageSummary () {
		XMLparser xmlparser = new XMLparser(getApplicationContext());
		// The id defaults to -1 when no learning language is stored; the second argument is passed
		// to the lookup as fallback text.
		int learningLanguageId = customSharedPreference.getInt("learningLangId", -1);
		String learningLanguageName = xmlparser.getNameFromId(learningLanguageId, "???");
		preferenceLanguageSettings.setSummary(getString(R.string.you_learn) + " " + learningLanguageName);
	}

	/** set checkbox cheked basing on saved values from shared preferences */
	@Override
	protected void onResume() {
		super.onResume();
		// The running flag, not the checkbox's own persisted value, decides the checked state, so
		// cancelling the replace dialog leaves the box unchecked on return.
		checkBoxPreferenceLockscreenService.setChecked(customSharedPreference
				.getBoolean("service_running", false));
		setEnabledLockScreenPreferences(checkBoxPreferenceLockscreenService
				.isChecked());
		// Rebuilt on every resume because the language pair may have changed in the language
		// manager.
		setTranslateDirectionsValues(listPreferenceShowSummaryTranslateDirection);
		refreshLearningLanguageSummary();
		refreshApplicationLanguageSummary();
		googleAnalyticsTracker.trackPageView("/" + getLocalClassName());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		googleAnalyticsTracker.stopSession();
	}

	/**
	 * get the selected languages from shared preferences and set entries and
	 * entries values of the list preference
	 */
	private void setTranslateDirectionsValues(
			ListPreferenceShowSummary listPreferenceShowSummay) {
		// values stored in Shared preference
		String[] entryValues = { "0", "1" };
		// Index 0 reads native to learning and index 1 the reverse; entryValues are the strings
		// stored under TranslateDirection.
		String[] entries = new String[2];
		// get id of selected languages from shared preferences
		int leftLanguageId = customSharedPreference.getInt("nativeLangId", -1);
		int rightLanguageId = customSharedPreference.getInt("learningLangId", -1);
		// get languages iso
		XMLparser xmlparser = new XMLparser(this);
		// Both ids must resolve to an ISO code, since the results are upper-cased below.
		String leftLanguageIso = xmlparser.getIsoFromId(leftLanguageId);
		String rightLanguageIso = xmlparser.getIsoFromId(rightLanguageId);
		Log.i(LOG_TAG, "Left language: " + leftLanguageId);
		Log.i(LOG_TAG, "Right language: " + rightLanguageId);

		// The stored value must be 0 or 1; any other number would index past the two entries.
		int entrieIndex = Integer.parseInt(customSharedPreference.getString(
				"TranslateDirection", "0"));

		// set translate direction
		entries[0] = new StringBuilder().append(getString(R.string.translation_desc1))
				.append(" ").append(leftLanguageIso.toUpperCase()).append(" ")
				.append(getString(R.string.translation_desc2)).append(" ").append(rightLanguageIso.toUpperCase()).toString();
		// Example: with ISO codes pl for native and en for learning, entries[0] reads desc1 PL
		// desc2 EN and entries[1] reads desc1 EN desc2 PL.
		entries[1] = new StringBuilder().append(getString(R.string.translation_desc1))
		.append(" ").append(rightLanguageIso.toUpperCase()).append(" ")
		.append(getString(R.string.translation_desc2)).append(" ").append(leftLanguageIso.toUpperCase()).toString();

		listPreferenceShowSummay.setEntryValues(entryValues);
		listPreferenceShowSummay.setEntries(entries);
		listPreferenceShowSummay.setValueIndex(entrieIndex);
		// The summary shows the selected entry's text, not its stored value.
		listPreferenceShowSummay.setSummary(entries[entrieIndex]);
	}

	/**
	 * Enable or disable on lock screen setting like time for a toast to show
	 * and button for giving up
	 * 
	 * @param value if true enable settings - , false - disable them
	 */
	protected void setEnabledLockScreenPreferences(boolean value) {
		checkBoxPreferenceGiveUp.setEnabled(value);
		checkBoxPreferenceTransparentBackground.setEnabled(value);
		listPreferenceLockToastLength.setEnabled(value);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = null;
		String for_shared_prefs = null;
		CheckBoxPreference enabler = null;
		boolean validClick = true;
		// For checkboxes the click listener runs after the toggle, so isChecked already gives the
		// new state in each branch below.
		if (preference.equals(checkBoxPreferenceLockscreenService)) {
			intent = new Intent(context, LockScreenService.class);
			enabler = (CheckBoxPreference) preference;
			for_shared_prefs = "service_running";
			if (!enabler.isChecked()) {
				if (!stopService(intent))
					Log.e(LOG_TAG, "Can't STOP LockScreenService!");
				// Clearing the intent sends the disable case to the save step below, which stores
				// false under service_running.
				intent = null;
			} else {
				// Enabling is not saved here; the dialog starts the service and writes
				// service_running true only if the user confirms.
				intent = new Intent(context, ReplaceLockScreenDialog.class);
			}
			// Dependent settings follow the checkbox at once, even before the dialog is answered;
			// onResume re-applies them from the stored flag.
			setEnabledLockScreenPreferences(enabler.isChecked());
			
			// Log event: lock screen settings usage
			WeakHashMap<String, String> eventsMap = new WeakHashMap<String, String>();
			eventsMap.put("type", "settings");
			eventsMap.put("param_setting", "lockscreen");
			eventsMap.put("param_turn_on", Boolean.toString(enabler.isChecked()));
			EventsLogger.saveEventLog(this, eventsMap);
			
			
		} else if (preference.equals(checkBoxPreferenceGiveUp)) {
			enabler = (CheckBoxPreference) preference;
			for_shared_prefs = "giveup_hide";
		} else if (preference.equals(checkBoxPreferenceTransparentBackground)) {
			enabler = (CheckBoxPreference) preference;
			for_shared_prefs = "transparent_lock_screen";
		} else if (preference.equals(checkBoxPreferenceVibrations)) {
			enabler = (CheckBoxPreference) preference;
			for_shared_prefs = "vibrations";
			// Only the vibrations toggle sets RESULT_OK for the activity that started this screen.
			setResult(RESULT_OK);
			Log.i(LOG_TAG, "Vibrations: " + enabler.isChecked());
		} else if (preference.equals(preferenceChangeAlgorithm)) {
			intent = new Intent(context, AlgorithmActivity.class);
		} else if (preference.equals(preferenceLanguageSettings)) {
			intent = new Intent(context, CoreKoalaApplication.languageManager);
		} else if (preference.equals(preferenceApplicationLanguage)) {
			intent = new Intent(context, AppLanguageSelector.class);
		} else if(preference.equals(preferenceVersionInfo)) {
			// No intent or key is set here, so this click is reported as not handled.
			Toast.makeText(context, Config.appVersion, Toast.LENGTH_SHORT).show();
		}

		// An intent takes precedence over saving: only clicks that produced no intent but named
		// both a key and a checkbox write a boolean.
		if (intent != null) {
			startActivity(intent);
		} else if (for_shared_prefs != null && enabler != null) {
			customSharedPreference.edit()
					.putBoolean(for_shared_prefs, enabler.isChecked()).commit();
		} else {
			validClick = false;
		}

		// False tells the preference framework the click was not consumed; that happens for the
		// version entry and for any preference not matched above.
		return validClick;
	}

	private void enableHeaderButton() {
		ImageView menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CoreKoalaApplication.mainScreen);
				// Clearing the top of the stack returns to an existing main screen instance
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
		});
	}
}
