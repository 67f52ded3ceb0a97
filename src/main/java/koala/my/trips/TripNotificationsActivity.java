/*
 * Shows the stored trip notifications in a list and opens a results dialog for the one that is
 * tapped. onCreate builds the header, the list and an adapter over a shared list, then starts
 * AsyncGetTripNotifications. That task clears the list, loads notifications from the database off
 * the main thread, and then shows the list, an empty state or an error toast. A tap marks the
 * notification read both in memory and through TripHelper before it shows TripResultsDialog.
 */
package koala.my.trips;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import koala.core.header.Header;
import koala.my.GeneralMyActivity;
import koala.my.header.MyHeaderStandard;
import koala.my.ru.R;

public class TripNotificationsActivity extends GeneralMyActivity {

	/**
	 * The adapter gets this same list object, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	List<TripNotification> notifications;
	private TripNotificationsAdapter tripNotificationsAdapter;
	ListView tripNotificationsListView;
	ViewFlipper listFlipper;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// header
		Header header = new MyHeaderStandard(R.layout.gamification_header);
		setHeader(header);
		header.initialize(this);
		header.showElement(this, 273);

		// look up the notification list views
		tripNotificationsListView = (ListView) findViewById(R.id.trip_notifications_listview);
		listFlipper = (ViewFlipper) findViewById(R.id.list_flipper);

		Resources res = getResources();
		Drawable listBackground = res
				.getDrawable(R.drawable.ranking_list_background);
		// mutate() gives this drawable its own state, so setting alpha 127 (about half of 255)
		// does not change other users of the same resource.
		listBackground.mutate().setAlpha(127);
		tripNotificationsListView.setBackgroundDrawable(listBackground);
		notifications = new ArrayList<TripNotification>();
		tripNotificationsAdapter = new TripNotificationsAdapter(this, notifications);
		tripNotificationsListView.setAdapter(tripNotificationsAdapter);

		tripNotificationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// While the tutorial runs, a tap also moves it one step forward and reruns the
				// focus handling with the current focus state.
				if (getTutorialManager() != null && getTutorialManager().isTutorialActive()) {
					getTutorialManager().nextStep();
					onWindowFocusChanged(hasWindowFocus());
				}
				// The position indexes the shared list, so it matches the adapter's order.
				TripNotification clickedNotification = notifications.get(position);
				// The in-memory flag is cleared and the list redrawn at once, while TripHelper
				// records the read state under the notification's localId.
				clickedNotification.setNew(false);
				tripNotificationsAdapter.notifyDataSetChanged();
				TripHelper.markNotificationAsRead(TripNotificationsActivity.this,
						clickedNotification.getLocalId());				
				TripResultsDialog dialog = new TripResultsDialog(clickedNotification);
				dialog.show();
			}
		});
		
		new AsyncGetTripNotifications().execute();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.trip_notifications_activity);
	}

	private class AsyncGetTripNotifications extends
	AsyncTask<Integer, Integer, List<TripNotification>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing first keeps a rerun from appending duplicates, and flipper child 1 stays
			// shown until onPostExecute.
			notifications.clear();
			tripNotificationsAdapter.notifyDataSetChanged();
			listFlipper.setDisplayedChild(1);
		}

		@Override
		protected List<TripNotification> doInBackground(
				Integer... params) {
			List<TripNotification> rankingInfo = TripHelper
					.getTripNotificationsFromDb(TripNotificationsActivity.this);
			return rankingInfo;
		}

		@Override
		protected void onPostExecute(List<TripNotification> result) {
			super.onPostExecute(result);

			// A null result shows the API error toast and leaves child 1 displayed; an empty list
			// shows child 2, and any other list shows child 0.
			if (result != null) {
				if (result.size() > 0) {
					listFlipper.setDisplayedChild(0);
				} else {
					listFlipper.setDisplayedChild(2);
				}
				notifications.addAll(result);
				tripNotificationsAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(TripNotificationsActivity.this,
						R.string.api_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
