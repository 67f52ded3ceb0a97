/*
 * Keeps one ranking row per weekday, with ids 0 to 6, each holding a date, the exp earned and a
 * server_pushed flag. insertRowsWithInistialValues creates the seven rows and getRankingPackage
 * reads one of them. updateRankingPackage and markAsSent rewrite one row by id.
 * getAllRankingPackages gathers the days whose flag equals the one asked for.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;

import koala.core.database.DatabaseTableAdapter;
import koala.my.ranking.RankingDayPackage;

public class RankingAdapter extends DatabaseTableAdapter {

    private final String LOG_TAG = "gaameficationRankingAdapter";
    public static final int ONE_DAY = 1;
    private StringBuilder stringBuilder;

    public RankingAdapter(Context context) {
        super(context);
        _tableName = "ranking";
    }

    public ArrayList<RankingDayPackage> getAllRankingPackages(int sentFlag) {
        ArrayList<RankingDayPackage> rankingDayPackages = new ArrayList<RankingDayPackage>();
        // Only days 0 to 6 are read here. The value 7, which means today in getRankingPackage, is
        // never passed.
        for (int i = 0; i < 7; ++i) {
            RankingDayPackage rankingDayPackage = getRankingPackage(i);
            // A missing row comes back as a default package, so it is compared using whatever flag
            // that default carries.
            if (rankingDayPackage.getPushedToServer() == sentFlag) {
                rankingDayPackages.add(rankingDayPackage);
            }
        }
        return rankingDayPackages;
    }

    public RankingDayPackage getRankingPackage(int day) {
        RankingDayPackage result = null;
        Time now = new Time();
        now.setToNow();
        // Time.weekDay counts from 0 for Sunday, in the same 0 to 6 range as the stored ids.
        int weekDay = day == 7 ? now.weekDay : day; // 7 stands for today
        stringBuilder = new StringBuilder();
        stringBuilder.append("id").append(" = ").append(weekDay);
        Cursor cursor = fetchRow(stringBuilder.toString());
        if (cursor.moveToFirst()) {
            result = new RankingDayPackage();
            result.setDayOfWeek(cursor.getInt(cursor.getColumnIndex("id")));
            result.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            result.setExp(cursor.getInt(cursor.getColumnIndex("exp")));
            result.setPushedToServer(cursor.getInt(cursor.getColumnIndex("server_pushed")));
            cursor.close();
        } else {
            cursor.close();
            result = new RankingDayPackage();
        }
        return result;
    }

    public void updateRankingPackage(RankingDayPackage rankingDayPackage) {
        Log.i(LOG_TAG, "Updating package");
        stringBuilder = new StringBuilder();
        stringBuilder.append("id").append(" = ").append(rankingDayPackage.getDayOfWeek());
        // _values is not cleared here, so anything put earlier stays in the update unless one of
        // these three columns overwrites it.
        _values.put("date", rankingDayPackage.getDate());
        _values.put("exp", rankingDayPackage.getExp());
        _values.put("server_pushed", rankingDayPackage.getPushedToServer());
        update(stringBuilder.toString());
    }

    public void markAsSent(int dayOfWeek) {
        Log.i(LOG_TAG, "Updating package - mark as sent");
        stringBuilder = new StringBuilder();
        // Clearing first limits the update to server_pushed, so the stored date and exp stay as
        // they are.
        _values.clear();
        _values.put("server_pushed", 1);
        stringBuilder.append("id").append(" = ").append(dayOfWeek);
        update(stringBuilder.toString());
    }

    public void insertRowsWithInistialValues() {
        for (int i = 0; i < 7; ++i) {
            insertRankingPackage(new RankingDayPackage(i));
        }
    }

    private void insertRankingPackage(RankingDayPackage rankingDayPackage) {
        _values.put("id", rankingDayPackage.getDayOfWeek());
        _values.put("date", rankingDayPackage.getDate());
        _values.put("exp", rankingDayPackage.getExp());
        _values.put("server_pushed", rankingDayPackage.getPushedToServer());
        insert();
    }

}
