/*
 * Keeps one trip_album row per won trip, keyed by trip_id and holding the trip's name, image URL
 * and visitor counts. checkIfWonTrip treats any row for a trip as won. addOrUpdateAlbumEntry
 * updates the trip's row or inserts one. getAlbum reads every row back into AlbumEntry objects.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import koala.core.database.DatabaseAdapter;
import koala.my.trips.AlbumEntry;

public class TripAlbumDatabaseAdapter extends DatabaseAdapter {

    public TripAlbumDatabaseAdapter(Context context) {
        super(context);
        _tableName = "trip_album";
    }

    public boolean checkIfWonTrip(int id) {
        Cursor cursor = fetchAll("trip_id = " + id);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    public void addOrUpdateAlbumEntry(AlbumEntry albumEntry) {
        Cursor cursor = fetchAll("trip_id = " + albumEntry.getTripId());
        // An existing row is updated in place, and trip_id stays out of the values because the
        // where clause already fixes it. Otherwise a new row is inserted with trip_id. If several
        // rows share the trip_id, all of them are updated.
        if (cursor.getCount() > 0) {
            // Clearing before either branch stops values from an earlier call leaking into this
            // row.
            clearValues();
            putValue("trip_name", albumEntry.getName());
            putValue("image_url", albumEntry.getImageUrl());
            putValue("users_visited", albumEntry.getUsersCount());
            putValue("friends_visited", albumEntry.getFriendsCount());
            update("trip_id = " + albumEntry.getTripId());
        } else {
            clearValues();
            putValue("trip_id", albumEntry.getTripId());
            putValue("trip_name", albumEntry.getName());
            putValue("image_url", albumEntry.getImageUrl());
            putValue("users_visited", albumEntry.getUsersCount());
            putValue("friends_visited", albumEntry.getFriendsCount());
            insert();
        }
        cursor.close();
    }

    public List<AlbumEntry> getAlbum() {
        Cursor cursor = fetchAll();
        List<AlbumEntry> album = new ArrayList<AlbumEntry>();

        while (cursor.moveToNext()) {
            int tripId = cursor.getInt(cursor.getColumnIndex("trip_id"));
            String tripName = cursor.getString(cursor.getColumnIndex("trip_name"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
            int usersVisited = cursor.getInt(cursor.getColumnIndex("users_visited"));
            int friendsVisited = cursor.getInt(cursor.getColumnIndex("friends_visited"));
            AlbumEntry albumEntry = new AlbumEntry(tripId, tripName, imageUrl, usersVisited, friendsVisited);
            album.add(albumEntry);
        }
        cursor.close();

        return album;
    }

}
