/*
 * Stores the user ranking attached to each trip notification in the trip_ranking table, one row
 * per user keyed by notification_id. storeRankingForNotification writes the rows and
 * getRankingForNotification rebuilds UserInRanking objects from them.
 * TripNotificationsDatabaseAdapter calls both around its own rows.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import koala.core.database.DatabaseAdapter;
import koala.my.ranking.UserInRanking;

public class TripRankingDatabaseAdapter extends DatabaseAdapter {

    public TripRankingDatabaseAdapter(Context context) {
        super(context);
        _tableName = "trip_ranking";
    }

    public List<UserInRanking> getRankingForNotification(long notificationId) {
        List<UserInRanking> usersInRanking = new ArrayList<UserInRanking>();
        Cursor usersInRankingCursor = fetchAll("notification_id = " + notificationId);

        while (usersInRankingCursor.moveToNext()) {
            String username = usersInRankingCursor.getString(usersInRankingCursor.getColumnIndex("username"));
            String photo = usersInRankingCursor.getString(usersInRankingCursor.getColumnIndex("photo"));
            int points = usersInRankingCursor.getInt(usersInRankingCursor.getColumnIndex("points"));
            int rank = usersInRankingCursor.getInt(usersInRankingCursor.getColumnIndex("rank"));

            // Only username, photo, points and rank are stored, so the false flag is fixed when
            // reading, and points is passed in two argument positions.
            UserInRanking userInRanking = new UserInRanking(username, points, rank, false, points, photo);
            usersInRanking.add(userInRanking);
        }

        usersInRankingCursor.close();

        return usersInRanking;
    }

    public void storeRankingForNotification(long notificationId, List<UserInRanking> usersInRanking) {
        for(UserInRanking userInRanking : usersInRanking) {
            // Values are cleared for each user so one row's columns do not carry into the next. An
            // empty list stores nothing.
            clearValues();
            putValue("notification_id", notificationId);
            putValue("username", userInRanking.getUserName());
            putValue("photo", userInRanking.getUserImageURL());
            putValue("points", userInRanking.getUserPoints());
            putValue("rank", userInRanking.getPlaceInRanking());
            insert();
        }
    }
}
