/*
 * Keeps a history of fully learned dictionaries, one row per web id with the time it was first
 * recorded.
 */
package koala.core.database;

import android.content.Context;
import android.database.Cursor;

public class MaxedDictionaryArchiveDatabaseAdapter extends DatabaseAdapter {

    public MaxedDictionaryArchiveDatabaseAdapter(Context context) {
        super(context);
        _tableName = "maxed_dict_history";
    }

    /**
     * Returns early when the web id is already stored, so only the first call per dictionary
     * inserts. The timestamp is milliseconds since the epoch.
     */
    public void addMaxedDict(long dictWebId) {
        clearValues();
        Cursor cursor = fetchAll("dict_id = " + dictWebId);
        if (cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        cursor.close();
        putValue("dict_id", dictWebId);
        putValue("timestamp", System.currentTimeMillis());

        insert();
    }

    public int getMaxedDictCount() {
        // DISTINCT applies to the single count row, so this counts all rows; since addMaxedDict
        // stores no duplicates, that equals the number of maxed dictionaries. It returns -1 only
        // if the query gives no row.
        String query = "SELECT DISTINCT COUNT(*) AS 'maxed_dict_count' FROM maxed_dict_history";
        Cursor resultsCursor = _database.rawQuery(query, null);
        int result = -1;

        if (resultsCursor.moveToFirst()) {
            result = resultsCursor.getInt(0);
        }

        resultsCursor.close();

        return result;
    }

}
