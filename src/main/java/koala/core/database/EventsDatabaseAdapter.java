/*
 * Keeps events as raw text rows in the "event" table, joins them into one JSON array string for
 * sending, and empties the table afterwards.
 */
package koala.core.database;

import android.content.Context;
import android.database.Cursor;

public class EventsDatabaseAdapter extends DatabaseTableAdapter {
    public EventsDatabaseAdapter(Context context) {
        super(context);
        _tableName = "event";
    }

    /**
     * Puts event_data into the shared value buffer and inserts one row.
     */
    public void insertEvent(String event) {
        putValue("event_data", event);
        insert();
    }

	/**
	 * Joins the stored strings without parsing them, so the result is valid JSON only if each row
	 * is. For example, rows {"a":1} and {"b":2} give [{"a":1},{"b":2}]. An empty table gives "{}",
	 * not "[]".
	 */
	public String getJsonArray() {
		Cursor cursor = fetchAll();
		StringBuilder value = new StringBuilder("[");

        if (cursor.moveToFirst()) {
            value.append(cursor.getString(cursor.getColumnIndex("event_data")));
            while (cursor.moveToNext()) {
                value.append(",");
                value.append(cursor.getString(cursor.getColumnIndex("event_data")));
            }
            value.append("]");
            cursor.close();
            return value.toString();
        } else {
            cursor.close();
            return "{}";
        }
	}

    public void flushThisTable() {
        _database.rawQuery("DELETE FROM event",null);
        // A delete with a null where clause removes every row of the table.
        _database.delete(_tableName, null, null);
    }
}
