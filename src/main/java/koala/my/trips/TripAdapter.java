/*
 * Feeds a ListView of trips that shows a header row at position 0 followed by one row per Trip, so
 * every position above zero maps to list index position - 1. Rows are recycled through a
 * ViewHolder kept in the view tag and bound from each Trip's destination, difficulty, participant
 * counts, friend count and status. Only SIGN_UP rows get an active button. Its tag stores the list
 * position, and one shared click listener turns that back into a Trip and passes it to the
 * OnTripButtonClickedListener.
 */
package koala.my.trips;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.List;

import koala.my.ru.R;

public class TripAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The backing list is held by reference, so the adapter sees later changes to it; the header
     * row is not part of it.
     */
    private List<Trip> elemets;
    private final Context context;
    private View.OnClickListener onButtonClickListener;
    private OnTripButtonClickedListener onTripButtonClickedListener;
    private Resources resources;

    /**
     * Callback that receives the Trip whose sign-up button was pressed.
     */
    interface OnTripButtonClickedListener {
        public void onTripButtonClicked(Trip trip);
    }

    public TripAdapter(Context context, List<Trip> elements) {
        this.context = context;
        this.elemets = elements;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        // One listener instance serves every row button, and the row is identified through the
        // Integer tag set in setStatusTextButton.
        onButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTripButtonClick((Integer) v.getTag());
            }
        };
    }

    protected void onTripButtonClick(int positon) {
        // The tag holds the list position, which counts the header, so position 3 reads element 2.
        Trip clickedTrip = elemets.get(positon - 1);
        onTripButtonClickedListener.onTripButtonClicked(clickedTrip);
    }

    @Override
    public int getCount() {
        // One more than the element count, for the header row.
        return elemets.size() + 1;
    }

    @Override
    public Trip getItem(int position) {
        // The header position has no Trip and returns null.
        return position == 0 ? null : elemets.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tripRowView;
        if (position == 0) {
            // The header is inflated fresh each time and never reuses convertView. Because it
            // carries no tag, populateTripListRow will not reuse it as a trip row.
            tripRowView = inflater.inflate(R.layout.trip_listview_header, null);
        } else {
            tripRowView = populateTripListRow(position, convertView);
        }
        return tripRowView;
    }

    public View populateTripListRow(int position, View convertView) {
        Trip trip = elemets.get(position - 1);
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null || convertView.getTag() == null) {
            // A view with no tag is either new or the header, so a fresh row layout is inflated
            // instead of reusing it.
            convertView = inflater.inflate(R.layout.trip_listview_row, null);
            // Creates a ViewHolder and store references to the child views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.tripStatusFlipper = (ViewFlipper) convertView.findViewById(R.id.trip_status_flipper);
            holder.tripStatusText = (TextView) convertView.findViewById(R.id.trip_status_text);
            holder.tripDestination = (TextView) convertView.findViewById(R.id.trip_destination_name);
            holder.tripDifficulty = (TextView) convertView.findViewById(R.id.trip_difficulty);
            holder.tripParticipants = (TextView) convertView.findViewById(R.id.trip_participants);
            holder.tripFriends = (TextView) convertView.findViewById(R.id.trip_friends);
            holder.tripButton = (RelativeLayout) convertView.findViewById(R.id.trip_button);
            // The button text view is looked up inside the button layout rather than in the whole
            // row.
            holder.tripButtonText = (TextView) holder.tripButton.findViewById(R.id.upgradeButtonText);
            holder.tripParticipantsLayout = (ViewGroup) convertView.findViewById(R.id.trip_participants_layout);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // A null element skips all binding and only shows an error toast.
        if (trip != null) {
            // Bind the data efficiently with the holder.
            holder.tripDestination.setText(trip.getDestination());
            holder.tripDifficulty.setText(trip.getDifficulty());
            holder.tripParticipants.setText(createParticipantsText(trip));
            setFriendsTextView(trip, holder);
            // The position is passed through so a sign-up button can carry it as its tag.
            setStatusTextButton(holder, trip, position);
        } else {
            // pokaz blad
            Toast.makeText(context, R.string.error_occured, Toast.LENGTH_SHORT).show();
        }
        return convertView;
    }

    private void setFriendsTextView(Trip trip, ViewHolder holder) {
        // INVISIBLE rather than GONE keeps the space of the friends line, so rows with and without
        // friends share one layout.
        if (trip.getFriendCount() > 0) {
            holder.tripFriends.setVisibility(View.VISIBLE);
            holder.tripFriends.setText(createFriendsText(trip));
        } else {
            holder.tripFriends.setVisibility(View.INVISIBLE);
        }
    }

    private String createParticipantsText(Trip trip) {
        // Plain current/max text; for example, 7 current of 10 max gives "7/10".
        String participants = trip.getCurrentParticipantCount() + "/"
                + trip.getMaxParticipantCount();
        return participants;
    }

    private String createFriendsText(Trip trip) {
        // The friend count both picks the plural form and fills the format argument.
        return resources.getQuantityString(koala.core.R.plurals.friends, trip.getFriendCount(),
                trip.getFriendCount());
    }

    /**
     * Flipper child 0 shows the sign-up button and child 1 shows the status text. ALREADY_VISITED
     * hides the participants block, while WAITING_FOR_RESULTS keeps it. Only SIGN_UP enables the
     * button and sets its tag and listener; other statuses leave those untouched.
     */
    private void setStatusTextButton(ViewHolder holder, Trip trip, int position) {
        holder.tripButton.setVisibility(View.VISIBLE);
        switch (trip.getStatus()) {
            case SIGN_UP:
                holder.tripStatusFlipper.setDisplayedChild(0);
                holder.tripParticipantsLayout.setVisibility(View.VISIBLE);
                holder.tripButton.setEnabled(true);
                holder.tripButton.setTag(position);
                holder.tripButton.setOnClickListener(onButtonClickListener);
                holder.tripButtonText.setText(trip.getStatusText(resources));
                break;
            case ALREADY_VISITED:
                holder.tripParticipantsLayout.setVisibility(View.GONE);
                holder.tripStatusFlipper.setDisplayedChild(1);
                holder.tripStatusText.setText(trip.getStatusText(resources));
                break;
            case WAITING_FOR_RESULTS:
                holder.tripParticipantsLayout.setVisibility(View.VISIBLE);
                holder.tripStatusFlipper.setDisplayedChild(1);
                holder.tripStatusText.setText(trip.getStatusText(resources));
                break;
            default:
                break;
        }
    }

    /**
     * Caches a row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    static class ViewHolder {
        public TextView tripStatusText;
        public TextView tripDestination;
        public TextView tripDifficulty;
        public TextView tripParticipants;
        public TextView tripFriends;
        public TextView tripButtonText;
        public RelativeLayout tripButton;
        public ViewGroup tripParticipantsLayout;
        public ViewFlipper tripStatusFlipper;
    }

    /**
     * Must be set before any sign-up button is pressed, because onTripButtonClick calls the
     * listener without checking for null.
     */
    public void setOnTripButtonClickedListener(
            OnTripButtonClickedListener onTripButtonClickedListener) {
        this.onTripButtonClickedListener = onTripButtonClickedListener;
    }
}
