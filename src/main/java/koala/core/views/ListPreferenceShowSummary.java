package koala.core.views;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Extended {@link ListPreference} View which correctly displays summary of currently set option.
 */
public class ListPreferenceShowSummary extends ListPreference {

    public ListPreferenceShowSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListPreferenceShowSummary(Context context) {
        super(context);
        init();
    }

    private void init() {

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object option) {
                // set a new option
                preference.getSharedPreferences().edit().putString("TranslateDirection", option.toString()).commit();
                // get the new tr direction
                final int translateDirection = Integer.parseInt(preference.getSharedPreferences().getString("TranslateDirection", "0"));
                // We are going to use only get list entrise array int totalt strings to get proper mode string
                Log.i("ListPreferenceShowSummary", "&&Wybrałem opcje: " + option + "tr:" + translateDirection);
                // The chosen value is used as an index into the entries, so values must be "0",
                // "1", ... in entry order; value "1" shows the second entry.
                setSummary(getEntries()[translateDirection]);
                setValueIndex(translateDirection);
                if (translateDirection != Integer.parseInt((String) option))
                    preference.getSharedPreferences().edit().putInt("flashCardsLastPosition", 0).commit();

                // Returning true lets ListPreference store the value under its own key as well.
                return true;
            }
        });
    }

    @Override
    public CharSequence getSummary() {
        // Always shows the selected entry's label, or null when the value matches none.
        return super.getEntry();
    }

}
