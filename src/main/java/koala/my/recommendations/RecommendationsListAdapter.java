/*
 * ListView adapter that shows each Recommendation as a row with its user id, coins and a readable
 * date. New rows are inflated and their TextViews kept in a ViewHolder stored as the row's tag;
 * recycled rows reuse that holder, and every call fills all three fields.
 */
package koala.my.recommendations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import koala.core.statistic.TimeTracker;
import koala.my.ru.R;

public class RecommendationsListAdapter extends ArrayAdapter<Recommendation> {
    /**
     * Stores the application context, used only to get the layout inflater.
     */
    private Context context;
    /**
     * The same list given to the superclass, so getView reads the items the adapter counts.
     */
    private ArrayList<Recommendation> recommendationsList = null;
    static class ViewHolder {
        public TextView textViewId;
        public TextView textViewCoinsReceived;
        public TextView textViewDate;
    }
    public RecommendationsListAdapter(Context context, ArrayList<Recommendation> recommendationsList) {
        super(context, R.layout.recommendations_list_row, recommendationsList);
        this.context = context.getApplicationContext();
        this. recommendationsList = recommendationsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recommendation recommendation = recommendationsList.get(position);
        View rowView = convertView;

        ViewHolder holder;
        // A null convertView means no row to recycle, so a new one is inflated and its holder
        // built once.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.recommendations_list_row, null, true);

            holder = new ViewHolder();
            holder.textViewId = (TextView) rowView.findViewById(R.id.user_id_view);
            holder.textViewCoinsReceived = (TextView) rowView.findViewById(R.id.coins_count_view);
            holder.textViewDate = (TextView) rowView.findViewById(R.id.date_view);
            rowView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so no findViewById calls are repeated.
            holder = (ViewHolder) rowView.getTag();
        }
        holder.textViewId.setText(Integer.toString(recommendation.getUserId()));
        holder.textViewCoinsReceived.setText(Integer.toString(recommendation.getCoinsReceived()));
        // getDate is passed as stored to TimeTracker for formatting.
        holder.textViewDate.setText(TimeTracker.convertTimeToReadableDate(recommendation.getDate()));

        return rowView;
    }
}
