/*
 * Stores trip notifications in trip_notifications and their user rankings in the separate
 * trip_ranking table, linked by the notification's local _id. storeTrip inserts the notification
 * and then its ranking rows under the new row id. getTripNotifications reads notifications newest
 * first and loads each one's ranking by that id. markTripNotificationAsRead clears the is_new flag
 * of one row.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import koala.core.database.DatabaseAdapter;
import koala.my.ranking.UserInRanking;
import koala.my.trips.TripNotification;

public class TripNotificationsDatabaseAdapter extends DatabaseAdapter {

    public TripNotificationsDatabaseAdapter(Context context) {
        super(context);
        _tableName = "trip_notifications";
    }

    public List<TripNotification> getTripNotifications() {
        return getTripNotifications(null);
    }

    public List<TripNotification> getTripNotifications(String where) {
        List<TripNotification> tripNotifications = new ArrayList<TripNotification>();
        // Sorting on timestamp DESC puts the newest notification first.
        Cursor tripNotificationsCursor = fetchAll(where, "timestamp DESC");

        while (tripNotificationsCursor.moveToNext()) {
            long localId = tripNotificationsCursor.getLong(tripNotificationsCursor.getColumnIndex("_id"));
            int tripId = tripNotificationsCursor.getInt(tripNotificationsCursor.getColumnIndex("trip_id"));
            int type = tripNotificationsCursor.getInt(tripNotificationsCursor.getColumnIndex("type"));
            String destination = tripNotificationsCursor.getString(tripNotificationsCursor.getColumnIndex("destination"));
            int isNewInt = tripNotificationsCursor.getInt(tripNotificationsCursor.getColumnIndex("is_new"));
            String level = tripNotificationsCursor.getString(tripNotificationsCursor.getColumnIndex("level"));
            long timestamp = tripNotificationsCursor.getLong(tripNotificationsCursor.getColumnIndex("timestamp"));

            boolean isNew = (isNewInt != 0);
            // The type column holds the enum ordinal written by storeTrip, so reordering or
            // removing TripNotification.Type constants would change the meaning of stored rows. A
            // stored value outside the enum's range throws ArrayIndexOutOfBoundsException.
            TripNotification.Type typeEnum = TripNotification.Type.values()[type];

            // A separate ranking adapter is opened and closed for each notification row, so there
            // is one ranking lookup per notification.
            TripRankingDatabaseAdapter rankingDatabaseAdapter = new TripRankingDatabaseAdapter(context);
            rankingDatabaseAdapter.open();
            List<UserInRanking> tripRanking = rankingDatabaseAdapter.getRankingForNotification(localId);
            rankingDatabaseAdapter.close();

            TripNotification tripNotification = new TripNotification(localId, tripId, typeEnum, destination, isNew, tripRanking);
            tripNotification.setTripLevel(level);
            tripNotification.setTimestamp(timestamp);
            tripNotifications.add(tripNotification);
        }

        tripNotificationsCursor.close();

        return tripNotifications;
    }

    public void storeTrip(TripNotification tripNotification) {
        clearValues();
        putValue("trip_id", tripNotification.getTripId());
        putValue("destination", tripNotification.getTripDestination());
        putValue("type", tripNotification.getType().ordinal());
        putValue("is_new", tripNotification.isNew());
        putValue("level", tripNotification.getTripLevel());
        putValue("timestamp", tripNotification.getTimestamp());
        // insert returns the new row's id, which becomes the notification_id of each ranking row
        // stored below. The ranking must be written after this insert so that the link exists.
        long tripNotificationId = insert();

        List<UserInRanking> tripRanking = tripNotification.getUsersInRanking();
        TripRankingDatabaseAdapter rankingDatabaseAdapter = new TripRankingDatabaseAdapter(context);
        rankingDatabaseAdapter.open();
        rankingDatabaseAdapter.storeRankingForNotification(tripNotificationId, tripRanking);
        rankingDatabaseAdapter.close();
    }

    public void markTripNotificationAsRead(long tripNotificationId) {
        clearValues();
        // Only is_new is set, so the other columns of the row keep their values.
        putValue("is_new", false);
        update("_id = " + tripNotificationId);
    }
}
