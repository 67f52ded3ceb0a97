/*
 * Fetches the trip notification list in the background, stores it through TripHelper, and reacts
 * on the UI thread when the list is not empty. Any fetch exception is swallowed and treated as a
 * count of zero. If the activity is not finishing, the "tut3Trips" preference decides the
 * reaction: when false or absent an unread-notifications dialog is shown, otherwise a trips
 * tutorial scenario is made current and the activity is told to activate it.
 */
package koala.my.trips;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.List;

import koala.core.GeneralActivity;
import koala.core.tutorial.TutorialManager;
import koala.my.communication.trips.TripsCommunication;
import koala.my.tutorial.scenarios.ScenarioTrips3Mainscreen;

public class AsyncCheckForNewTripNotifications extends AsyncTask<Integer, Integer, Integer> {

    /**
     * Serves as context for the fetch and storage and as the UI host afterwards; the tutorial
     * branch casts it to GeneralActivity.
     */
    private final Activity activity;

    public AsyncCheckForNewTripNotifications(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return The number of new (unread) notifications or 0 if the list of notifications can't be retrieved.
     * 0 is returned when some error occurs when fetching the list of notifications
     * or when there are no unread notifications.
     */
    @Override
    protected Integer doInBackground(Integer... params) {
        int numOfNewNotifications;
        List<TripNotification> tripNotifications = null;
        try {
            tripNotifications = TripsCommunication.getTripMessages(activity);
        } catch (Exception e) {
            //tripNotifications remain null which is an indication of an error
        }
        if (tripNotifications != null) {
            TripHelper.storeTripNotifications(activity, tripNotifications);
            // The whole returned list counts: two notifications give 2, and an empty list gives 0,
            // the same as a failed fetch.
            numOfNewNotifications = tripNotifications.size();
        } else {
            numOfNewNotifications = 0;
        }
        return numOfNewNotifications;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result > 0) {
            // The task can finish after the activity starts closing, so no UI is shown then.
            if (!(activity.isFinishing())) {

                SharedPreferences sdp = PreferenceManager.getDefaultSharedPreferences(activity);
                if (!sdp.getBoolean("tut3Trips", false)) {
                    UnreadTripNotificationsDialog unreadTripNotificationsDialog = new UnreadTripNotificationsDialog();
                    unreadTripNotificationsDialog.show();
                } else {
                    TutorialManager tm = TutorialManager.getInstance();
                    ScenarioTrips3Mainscreen scenarioTrips3 = new ScenarioTrips3Mainscreen();
                    tm.setCurrentTutorial(scenarioTrips3);
                    ((GeneralActivity)activity).activeTutorial();
                    // Re-delivers the current focus state so the activity's focus handling runs
                    // again with the new tutorial set.
                    activity.onWindowFocusChanged(activity.hasWindowFocus());
                }
            }
        }
    }

}
