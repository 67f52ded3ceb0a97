/*
 * Shows one radio button per supported app language and applies the one the user checks. onCreate
 * fills the radio group, which only the overridden setContentView() creates, so that method must
 * run first. A check maps the button's label back to a locale code. It applies and persists that
 * code, returns it to the caller, then relaunches the main screen and closes.
 */
package koala.core.optionsmenu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.config.CoreKoalaApplication;

public class AppLanguageSelector extends GeneralActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Maps the displayed language name to its locale code, e.g. the English label to "en".
	 */
	private HashMap<String, String> languageLocaleNames;
	private LinearLayout linearLayout;
	private RadioGroup radioGroup;
	private String languageName;
	private String locale;
	
	public final static String EXTRA_LOCALE_NAME = "extra_locale_name";
	public final static String EXTRA_LOCALE_CODE = "extra_locale_code";
	
	public static final int REQUEST_CODE_APP_RESTART = 207236;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prefers the language the user picked earlier, falling back to the device language code.
		String currentLanguage = customSharedPreference.getString("app_language_manual", 
				Locale.getDefault().getLanguage());
		languageLocaleNames = new HashMap<String, String>();
		languageLocaleNames.put(getString(R.string.lang_en), "en");
		languageLocaleNames.put(getString(R.string.lang_pl), "pl");
		
		int id = 0;
		ViewGroup.LayoutParams layoutParams = 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// HashMap iteration order is not fixed, so the order of the buttons is not guaranteed.
		for(Iterator<Map.Entry<String, String>> it = languageLocaleNames.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, String> pair = it.next();
			RadioButton radioButtonLang = new RadioButton(this);
			// Ids start at 0 and rise with each added button, so a button's id equals its child
			// index in radioGroup.
			radioButtonLang.setId(id++);
			radioButtonLang.setLayoutParams(layoutParams);
			radioButtonLang.setText(pair.getKey());
			radioButtonLang.setTextColor(Color.BLACK);
			radioGroup.addView(radioButtonLang);
			// Case-insensitive match, so a stored "EN" still checks the button whose code is "en".
			if(pair.getValue().equalsIgnoreCase(currentLanguage)) {
				radioButtonLang.setChecked(true);
			}
		}
		// Registered after the initial setChecked call, so preselecting the current language does
		// not fire onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId doubles as the child index because of how ids were assigned in onCreate.
		RadioButton radioButtonLang = (RadioButton) group.getChildAt(checkedId);
		languageName = (String) radioButtonLang.getText();
		locale = languageLocaleNames.get(languageName);
		
		CoreKoalaApplication.setLocale(this, locale);

		Intent payload = new Intent();
		payload.putExtra(EXTRA_LOCALE_NAME, languageName);
		payload.putExtra(EXTRA_LOCALE_CODE, locale);
		// Result code 1 carries both the chosen name and its locale code.
		setResult(1, payload);
		
		customSharedPreference.edit().putString("app_language_manual", locale).commit();
		
		Intent i = new Intent(getApplicationContext(), CoreKoalaApplication.mainScreen );
		// CLEAR_TOP removes activities above an existing main screen instance so it restarts with
		// the new locale.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	@Override
	protected void setContentView() {
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		radioGroup = new RadioGroup(this);
		radioGroup.setOrientation(RadioGroup.VERTICAL);
		radioGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		radioGroup.setPadding(0, 15, 0, 15);
		linearLayout.addView(radioGroup);
		
		setContentView(linearLayout);
	}
}
