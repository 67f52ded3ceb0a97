/*
 * Records application launches in the applicationLaunchingStats table and counts them, using the
 * open, insert and close helpers of its base adapter. Each launch row stores a 0 or 1 first-launch
 * flag and a date value. The static helper creates a fresh adapter for each call.
 */
package koala.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

public class ApplicationLaunchingStatsDatabaseAdapter extends DatabaseTableAdapter {

    public ApplicationLaunchingStatsDatabaseAdapter(Context con) {
        super(con);
        _tableName = "applicationLaunchingStats";
    }

    /**
     * Uses _database without opening it, so the caller must have opened the adapter; the delete
     * with no where clause removes every row.
     */
    public void flushThisTable() {
        String query = "DELETE FROM applicationLaunchingStats";
        try {
            _database.rawQuery(query, null);
            _database.delete(_tableName, null, null);
        } catch (SQLException e) {
            Log.e("SqlException", "No such table");
        }
    }

    public void addLaunchStats(int firstLaunch, long date) {
        try {
            open();

            _values.clear();
            putValue("firstLaunch", firstLaunch);
            putValue("date", date);

            // SQLExceptions are only logged, and the close below runs either way.
            insert();
        } catch (SQLException e) {
            Log.e("SqlException", "No such table");
        }
        close();
    }

    /**
     * Counts launches as the number of rows the full select returns.
     */
    public int numberOfLaunches() {
        String query = "SELECT * FROM applicationLaunchingStats";
        int numberOfLaunches;

        open();
        Cursor cur = _database.rawQuery(query, null);
        numberOfLaunches = cur.getCount();
        cur.close();
        close();

        return numberOfLaunches;
    }

    /**
     * True maps to 1 and false to 0, while a null firstLaunch fails when unboxed.
     */
    public static void simpleAddLaunchStats(Context context, Boolean firstLaunch, long date) {
        int _firstLaunch = (firstLaunch) ? 1 : 0;
        new ApplicationLaunchingStatsDatabaseAdapter(context).addLaunchStats(_firstLaunch, date);
    }
}
