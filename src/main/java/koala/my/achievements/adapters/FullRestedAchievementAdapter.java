/*
 * Shows the full-rested achievement's levels under a banner row at position 0. The banner reports
 * the count stored in the default shared preferences key "achive_fullsleep". Other rows go to
 * `ProgressiveAchievementAdapter` with the position reduced by one.
 */
package koala.my.achievements.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import koala.core.config.CoreKoalaApplication;
import koala.my.achievements.ProgressiveAchievement;
import koala.my.ru.R;

/**
 * Adapter class for the full-rested achievement.
 */
public class FullRestedAchievementAdapter extends ProgressiveAchievementAdapter {

    /**
     * Loaded once in the constructor, defaulting to 0. Later preference changes show up only in a
     * newly created adapter.
     */
    private int times;

    /**
     * Constructor.
     *
     * @param activity             the activity.
     * @param progressiveAchievement The achievement.
     */
    public FullRestedAchievementAdapter(Context activity, final ProgressiveAchievement progressiveAchievement) {
        super(activity, progressiveAchievement);
        times = PreferenceManager.getDefaultSharedPreferences(activity).getInt(
                "achive_fullsleep", 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // +1 for top banner
        return super.getCount() + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // The banner row is inflated fresh on every call and ignores `convertView`.
        if (position == 0) {
            rowView = inflater.inflate(R.layout.achievement_list_top_row, null);
            TextView textView = (TextView) rowView.findViewById(R.id.top_text);
            // The count selects the plural form and also fills its placeholder. For example, 1
            // gives the singular text containing "1".
            String topText = CoreKoalaApplication.pluralResources.getQuantityString(
                    koala.core.R.plurals.achievement_maxed_sleep_text, times, times);
            textView.setText(topText);
        } else {
            // The one-row shift keeps the level index in line with the achievement's arrays.
            // Without it, the last level would be skipped and level 0 shown twice.
            rowView = super.getView(position - 1, convertView, parent);
        }
        return rowView;
    }
}
