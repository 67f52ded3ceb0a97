/*
 * Collects key-value pairs in a map and, on commit, turns them into one JSON record written as a
 * row of a stats table. The constructor picks the table adapter. put and the package-visible
 * jArray string accumulate data, and commit serializes and stores it, then resets both, so the
 * manager can be reused for the next record.
 */
package koala.core.statistic.server;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import koala.core.database.DatabaseTableAdapter;
import koala.core.database.StatsDatabaseAdapter;
import koala.core.database.StatsForServerDatabaseAdapter;

public class StatsManager {
    private HashMap<String, Object> params =
            new HashMap<String, Object>();
    private String jsonString;

    DatabaseTableAdapter stats;
    boolean serverStats = false;
    /**
     * Raw JSON text appended by callers in this package. Since commit splices it verbatim inside
     * the object, it must begin with a comma and hold complete key-value pairs.
     */
    String jArray = "";


    /**
     * Uses local storage, the same as passing false to the other constructor.
     */
    public StatsManager(Context context) {
        stats = new StatsDatabaseAdapter(context);
    }

    /**
     * A true flag uses server storage; with false, the local stats storage is used.
     */
    public StatsManager(Context context, boolean serverStats) {
        if (serverStats) {
            stats = new StatsForServerDatabaseAdapter(context);
        } else {
            stats = new StatsDatabaseAdapter(context);
        }
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void clear() {
        params.clear();
    }

    public void commit() {
        jsonString = new Gson().toJson(params);

        // extra JSON fragments are spliced in before the closing brace
        StringBuilder sb = new StringBuilder(jsonString);
        // lastIndexOf finds the object's closing brace, e.g. {"A":"1"} plus ,"L":[] gives
        // {"A":"1","L":[]}.
        sb.insert(jsonString.lastIndexOf('}'), jArray);
        // Reset so that a fragment is never spliced into a later record a second time.
        jArray = "";
        jsonString = sb.toString();
        Log.i(toString(), "STATS -> " + jsonString);

        stats.clearValues();
        stats.open();
        stats.putValue("value", jsonString);
        stats.putValue("date", String.valueOf(System.currentTimeMillis()));
        stats.putValue("sync", "false");
        // insert returns -1 on failure. The failure is only logged, and clear() below still
        // empties the params.
        if (stats.insert() == -1) {
            Log.e(toString(), "Can't add stat!!!!");
        }
        stats.close();

        clear();
    }


}
