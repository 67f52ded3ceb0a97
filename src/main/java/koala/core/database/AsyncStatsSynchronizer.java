package koala.core.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.IOException;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;

/**
 *
 * <p>
 * AsyncStatsSynchronizer.class
 * <p>
 * This class is responsible for synchronizing application with server database.
 * It is collecting data from local database which have value
 * <b>sync = false </b> and sends it to server.
 *
 */
public class AsyncStatsSynchronizer extends AsyncLoader {

    /**
     * Sends local rows that are not yet synced, along with the events, to the server's stats call,
     * then clears both local tables.
     */
    private final String API_CALL_STATS = "stats";
    private final String VALUE_PARAM = "value", EVENTS_PARAM = "events",
            LAST_PRODUCTS_UPDATE_PARAM = "lastProductsUpdate", TEST_PARAM = "test_version", SPEEDUP_PARAM = "speedup_version";

    protected String responseString;

    private long lastProductsUpdateTime;
    private String testVersion;

    public AsyncStatsSynchronizer(Context con) {
        super(con);
        setConnectionErrorToastEnabled(false);

        Log.i(toString(), ">>> AsyncStatsSynchronizer -> object creating <<<");

        // When no update time is stored, the fixed default 12345678901 is sent.
        lastProductsUpdateTime = sharedPreference.getLong(
                LAST_PRODUCTS_UPDATE_PARAM, 12345678901l);

        // Sends -1 when no testing version is stored.
        testVersion = String.valueOf(sharedPreference.getInt("myKoalaTestingVer", -1));
    }

    @Override
    /**
     *  @return 1 stats sent to server
     *          0 no stats to send to server or no response
     *          -2 request failed
     */
    protected Integer doInBackground(String... params) {
        String value = getStatsForServerFromDB();
        EventsDatabaseAdapter eventsDatabaseAdapter = new EventsDatabaseAdapter(context);
        String eventsJsonArray = eventsDatabaseAdapter.getJsonArray();

        // The events adapter is created before this check, but nothing is sent when there are no
        // stats, even if events exist.
        if (value == null) {
            return 0;
        }

        try {
            // The body is a pipe-separated list of key:value pairs with quoted strings. Any quotes
            // or pipes inside the data are not escaped.
            responseString = serverCommunication.httpRequestToServer(context,
                    API_CALL_STATS, "|" + VALUE_PARAM + ":\"" + value + "\"|"
                            + EVENTS_PARAM + ":\"" + eventsJsonArray + "\"|"
                            + LAST_PRODUCTS_UPDATE_PARAM + ":"
                            + lastProductsUpdateTime + "|"
                            + TEST_PARAM + ":"
                            + testVersion
            );
            if (responseString == null || responseString.length() == 0) {
                return 0;
            }
            // Both tables are cleared only after the server has returned a response.
            flushStatsForServerTable();
            eventsDatabaseAdapter.flushThisTable();

            Log.i(toString(),
                    "AsyncStatsSynchronizer::doInBackground -> Stats for server: "
                            + value);
            Log.i(toString(),
                    "AsyncStatsSynchronizer::doInBackground -> Events: "
                            + eventsJsonArray);
            Log.i(toString(),
                    "AsyncStatsSynchronizer::doInBackground -> synchronization finished");
        }
        catch (IOException e) {
            ServerCommunication.onIOException(e);
            this.exception = e;
            return -2;
        }
        catch(Exception e) {
            this.exception = e;
            return -2;
        }
        // Returns 0 for a null response; the local data is kept.
        if (responseString == null) {
            return 0;
        }
        else {
            Log.i(toString(),
                    "AsyncSynchronizer::doInBackground -> responeString: "
                            + responseString);
            eventsDatabaseAdapter.close();
            return 1;
        }
    }

    /**
     * Gets all unsynchronized stats values from the stats for server table and
     * joins them into one string
     *
     * @return joined unsynchronized values, or null if there are none
     */
    private String getStatsForServerFromDB() {
        // Joins all unsynced values with no separator. For example, "a" and "b" become "ab".
        StatsForServerDatabaseAdapter serverStatsDatabaseAdapter = new StatsForServerDatabaseAdapter(
                context);
        String value = null;
        Cursor cursor;

        serverStatsDatabaseAdapter.open();

        cursor = serverStatsDatabaseAdapter.fetchAll("sync = 'false'");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor
                        .getColumnIndex("value"));
            }
            // This loop begins on the second row, because the first row was already read by
            // moveToFirst.
            while (cursor.moveToNext()) {
                value += cursor.getString(cursor
                        .getColumnIndex("value"));
            }
            cursor.close();
            serverStatsDatabaseAdapter.close();

            return value;
        } else {
            serverStatsDatabaseAdapter.close();
            return value;
        }
    }

    private void flushStatsForServerTable() {
        StatsForServerDatabaseAdapter serverStats = new StatsForServerDatabaseAdapter(
                context);

        serverStats.open();
        serverStats.flushThisTable();
        serverStats.close();
    }

}
