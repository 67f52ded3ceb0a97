/*
 * Builds fixed in-memory sample data (trips, trip notifications, a ten-user ranking and album
 * entries) so screens can show content without server data. The trip list is filled once in a
 * static initializer and shared by getExampleTrips and getTrip, while the other methods build a
 * new list on every call.
 */
package koala.my.trips;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import koala.my.ranking.UserInRanking;
import koala.my.ru.R;

@Deprecated
public class TripMock {
    /**
     * A shared mutable list that getExampleTrips returns directly, so a caller that changes it
     * also changes what getTrip searches.
     */
    private static List<Trip> elements = new ArrayList<Trip>();

    static {
        // Four Trip objects are created, and the same four are added six times in a fixed order.
        // That gives 24 entries that are repeated references, with ids 123, 321, 456 and 654 each
        // appearing six times.
        Trip warszawa = new Trip(123, "Warsaw", 10, 10, 3, "Easy",
                Trip.Status.WAITING_FOR_RESULTS);
        Trip londyn = new Trip(321, "London", 7, 10, 0, "Easy", Trip.Status.SIGN_UP);
        Trip paryz = new Trip(456, "London", 7, 10, 1, "Easy", Trip.Status.SIGN_UP);
        Trip tokio = new Trip(654, "Warsaw", 10, 10, 3, "Easy", Trip.Status.ALREADY_VISITED);
        elements.add(warszawa);
        elements.add(londyn);
        elements.add(paryz);
        elements.add(tokio);
        elements.add(warszawa);
        elements.add(londyn);
        elements.add(paryz);
        elements.add(tokio);
        elements.add(warszawa);
        elements.add(londyn);
        elements.add(paryz);
        elements.add(tokio);
        elements.add(warszawa);
        elements.add(londyn);
        elements.add(paryz);
        elements.add(tokio);
        elements.add(warszawa);
        elements.add(londyn);
        elements.add(paryz);
        elements.add(tokio);
        elements.add(warszawa);
        elements.add(londyn);
        elements.add(paryz);
        elements.add(tokio);
    }

    public static List<Trip> getExampleTrips() {
        return elements;
    }

    public static List<TripNotification> getExampleTripNotifications() {
        List<TripNotification> tripNotifications = new ArrayList<TripNotification>();
        // Two notification objects are added alternately eight times each, giving 16 entries with
        // id 1 as WON and id 2 as LOST.
        TripNotification winNotification = new TripNotification(1, TripNotification.Type.WON, "bla", true);
        TripNotification loseNotification = new TripNotification(2, TripNotification.Type.LOST, "bla", false);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        tripNotifications.add(winNotification);
        tripNotifications.add(loseNotification);
        return tripNotifications;

    }

    /**
     * Always returns 0.
     */
    public static int getTripNotificationsCount() {
        new Random();
        return 0;
    }

    public static List<UserInRanking> getExampleRanking() {
        List<UserInRanking> ranking = new ArrayList<UserInRanking>();
        // The loop runs i from 1 to 10, naming users "User 1" through "User 10" and passing i as
        // the third constructor argument.
        for (int i = 1; i < 11; i++) {
            UserInRanking userInRanking = new UserInRanking("User " + i, -1, i, false, -1, null);
            ranking.add(userInRanking);
        }
        return ranking;
    }

    /**
     * Linear search over the shared trip list. It returns the first trip with a matching id, or
     * null if none matches; duplicates are the same object, so which copy is found makes no
     * difference.
     */
    public static Trip getTrip(int id) {
        Trip findedTrip = null;
        for (Trip trip : elements) {
            if (trip.getId() == id) {
                findedTrip = trip;
                break;
            }
        }
        return findedTrip;
    }

    /**
     * The local list shadows the static trip list. Both entries share the same drawable and are
     * added three times each in alternating order, giving six entries built from two objects.
     */
    public static List<AlbumEntry> getAlbum(Context context) {
        List<AlbumEntry> elements = new ArrayList<AlbumEntry>();
        AlbumEntry paris = new AlbumEntry(123, "Paris", "bla", 4321, 9);
        paris.setImageDrawable(context.getResources().getDrawable(
                R.drawable.gamefication_result_activity_cloud));
        AlbumEntry london = new AlbumEntry(456, "London", "bla", 12932, 16);
        london.setImageDrawable(context.getResources().getDrawable(
                R.drawable.gamefication_result_activity_cloud));
        elements.add(paris);
        elements.add(london);
        elements.add(paris);
        elements.add(london);
        elements.add(paris);
        elements.add(london);
        return elements;

    }
}
