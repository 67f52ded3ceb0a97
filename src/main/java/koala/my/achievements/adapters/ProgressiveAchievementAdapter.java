/*
 * Lists each level of a `ProgressiveAchievement` as one row, taking the count and text from the
 * achievement rather than the `ArrayAdapter`'s own list. A row shows the level text and the
 * achieved icon, which is hidden but still takes space for unreached levels. When prizes exist, it
 * also shows the prize amount and icon. When `firstDisplay` is set, the newest unlocked level's
 * icon fades in once, and the flag is then cleared. Subclasses add a banner by overriding
 * `getCount` and `getView` and calling up with the position minus one.
 */
package koala.my.achievements.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import koala.my.achievements.ProgressiveAchievement;
import koala.my.ru.R;

/**
 * Base adapter class for all achievements. To achieve variations in message,
 * override {@link #getView(int, View, ViewGroup)} method.
 */
public class ProgressiveAchievementAdapter extends ArrayAdapter<String> {

    /**
     * Drawable alpha on the 0–255 scale, so 150 is a little over half opaque.
     */
    private final int BACKGROUND_ALPHA = 150;

    protected final Context context;

    protected final ProgressiveAchievement progressiveAchievement;

    /**
     * Layout inflater.
     */
    protected LayoutInflater inflater;

    /**
     * False unless a caller sets it, in which case no fade-in runs. It is cleared after the first
     * animation, so at most one row animates per setting.
     */
    private boolean firstDisplay = false;

    /**
     * Constructor.
     *
     * @param context              the context.
     * @param progressiveAchievement The achievement.
     */
    public ProgressiveAchievementAdapter(final Context context, final ProgressiveAchievement progressiveAchievement) {
        // The row layout id is passed to `ArrayAdapter`, but `getView` inflates rows itself and
        // never uses the adapter's string list.
        super(context, R.layout.achievements_list_row);
        this.context = context;
        this.progressiveAchievement = progressiveAchievement;

        // view inflater
        inflater = LayoutInflater.from(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // Taken from the achievement's number of levels, so the list of strings held by
        // `ArrayAdapter` plays no part.
        return this.progressiveAchievement.getLevelCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // inflate view
        final View rowView = inflater.inflate(R.layout.achievements_list_row, null);

        final TextView textView = (TextView) rowView.findViewById(R.id.achievement_text);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.achievement_icon);

        // True for every level up to the unlocked one. While the achievement is locked (-1), no
        // row shows the icon.
        if (progressiveAchievement.isLevelAchieved(position)) {
            // For example, with unlocked level 2 and `firstDisplay` true, row 2 starts a 2000 ms
            // fade-in and clears the flag. Rows 0 and 1 only become visible.
            if (isFirstDisplay() && progressiveAchievement.isNewestLevel(position)) {
                final Context context = this.context;
                final Animation imageAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                imageAnimation.setDuration(2000);
                imageView.startAnimation(imageAnimation);
                setFirstDisplay(false);
            }
            imageView.setVisibility(ImageView.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so texts stay aligned between
            // rows.
            imageView.setVisibility(ImageView.INVISIBLE);
        }
        // show the prize, if any
        if (progressiveAchievement.getLevelPrize() != null) {
            final TextView prizeTextView = (TextView) rowView.findViewById(R.id.prize_text);
            final ImageView iconView = (ImageView) rowView.findViewById(R.id.prize_icon);
            iconView.setVisibility(ImageView.VISIBLE);
            prizeTextView.setVisibility(TextView.VISIBLE);
            // Needs `position` to be within the prize array, which is assumed to have one entry
            // per level.
            prizeTextView.setText(Integer.toString(progressiveAchievement.getLevelPrize()[position]));
            // show coin icon for last element
            if (position == progressiveAchievement.getLevelCount() - 1) {
                iconView.setImageResource(R.drawable.koala_coin);
            }
        }

        // Level texts are generated on the first call and cached in the achievement.
        textView.setText(this.progressiveAchievement.getLevelString(this.context, position));

        final Resources resources = this.context.getResources();
        final Drawable d = resources.getDrawable(R.drawable.ranking_element_background);
        d.setAlpha(BACKGROUND_ALPHA);

        // Even positions (0, 2, 4) get the tinted background. Under a banner subclass, these are
        // list positions 1, 3, 5.
        if (position % 2 == 0) {
            rowView.setBackgroundDrawable(d);
        }

        // return the row view
        return rowView;
    }

    /**
     * @return the firstDisplay
     */
    public boolean isFirstDisplay() {
        return firstDisplay;
    }

    /**
     * @param firstDisplay the firstDisplay to set
     */
    public void setFirstDisplay(final boolean firstDisplay) {
        this.firstDisplay = firstDisplay;
    }
}
