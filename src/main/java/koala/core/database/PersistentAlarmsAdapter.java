package koala.core.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import koala.core.alarms.PersistentAlarm;

/**
 * Rows live in the persistent_alarms table, and each row maps to one PersistentAlarm through
 * fromCursor.
 */
public class PersistentAlarmsAdapter extends DatabaseAdapter {	
		
	public PersistentAlarmsAdapter(Context context){
		super(context);
		_tableName = "persistent_alarms";
	}

	/** Add alarm to database table persistent_alarms */
	public void addAlarm(PersistentAlarm a) {
		// Values are cleared first so that no column left over from an earlier insert goes into
		// this row.
		clearValues();
		putValue("action", a.getAction());		
		putValue("command", a.getAlarmCommandId());
		putValue("rtc_time", a.getRtcTime());
		insert();
	}

	/** Get all alarm from database */
	public List<PersistentAlarm> getAlarms() {
		List<PersistentAlarm> list = new ArrayList<PersistentAlarm>();
    	// The cursor is closed once every row has been read, and an empty table gives an empty
    	// list rather than null.
    	Cursor cursor = fetchAll();
    	while(cursor.moveToNext()) {
    		PersistentAlarm a = PersistentAlarmsAdapter.fromCursor(cursor);
        	list.add(a);
    	}    	
    	cursor.close();
		return list;
	}

	/** Remove alarm from database */
	public void removeAlarm(PersistentAlarm a) {
		// Only the row whose _id equals the alarm's id is deleted, so an alarm that was never read
		// back from the table matches nothing here.
		delete("_id = " + a.getId());
	}

	/** Remove alarm(s) from database filtered by action and extra command id */
	public void removeAlarm(String alarmAction, int extraArmCommandId) {
		// single quotes are doubled so the action stays a literal
		delete("action = '" + String.valueOf(alarmAction).replace("'", "''") + "'" + " AND command = "+ extraArmCommandId);		
	}

	/** Get new PersistentAlarm instance form database cursor */
	private static PersistentAlarm fromCursor(Cursor c) {
		// Columns are looked up by name, so every column in the table must keep the name that
		// addAlarm writes.
		int idIndex = c.getColumnIndex("_id");
		int actionIndex = c.getColumnIndex("action");
        int extraCommandIdIndex = c.getColumnIndex("command");
		int rtcTimeIndex = c.getColumnIndex("rtc_time");
		
		int id = c.getInt(idIndex);
		String action = c.getString(actionIndex);
		int extraCommandId = c.getInt(extraCommandIdIndex);
		long rtcTime = c.getLong(rtcTimeIndex);
		
        return new PersistentAlarm(id, action, extraCommandId, rtcTime);
	}
	
}
