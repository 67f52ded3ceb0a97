/*
 * Shows the stars achievement's levels under a banner row at position 0. The banner shows the star
 * total from `Koala.getInstance().getStars()`, taken once when the adapter is built. The remaining
 * rows are drawn by `ProgressiveAchievementAdapter` with positions shifted down by one.
 */
package koala.my.achievements.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import koala.core.config.CoreKoalaApplication;
import koala.my.Koala;
import koala.my.achievements.ProgressiveAchievement;
import koala.my.ru.R;

/**
 * Adapter for the stars achievement.
 */
public class StarsAchievementAdapter extends ProgressiveAchievementAdapter {

    /**
     * A snapshot taken in the constructor. Stars earned later appear only after a new adapter is
     * created.
     */
    private int stars;

    /**
     * Constructor.
     *
     * @param activity             the activity.
     * @param progressiveAchievement The achievement.
     */
    public StarsAchievementAdapter(final Context activity, final ProgressiveAchievement progressiveAchievement) {
        super(activity, progressiveAchievement);
        stars = Koala.getInstance().getStars();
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
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView;
        // Position 0 is always the banner, inflated fresh each call without `convertView`.
        if (position == 0) {
            rowView = inflater.inflate(R.layout.achievement_list_top_row, null);
            final TextView textView = (TextView) rowView.findViewById(R.id.top_text);
            // The total both selects the plural form and is inserted. For example, 12 stars gives
            // the plural text with "12".
            final String topText = CoreKoalaApplication.pluralResources.getQuantityString(
                    koala.core.R.plurals.achievements_stars_adapter_top, stars, stars);
            textView.setText(topText);
        } else {
            // Subtracting one maps list positions 1 to n onto levels 0 to n−1 in the base class.
            rowView = super.getView(position - 1, convertView, parent);
        }
        return rowView;
    }
}
