/*
 * Static helpers around the trip-notification and trip-album databases. Each helper opens its
 * adapter, does one job and closes the adapter again within the same call. Storing notifications
 * also logs one trip_result event per notification, carrying the trip id and whether the trip was
 * won.
 */
package koala.my.trips;

import android.content.Context;

import java.util.List;
import java.util.WeakHashMap;

import koala.core.statistic.EventsLogger;
import koala.my.database.TripAlbumDatabaseAdapter;
import koala.my.database.TripNotificationsDatabaseAdapter;

public class TripHelper {

    public static void storeTripNotifications(Context context,
                                              List<TripNotification> tripNotifications) {
        TripNotificationsDatabaseAdapter adapter = new TripNotificationsDatabaseAdapter(context);
        adapter.open();
        // A single map is reused: it is cleared and refilled for each notification before that
        // notification's event is logged.
        WeakHashMap<String, String> map = new WeakHashMap<String,String>();
        for (TripNotification tripNotification: tripNotifications) {
            adapter.storeTrip(tripNotification);
            map.clear();
            map.put("type", "trip_result");
            map.put("param_trip_id", Integer.toString(tripNotification.getTripId()));
            // param_trip_win is "true" only for Type.WON; every other type logs "false".
            map.put("param_trip_win", Boolean.toString(tripNotification.getType() ==
                    TripNotification.Type.WON));
            EventsLogger.saveEventLog(context, map);
        }
        adapter.close();
    }

    public static List<TripNotification> getTripNotificationsFromDb(Context context) {
        TripNotificationsDatabaseAdapter adapter = new TripNotificationsDatabaseAdapter(context);
        adapter.open();
        // The list is read while the adapter is open and returned after the adapter is closed.
        List<TripNotification> tripNotifications = adapter.getTripNotifications();
        adapter.close();
        return tripNotifications;
    }

    public static void markNotificationAsRead(Context context, long tripNotificationLocalId) {
        TripNotificationsDatabaseAdapter adapter = new TripNotificationsDatabaseAdapter(context);
        adapter.open();
        adapter.markTripNotificationAsRead(tripNotificationLocalId);
        adapter.close();
    }

    public static int getUnreadNotificationsCount(Context context) {
        int count = 0;
        TripNotificationsDatabaseAdapter adapter = new TripNotificationsDatabaseAdapter(context);
        adapter.open();
        List<TripNotification> unreadNotifications = adapter
                .getTripNotifications("is_new != 0");
        for (TripNotification tripNotification : unreadNotifications)
            if (tripNotification.isNew())
                count++;
        adapter.close();
        return count;
    }

    public static int getAlbumSize(Context context) {
        int amount = 0;
        TripAlbumDatabaseAdapter adapter = new TripAlbumDatabaseAdapter(context);
        adapter.open();
        List<AlbumEntry> albumEntries = adapter.getAlbum();
        // A null album counts as size 0.
        if (albumEntries != null)
            amount = albumEntries.size();
        adapter.close();
        return amount;
    }
}
