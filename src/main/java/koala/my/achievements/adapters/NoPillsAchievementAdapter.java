package koala.my.achievements.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import koala.my.achievements.ProgressiveAchievement;
import koala.my.ru.R;

/**
 * Adapter class for the no pills achievement. This adapter updates itself
 * every second.
 */
public class NoPillsAchievementAdapter extends ProgressiveAchievementAdapter {

    private Handler handler = new Handler();
    private final String withoutPill;
    private int observerCount;

    /**
     * Constructor.
     *
     * @param context              the context.
     * @param progressiveAchievement The achievement.
     */
    public NoPillsAchievementAdapter(final Context context, final ProgressiveAchievement progressiveAchievement) {
        super(context, progressiveAchievement);
        // Starts a refresh loop that reposts itself every second; it stops when the last observer
        // unregisters or the screen finishes, and starts again when an observer registers.
        handler.post(updateListRunnable);
        withoutPill = context.getString(koala.core.R.string.without_pill);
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
        if (position == 0) {

            rowView = inflater.inflate(R.layout.achievement_list_top_row, null);
            final TextView textViewTimer = (TextView) rowView.findViewById(R.id.top_text);
            // Relies on this achievement's current value being a Long of milliseconds; any other
            // Number type throws a ClassCastException.
            final Long healthyTimeMillis = (Long) progressiveAchievement.getCurrentLevelValue();

            // calculate days, hours, minutes, seconds
            final int healthyDays = (int) ((healthyTimeMillis / (1000 * 60 * 60 * 24)) % 365);
            // Days wrap at 365, so 400 days show as 35 d. An example value of 90061000 ms gives 1
            // d 1 h 1 m 1 s.
            final int healthyHours = (int) ((healthyTimeMillis / (1000 * 60 * 60)) % 24);
            final int healthyMinutes = (int) ((healthyTimeMillis / (1000 * 60)) % 60);
            final int healthySeconds = (int) (healthyTimeMillis / (1000)) % 60;
            final String timerString = String.format("%d d %d h %d m %d s", healthyDays, healthyHours, healthyMinutes,
                    healthySeconds);
            textViewTimer.setText(withoutPill + ": " + timerString);
        } else {
            rowView = super.getView(position - 1, convertView, parent);
        }
        return rowView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        handler.removeCallbacks(updateListRunnable);
        handler.post(updateListRunnable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (--observerCount <= 0) {
            observerCount = 0;
            handler.removeCallbacks(updateListRunnable);
        }
    }

    /**
     * This method makes this adapter update itself once per second (a timer
     * covering the current healthy time is visible on the first row).
     */
    private Runnable updateListRunnable = new Runnable() {
        @Override
        public void run() {
            // A page the pager never attached keeps its observer, so the loop also ends with its
            // screen.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // Redraws every row so the banner timer advances; each row is inflated again on each
            // refresh.
            notifyDataSetChanged();
            // call itself once per second
            handler.postDelayed(this, 1000);
        }
    };
}
