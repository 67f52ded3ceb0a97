/*
 * Stores recommendations in the recommendations table, keyed by the recommendation's user id, with
 * the coins received, a date and a shown flag. getRecommendations reads them back, all of them or
 * only the unshown ones. markAsShown sets the flag for one id.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import koala.core.database.DatabaseTableAdapter;
import koala.my.recommendations.Recommendation;

public class RecommendationsHistoryAdapter extends DatabaseTableAdapter {

    private StringBuilder stringBuilder;

    public RecommendationsHistoryAdapter(Context context) {
        super(context);
        _tableName = "recommendations";
    }

    public void insertRecommendation(Recommendation recommendation) {
        _values.put("id", recommendation.getUserId());
        _values.put("coins_received", recommendation.getCoinsReceived());
        _values.put("date", recommendation.getDate());
        // The flag is written in the form returned by isShownForDB, and getRecommendations reads
        // it back as an int.
        _values.put("shown", recommendation.isShownForDB());
        _database.insert(_tableName, null, _values);
    }

    public ArrayList<Recommendation> getRecommendations(boolean onlyNotShown) {
        ArrayList<Recommendation> recommendations = new ArrayList<Recommendation>();
        stringBuilder = new StringBuilder();
        // Only a request for unshown rows adds the shown = 0 condition.
        if (onlyNotShown) {
            stringBuilder.append("shown").append(" = ").append(0);
        }
        Cursor cursor = fetchAll(stringBuilder.toString());
        while (cursor.moveToNext()) {
            recommendations.add(new Recommendation(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("coins_received")),
                    cursor.getLong(cursor.getColumnIndex("date")),
                    cursor.getInt(cursor.getColumnIndex("shown"))
            ));
        }
        cursor.close();

        return recommendations;
    }

    public void markAsShown(int id) {
        stringBuilder = new StringBuilder();
        stringBuilder.append("id").append(" = ").append(id);
        // Clearing leaves only the shown column in the update, so the other columns keep their
        // stored values.
        _values.clear();
        _values.put("shown", 1);
        update(stringBuilder.toString());
    }
}
