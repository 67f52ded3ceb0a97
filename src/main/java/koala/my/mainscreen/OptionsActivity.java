/*
 * Settings screen that extends the core options activity with checkboxes for sounds, music,
 * notifications, notification sounds and keyboard. onCreate binds each checkbox, sets it from the
 * shared preferences held by the core class, and routes its clicks to onPreferenceClick. That
 * method saves the new value, updates the sound manager where relevant and logs a settings event.
 * The notification-sound option is shown only while notifications are on, and
 * setEnabledLockScreenPreferences adds the lockscreen options to their category or removes them.
 * Clicks on other preferences fall through to the core class.
 */
package koala.my.mainscreen;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.WindowManager;

import java.util.WeakHashMap;

import koala.core.statistic.EventsLogger;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class OptionsActivity extends koala.core.mainscreen.OptionsActivity
		implements Preference.OnPreferenceClickListener {

	private CheckBoxPreference checkBoxPreferenceSounds,
			checkBoxPreferenceNotifications, checkBoxPreferenceMusic,
			kayboardPreference, checkBoxPreferenceNotifsSounds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide notification bar top
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// default listeners for preferences, and set default values
		checkBoxPreferenceSounds = (CheckBoxPreference) findPreference(this
				.getString(koala.core.R.string.KeySoundsSwitcher));
		// Defaults when a key is absent: sounds, notifications and music are on; notification
		// sounds and the keyboard are off.
		checkBoxPreferenceSounds.setChecked(customSharedPreference.getBoolean(
				"sounds", true));
		checkBoxPreferenceSounds.setOnPreferenceClickListener(this);

		checkBoxPreferenceNotifications = (CheckBoxPreference) findPreference(this
				.getString(koala.core.R.string.key_notifications));
		checkBoxPreferenceNotifications.setChecked(customSharedPreference
				.getBoolean("notificationsBool", true));
		checkBoxPreferenceNotifications.setOnPreferenceClickListener(this);

		checkBoxPreferenceNotifsSounds = (CheckBoxPreference) findPreference(this
				.getString(koala.core.R.string.notice_koala_finish_activity));
		checkBoxPreferenceNotifsSounds.setChecked(customSharedPreference
				.getBoolean("notificationsSoundsBool", false));
		// Inserts the notification-sound option into the notifications category or removes it, to
		// match the notifications checkbox, so it is visible only while notifications are on.
		addOrDeleteNotifySoundsPref(checkBoxPreferenceNotifications.isChecked());
		checkBoxPreferenceNotifsSounds.setOnPreferenceClickListener(this);
		checkBoxPreferenceNotifsSounds.setEnabled(true);

		checkBoxPreferenceMusic = (CheckBoxPreference) findPreference(this
				.getString(koala.core.R.string.KeyMusicSwitcher));
		checkBoxPreferenceMusic.setChecked(customSharedPreference
				.getBoolean("music", true));
		checkBoxPreferenceMusic.setOnPreferenceClickListener(this);

		kayboardPreference = (CheckBoxPreference) findPreference(this
				.getString(koala.core.R.string.keyboard_key_preference));
		kayboardPreference.setChecked(customSharedPreference.getBoolean(
				"defaultKeyboard", false));
		kayboardPreference.setOnPreferenceClickListener(this);

	}

	/**
	 * Looks up the notifications category by its key string on every call.
	 */
	private void addOrDeleteNotifySoundsPref(boolean add) {
		PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(this
				.getString(koala.core.R.string.notifications));
		if (add) {
			preferenceCategory.addPreference(checkBoxPreferenceNotifsSounds);
		} else {
			preferenceCategory
					.removePreference(checkBoxPreferenceNotifsSounds);
		}
	}

	/**
	 * General form of the same add-or-remove toggle, for any category and preference.
	 */
	private void addOrDeletePref(boolean add, PreferenceCategory category,
			Preference pref) {
		if (add)
			category.addPreference(pref);
		else
			category.removePreference(pref);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result = true;
		// Event parameters: type is settings for every logged event, plus the setting's name and
		// its new value as text.
		WeakHashMap<String, String> params = new WeakHashMap<String, String>();
		params.put("type", "settings");
		// selecting what preference type was clicked and performing action.
		if (preference.equals(checkBoxPreferenceSounds)) {
			final CheckBoxPreference cbp = (CheckBoxPreference) preference;
			customSharedPreference.edit()
					.putBoolean("sounds", cbp.isChecked())
					.commit();
			MySoundManager.getInstance(getApplicationContext())
					.setSoundEnabled(cbp.isChecked());
			params.put("param_setting", "sounds");
			params.put("param_turn_on",
					Boolean.toString(cbp.isChecked()));
			EventsLogger.saveEventLog(this, params);
		} else if (preference.equals(checkBoxPreferenceNotifications)) {
			final CheckBoxPreference cbp = (CheckBoxPreference) preference;
			customSharedPreference.edit()
					.putBoolean("notificationsBool",
							cbp.isChecked()).commit();
			// Shows or hides the notification-sound option as soon as notifications are toggled.
			addOrDeleteNotifySoundsPref(checkBoxPreferenceNotifications
					.isChecked());
			params.put("param_setting", "notifications");
			params.put("param_turn_on",
					Boolean.toString(cbp.isChecked()));
			EventsLogger.saveEventLog(this, params);
		} else if (preference.equals(checkBoxPreferenceNotifsSounds)) {
			final CheckBoxPreference cbp = (CheckBoxPreference) preference;
			customSharedPreference.edit()
					.putBoolean("notificationsSoundsBool",
							cbp.isChecked()).commit();
		} else if (preference.equals(checkBoxPreferenceMusic)) {
			final CheckBoxPreference cbp = (CheckBoxPreference) preference;
			customSharedPreference.edit()
					.putBoolean("music", cbp.isChecked())
					.commit();
			MySoundManager.getInstance(getApplicationContext())
					.setMusicEnabled(cbp.isChecked());
			params.put("param_setting", "music");
			params.put("param_turn_on",
					Boolean.toString(cbp.isChecked()));
			EventsLogger.saveEventLog(this, params);
		} else if (preference.equals(kayboardPreference)) { // keyboard
															// changed
			final CheckBoxPreference cbp = (CheckBoxPreference) preference;
			customSharedPreference
					.edit()
					.putBoolean("defaultKeyboard",
							cbp.isChecked()).commit();
			params.put("param_setting", "keyboard");
			params.put("param_turn_on",
					Boolean.toString(cbp.isChecked()));
			EventsLogger.saveEventLog(this, params);
		} else {
			result = super.onPreferenceClick(preference);
		}
		return result;
	}

	@Override
	protected void setContentViewAndPreferencesResource() {
		addPreferencesFromResource(R.layout.preferences_mykoala);
		setContentView(R.layout.options_activity);
	}

	@Override
	protected void setEnabledLockScreenPreferences(boolean enabled) {
		checkBoxPreferenceGiveUp.setEnabled(enabled);
		checkBoxPreferenceTransparentBackground.setEnabled(enabled);
		listPreferenceLockToastLength.setEnabled(enabled);
		PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(this
				.getString(koala.core.R.string.lockscreen));

		if (enabled) {
			preferenceCategory.addPreference(checkBoxPreferenceGiveUp);
			preferenceCategory
					.addPreference(checkBoxPreferenceTransparentBackground);
			preferenceCategory.addPreference(listPreferenceLockToastLength);
		} else {
			preferenceCategory.removePreference(checkBoxPreferenceGiveUp);
			preferenceCategory
					.removePreference(checkBoxPreferenceTransparentBackground);
			preferenceCategory.removePreference(listPreferenceLockToastLength);
		}
	}

}
