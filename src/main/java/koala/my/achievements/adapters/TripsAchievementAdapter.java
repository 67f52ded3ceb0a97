/*
 * Puts a summary header above a progressive achievement list, showing in a plural-aware sentence
 * how many trips the trip album database holds. The count is read once, in the constructor. Every
 * position after the header is shifted back by one and drawn by the parent adapter.
 */
package koala.my.achievements.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import koala.core.config.CoreKoalaApplication;
import koala.core.plurals.PluralResources;
import koala.my.achievements.ProgressiveAchievement;
import koala.my.database.TripAlbumDatabaseAdapter;
import koala.my.ru.R;

public class TripsAchievementAdapter extends ProgressiveAchievementAdapter {

	/**
	 * Row count of fetchAll at construction time; trips added later are not counted until a new
	 * adapter is built.
	 */
	private int times;
	public TripsAchievementAdapter(Context context,
			ProgressiveAchievement progressiveAchievement) {
		super(context, progressiveAchievement);
		TripAlbumDatabaseAdapter database = new TripAlbumDatabaseAdapter(context);
    	database.open();
    	Cursor cursor = database.fetchAll();
    	times = cursor.getCount();
    	cursor.close();
	    database.close();
	}

	@Override
	public int getCount() {
		// One extra row for the header.
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if(position == 0){
			LayoutInflater inflater = this.inflater;
			v = inflater.inflate(R.layout.achievement_list_top_row, null);
			TextView textViewTopText = (TextView) v.findViewById(R.id.top_text);
			PluralResources pluralResources = CoreKoalaApplication.pluralResources;
			String topText = pluralResources.getQuantityString(koala.core.R.plurals.achievements_trips_adapter_top, times, times);
			textViewTopText.setText(topText);
		}else
			v = super.getView(position-1, convertView, parent);
		return v;
	}
}
