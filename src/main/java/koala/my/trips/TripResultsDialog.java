/*
 * Shows the outcome of one trip notification as a dialog: a message naming the destination, a
 * ranking list filled from the notification's users, and an action button. A win offers the album
 * and a loss offers a new trip. The won flag set in the constructor later decides which activity
 * the button opens.
 */
package koala.my.trips;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import koala.my.dialog.MyDialog;
import koala.my.ranking.RankingAdapter;
import koala.my.ru.R;
import koala.my.view.CustomImageButton;

public class TripResultsDialog extends MyDialog implements View.OnClickListener {

	
	private ListView listViewRanking;
	private final boolean won;

	public TripResultsDialog(TripNotification tripNotif) {

		super(R.layout.trip_results_dialog);

		TextView btnTextView;
		Resources res = null;
		String topMessageString = "";		
		
		// This is computed once and kept final, so onClick opens the same target that the texts
		// offered.
		won = tripNotif.getType() == TripNotification.Type.WON;

		listViewRanking = (ListView) findViewById(R.id.ranking_listview);
		findViewById(R.id.exit_button).setOnClickListener(this);
		
		TextView topMessageText = (TextView) findViewById(R.id.topMessage);
		View buttonView = findViewById(R.id.button);
		CustomImageButton button = new CustomImageButton(buttonView);
		if (won) {

			res = getContext().getResources();
			topMessageString = res.getString(koala.core.R.string.trip_won_message, tripNotif.getTripDestination());			
			btnTextView = button.getButtonText();
			btnTextView.setText(koala.core.R.string.see_your_new_picture);

		} else {
			res = getContext().getResources();
			topMessageString = res.getString(koala.core.R.string.trip_lost_message, tripNotif.getTripDestination());
			btnTextView = button.getButtonText();
			btnTextView.setText(koala.core.R.string.try_again);
		}
		
		topMessageText.setText(topMessageString);
		// The button's root layout and the exit button both send clicks to onClick, which chooses
		// the action by view id.
		button.getRootLayout().setOnClickListener(this);

		Context context = this.getContext();
		RankingAdapter rankingAdapter = new RankingAdapter(context, listViewRanking);

		// Fill ranking
		rankingAdapter.setShowExpText(true);
		// Expiry text is turned on before the users are added, and loading is cleared once the
		// values are in, before the adapter is attached.
		rankingAdapter.addValues(tripNotif.getUsersInRanking());
		rankingAdapter.setLoading(false);

		listViewRanking.setAdapter(rankingAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			Intent intent;
			if(won) {
				intent = new Intent(getContext(), AlbumActivity.class);
			} else {
				intent = new Intent(getContext(), NewTripActivity.class);
			}
			// REORDER_TO_FRONT brings an existing instance of the target forward instead of
			// stacking another. NEW_TASK is the flag Android requires when the starting context is
			// not an Activity. The dialog closes afterwards.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			dismiss();
			break;
		case R.id.exit_button:
			dismiss();
			break;
		}
	}
	
}
