/*
 * Shows a trip album one entry at a time. onCreate sets up the header, swipe gestures and views,
 * then starts a background loader that reads album entries from the local database. For each entry
 * the loader refreshes its friend and user counts from the server, writes the entry back, and
 * attaches an image from AlbumImageCache. When loading finishes on the UI thread, the entries go
 * into albumEntries, the navigation bar counter is set to 1..size and the first entry is shown.
 * Swipes and navigation bar callbacks both end in setAlbumView with the bar's 1-based position.
 */
package koala.my.trips;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.util.List;

import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.header.Header;
import koala.my.GeneralMyActivity;
import koala.my.GestureHelper;
import koala.my.communication.trips.GetTripInfoResponse;
import koala.my.communication.trips.TripsCommunication;
import koala.my.database.TripAlbumDatabaseAdapter;
import koala.my.header.MyHeaderStandard;
import koala.my.ru.R;
import koala.my.view.AlbumNavigationBar;
import koala.my.view.OnNavigationBarActionListener;

public class AlbumActivity extends GeneralMyActivity implements OnNavigationBarActionListener {

    /**
     * Built from the two swipe runnables in onCreate; every touch event the activity receives is
     * handed to it.
     */
    private GestureDetector gestures;
    private TextView tripName;
    private ImageView tripImage;
    private AlbumNavigationBar navigationBar;
    /**
     * Null until the background loader completes; setAlbumView does nothing while it is null.
     */
    private List<AlbumEntry> albumEntries;
    private ViewFlipper albumLoadingFlipper;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        R.layout rLayout = new R.layout();
        Header header = new MyHeaderStandard(rLayout.gamification_header);
        setHeader(header);
        header.initialize(this);
        header.showElement(this, 273);

        // The first runnable moves forward and the second moves back; each moves the navigation
        // bar first and then displays the bar's new current position, so the counter and the shown
        // entry stay in step.
        gestures = GestureHelper.initSwipeGestures(this,
        new Runnable() {

            @Override
            public void run() {  //next
                navigationBar.next();
                setAlbumView(navigationBar.getCurrentPosition());
            }
        },
        new Runnable() {

            @Override
            public void run() {  //previous
                navigationBar.previous();
                setAlbumView(navigationBar.getCurrentPosition());
            }
        });

        R.id id = new R.id();
        tripName = (TextView) findViewById(id.trip_name);
        tripImage = (ImageView) findViewById(id.trip_image);
        navigationBar = (AlbumNavigationBar) findViewById(id.navigation_bar);
        navigationBar.setOnNavigationBarActionListener(this);
        albumLoadingFlipper = (ViewFlipper) findViewById(id.album_loading_flipper);
        // Started last because its onPostExecute uses the views and navigation bar found above.
        new AsyncAlbumDataLoader().execute();
    }

    private void initialize() {
        // A missing or empty album shows a toast and finishes the activity.
        if (albumEntries == null || albumEntries.size() < 1) {
            Toast.makeText(this, koala.core.R.string.empty_album, Toast.LENGTH_LONG).show();
            finish();
        }
        // The counter runs from 1 to the entry count, matching the 1-based positions setAlbumView
        // expects.
        navigationBar.initializeCounter(1, albumEntries.size());
        setAlbumView(navigationBar.getCurrentPosition());
    }

    /**
     * Positions are 1-based: with three entries, position 3 reads index 2. Positions above the
     * entry count are ignored.
     */
    private void setAlbumView(int position) {
        if (albumEntries != null && position <= albumEntries.size()) {
            AlbumEntry albumEntry = albumEntries.get(position - 1);
            tripName.setText(albumEntry.getName());
            tripImage.setImageDrawable(albumEntry.getImageDrawable());
        }
    }

    @Override
    protected void setContentView() {
        R.layout rlayout = new R.layout();
        setContentView(rlayout.trip_album_activity);
    }

    @Override
    public void onNextClicked(int oldPosition, int newPosition) {
        // Each navigation bar action just displays the new position the bar reports.
        setAlbumView(newPosition);
    }

    @Override
    public void onPreviousClicked(int oldPosition, int newPosition) {
        setAlbumView(newPosition);
    }

    @Override
    public void onToStartClicked(int oldPosition, int newPosition) {
        setAlbumView(newPosition);
    }

    @Override
    public void onToEndClicked(int oldPosition, int newPosition) {
        setAlbumView(newPosition);
    }

    private class AsyncAlbumDataLoader extends AsyncTask<Integer, Integer, List<AlbumEntry>> {
        @Override
        protected List<AlbumEntry> doInBackground(Integer... params) {
            TripAlbumDatabaseAdapter albumDatabaseAdapter = new TripAlbumDatabaseAdapter(AlbumActivity.this);
            // The adapter is opened before it is read from or written to below.
            albumDatabaseAdapter.open();
            List<AlbumEntry> album = albumDatabaseAdapter.getAlbum();
            // Declared outside the try so the generic catch can include the response in its
            // report.
            GetTripInfoResponse getTripInfoResponse = null;
            // A failure for one entry is reported and the loop moves on; the image is attached
            // whether or not the server call succeeded.
            for (AlbumEntry albumEntry : album) {
                try {
                    getTripInfoResponse = TripsCommunication.getTripInfo(AlbumActivity.this, albumEntry.getTripId());
                    //TODO: Make sure the following data is compatible with setFriendsCount
                    albumEntry.setFriendsCount(getTripInfoResponse.getFriendsWinnersCount());
                    albumEntry.setUsersCount(getTripInfoResponse.getWinnersCount());
                    albumDatabaseAdapter.addOrUpdateAlbumEntry(albumEntry);
                } catch (IOException e) {
                    // I/O failures go to ServerCommunication; any other exception is reported with
                    // the entry and response text.
                    ServerCommunication.onIOException(e);
                } catch (Exception e) {
                    ExceptionResolver.reportExceptionAndShowMsg(e, "album entry " + albumEntry + " responce " + getTripInfoResponse, false);
                }
                // Reads the image from the local file cache by URL, downloading and caching it
                // when no readable file exists.
                albumEntry.setImageDrawable(AlbumImageCache.getAlbumImage(AlbumActivity.this, albumEntry.getImageUrl()));
            }
            return album;
        }

        @Override
        protected void onPostExecute(List<AlbumEntry> album) {
            super.onPostExecute(album);
            // Runs on the UI thread, so the field assignment and view updates in initialize happen
            // there.
            albumEntries = album;
            initialize();
            // Switches the flipper to its second child once the album view has been filled.
            albumLoadingFlipper.setDisplayedChild(1);
        }
    }
}
