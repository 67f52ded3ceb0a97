/*
 * Lists trips the user can sign up for in a two-tab layout. onCreate wires the header, swipe
 * runnables that move between tabs, the views, the two tabs, an adapter over a shared trips list
 * and a trip-button listener, then calls getServerData. getServerData starts two independent
 * background tasks: one fetches the sign-up counter into tripsCounter, the other refills the trips
 * list. A trip-button click needs tripsCounter; it opens a sign-up dialog whose variant depends on
 * how many trips were joined in the last 24 hours, and dismissing that dialog reloads both.
 */
package koala.my.trips;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import koala.core.header.Header;
import koala.my.GeneralMyActivity;
import koala.my.GestureHelper;
import koala.my.communication.trips.GetTripCounterResponse;
import koala.my.communication.trips.TripsCommunication;
import koala.my.header.MyHeaderStandard;
import koala.my.ru.R;
import koala.my.view.FlingableTabHost;

public class NewTripActivity extends GeneralMyActivity implements View.OnTouchListener {

    private GestureDetector gestures;
    private FlingableTabHost tabHost;
    /**
     * Overwritten by each addTab call, so it holds only the most recently added spec.
     */
    private TabHost.TabSpec tabSpec;
    private View yourTripEmpty, groupTripsEmpty;
    private ListView listViewYourTrip, listViewGroupTrips;
    /**
     * The same list instance the adapter holds; AsyncGetTrips clears and refills it in place so
     * the adapter keeps seeing it.
     */
    private List<Trip> trips;
    private TripAdapter yourTripAdapter;
    /**
     * Null until AsyncGetTripCounter succeeds; a failed reload leaves the previous value in place.
     */
    private GetTripCounterResponse tripsCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        R.layout rLayout = new R.layout();
        Header header = new MyHeaderStandard(rLayout.gamification_header);
        setHeader(header);
        header.initialize(this);
        header.showElement(this, 273);

        // The first runnable steps to the previous tab unless already on tab 0; the second steps
        // to the next tab while the current index is below tabHost.getChildCount() - 1.
        GestureHelper.initSwipeGestures(this,
        new Runnable() {

            @Override
            public void run() {
                if (tabHost.getCurrentTab() > 0)
                    tabHost.setCurrentTab(tabHost.getCurrentTab() - 1);
            }
        },
        new Runnable() {

            @Override
            public void run() {
                if (tabHost.getCurrentTab() < tabHost.getChildCount() - 1)
                    tabHost.setCurrentTab(tabHost.getCurrentTab() + 1);
            }
        });

        tabHost = (FlingableTabHost) findViewById(R.id.tabHost);
        listViewYourTrip = (ListView) findViewById(R.id.your_trip_listview);
        yourTripEmpty = findViewById(R.id.your_trip_empty);
        listViewGroupTrips = (ListView) findViewById(R.id.group_trips_listview);
        groupTripsEmpty = findViewById(R.id.group_trips_empty);

        // The group-trips list stays hidden with its empty view shown; nothing later in this class
        // changes either.
        listViewGroupTrips.setVisibility(View.GONE);
        groupTripsEmpty.setVisibility(View.VISIBLE);

        // setup() must run before addTab because the host is found by id rather than supplied by a
        // TabActivity.
        tabHost.setup();

        addTab(koala.core.R.string.your_trip, R.id.your_trip_root);
        addTab(koala.core.R.string.group_trips, R.id.group_trips_root);

        // Tab widget children 0 and 1 are the indicators added above, in that order, so they get
        // the left and right backgrounds.
        View tab = tabHost.getTabWidget().getChildAt(0);
        tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_left_tab));

        tab = tabHost.getTabWidget().getChildAt(1);
        tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_right_tab));

        trips = new ArrayList<Trip>();
        yourTripAdapter = new TripAdapter(this, trips);
        listViewYourTrip.setAdapter(yourTripAdapter);
        yourTripAdapter.setOnTripButtonClickedListener(new TripAdapter.OnTripButtonClickedListener() {
            @Override
            public void onTripButtonClicked(final Trip trip) {
                // Without a counter (none fetched yet, or every fetch failed) the click shows an
                // API error instead of a dialog.
                if (tripsCounter == null) {
                    Toast.makeText(NewTripActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                } else {
                    SignUpForTripDialog signUpForTripDialog = null;
                    // A count of 0 passes both flags false, 1 sets the third argument true, and
                    // any other value, 2 or more, sets the last argument true; each variant gets
                    // the trip id and next sign-up time.
                    switch (tripsCounter.getTripsJoinedInLast24h()) {
                        case 0:
                            signUpForTripDialog = new SignUpForTripDialog(NewTripActivity.this, trip.getId(), false, tripsCounter.getNextSignUpTime(), false);
                            break;
                        case 1:
                            signUpForTripDialog = new SignUpForTripDialog(NewTripActivity.this, trip.getId(), true, tripsCounter.getNextSignUpTime(), false);
                            break;
                        default:
                            signUpForTripDialog = new SignUpForTripDialog(NewTripActivity.this, trip.getId(), false, tripsCounter.getNextSignUpTime(), true);
                            break;
                    }
                    if (signUpForTripDialog != null) {
                        signUpForTripDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Reloads the counter and the list so the next click sees the
                                // updated join count.
                                getServerData();
                            }
                        });
                        signUpForTripDialog.show();
                    } else {
                        Toast.makeText(NewTripActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        getServerData();
    }

    /**
     * The two tasks finish in no fixed order, so for a moment the list may be fresh while the
     * counter is still the older value.
     */
    private void getServerData() {
        new AsyncGetTripCounter().execute();
        new AsyncGetTrips().execute();
    }

    @Override
    protected void setContentView() {
        R.layout rlayout = new R.layout();
        setContentView(rlayout.new_trip_activity);
    }

    // adds a tab to the tab host with a custom indicator view
    private void addTab(int stringId, int id) {
        // The name is used both as the tab tag and as the indicator label.
        String name = getResources().getString(stringId);
        tabSpec = tabHost.newTabSpec(name).setContent(id);

        // Create the view to show on the tab
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the tab widget as parent for layout parameters but not attached; addTab
        // attaches it through the spec.
        View indicator = inflater.inflate(koala.core.R.layout.tab_indicator, tabHost.getTabWidget(), false);

        TextView labelTextView = (TextView) indicator.findViewById(R.id.title);
        labelTextView.setText(name);

        // TextView.setTextSize(float) takes scaled pixels, so this is 20sp.
        labelTextView.setTextSize(20);

        indicator.setSoundEffectsEnabled(false);
        tabSpec.setIndicator(indicator);
        tabHost.addTab(tabSpec);
    }

    @Override
	public boolean onTouch(View view, MotionEvent event) {
        // The gesture detector gets the event first; only when it does not consume it does the
        // activity's own touch handling run.
        boolean result = gestures.onTouchEvent(event);
        if (!result) {
            result = super.onTouchEvent(event);
        }
        return result;
	}

    private class AsyncGetTripCounter extends AsyncTask<Integer, Integer, GetTripCounterResponse> {
        @Override
        protected GetTripCounterResponse doInBackground(Integer... params) {
            // Any exception leaves the result null, which onPostExecute reports with an API error
            // toast.
            GetTripCounterResponse getTripCounterResponse = null;
            try {
                getTripCounterResponse = TripsCommunication.getTripCounter(NewTripActivity.this);
            } catch (Exception e) {
            }
            return getTripCounterResponse;
        }

        @Override
        protected void onPostExecute(GetTripCounterResponse result) {
            super.onPostExecute(result);
            if (result != null) {
                tripsCounter = result;
            } else {
                Toast.makeText(NewTripActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AsyncGetTrips extends AsyncTask<Integer, Integer, List<Trip>> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch: hides the list, shows the empty view and
            // clears the shared list so stale trips are not shown.
            listViewYourTrip.setVisibility(View.GONE);
            yourTripEmpty.setVisibility(View.VISIBLE);
            trips.clear();
            yourTripAdapter.notifyDataSetChanged();
            super.onPreExecute();
        }

        @Override
        protected List<Trip> doInBackground(Integer... params) {
            List<Trip> trips = null;
            try {
                trips = TripsCommunication.getTrips(NewTripActivity.this);
            } catch (Exception e) {
            }
            return trips;
        }

        @Override
        protected void onPostExecute(List<Trip> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Qualified to reach the activity's list that the adapter holds.
                NewTripActivity.this.trips.addAll(result);
                yourTripAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(NewTripActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            // Runs on success and failure alike; after a failure the visible list is empty.
            listViewYourTrip.setVisibility(View.VISIBLE);
            yourTripEmpty.setVisibility(View.GONE);
        }
    }
}
