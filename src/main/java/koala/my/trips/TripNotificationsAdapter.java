/*
 * Binds each TripNotification in a shared list to a row view and reuses rows through a ViewHolder
 * stored in the view's tag. The list belongs to the caller, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package koala.my.trips;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import koala.my.ru.R;

public class TripNotificationsAdapter extends BaseAdapter {

	/**
	 * The list is not copied, and TripNotificationsActivity fills and clears it in place.
	 */
	private List<TripNotification> elements;
	private LayoutInflater inflater;
	private Resources resources;

	public TripNotificationsAdapter(Context context, List<TripNotification> elements) {
		this.elements = elements;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public TripNotification getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is refreshed.
		return position;
	}

	/**
	 * ViewHolder class that caches the references to each component of a
	 * notification row, so they are not looked up again for recycled views.
	 */
	static class ViewHolder {
		View button;
		TextView bottomText;
		TextView topLeftText1;
		TextView topLeftText2;
		TextView TopRightText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// This is fetched before the recycle check because both branches then rebind every field
		// below.
		final TripNotification tripNotification = elements.get(position);

		if (convertView == null) {
			// Only a freshly inflated row looks up its child views, and a recycled row reuses the
			// holder stored with setTag.
			convertView = inflater.inflate(
					R.layout.trip_notification_list_row, null);

			holder = new ViewHolder();

			holder.button = convertView.findViewById(R.id.button);

			// The text views are searched inside the button view, not in the whole row.
			holder.bottomText = (TextView) holder.button
					.findViewById(R.id.bottom_text);
			holder.topLeftText1 = (TextView) holder.button
					.findViewById(R.id.topLeftText1);
			holder.topLeftText2 = (TextView) holder.button
					.findViewById(R.id.topLeftText2);
			holder.TopRightText = (TextView) holder.button
					.findViewById(R.id.topRightText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        holder.bottomText.setText(tripNotification.getTitleString(resources));
        holder.topLeftText1.setText(tripNotification.getTripDestination());
        holder.topLeftText2.setText(tripNotification.getTripLevel());
        holder.TopRightText.setText(tripNotification.getUsersInRanking().size()+"/"
        		+tripNotification.getUsersInRanking().size());
		// Only unread notifications get an enabled button, and setting this on every bind also
		// resets recycled rows.
		holder.button.setEnabled(tripNotification.isNew());

		return convertView;
	}
}
