package koala.my.achievements.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import koala.core.config.CoreKoalaApplication;
import koala.core.database.MaxedDictionaryArchiveDatabaseAdapter;
import koala.my.achievements.ProgressiveAchievement;
import koala.my.ru.R;

/**
 * Adapter class for the maxed dictionaries achievement. Adds a top row showing
 * the count of maxed dictionaries above the rows of
 * {@link ProgressiveAchievementAdapter}.
 */
public class MaxedDictionariesAchievementAdapter extends ProgressiveAchievementAdapter {

    /**
     * The maxedDictCount count.
     */
    private int maxedDictCount;

    /**
     * Constructor.
     *
     * @param context              the context.
     * @param progressiveAchievement The achievement.
     */
    public MaxedDictionariesAchievementAdapter(final Context context,
                                               final ProgressiveAchievement progressiveAchievement) {
        super(context, progressiveAchievement);

        // get the count of maxed dictionaries
        final MaxedDictionaryArchiveDatabaseAdapter maxedDictDBAdapter = new MaxedDictionaryArchiveDatabaseAdapter(
                context);
        // The database is opened and closed here just to read the count once; the banner shows
        // this snapshot for the adapter's lifetime.
        maxedDictDBAdapter.open();
        maxedDictCount = maxedDictDBAdapter.getMaxedDictCount();
        maxedDictDBAdapter.close();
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
        // Row 0 is the banner, so level rows are shifted by one before delegating.
        if (position == 0) {
            rowView = inflater.inflate(R.layout.achievement_list_top_row, null);
            final TextView textView = (TextView) rowView.findViewById(R.id.top_text);
            final String topText = CoreKoalaApplication.pluralResources.getQuantityString(
                    koala.core.R.plurals.achievements_maxed_dictionaries_adapter_top, maxedDictCount, maxedDictCount);
            textView.setText(topText);
        } else {
            rowView = super.getView(position - 1, convertView, parent);
        }
        return rowView;
    }
}
