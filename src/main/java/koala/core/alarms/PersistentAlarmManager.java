/*
 * Keeps wall-clock alarms in a database through PersistentAlarmsAdapter so that they can be set
 * again later. persistAlarm inserts a row, cancelMatchingAlarms deletes rows by action and command
 * id, and restoreAlarms re-arms every stored alarm. Each method opens its own adapter and closes
 * it before returning.
 */
package koala.core.alarms;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import koala.core.database.PersistentAlarmsAdapter;

/**
 * Klasa obsługująca trwałe alarmy
 */
public class PersistentAlarmManager {

	public final static String LOG_TAG = "PersistentAlarmManager";

	
	/**
	 * Przywrócenie trwałych alarmów 
	 */
	public static void restoreAlarms(Context context) {
		Log.d(LOG_TAG, "Restoring alarms...");
		AlarmCreator alarmCreator = new AlarmCreator(context.getApplicationContext());
		PersistentAlarmsAdapter adapter = new PersistentAlarmsAdapter(context);
		adapter.open();
		
		List<PersistentAlarm> restoredAlarms = adapter.getAlarms();
		for (PersistentAlarm alarm : restoredAlarms) {
			// The row is removed first because setAlarmAtSpecificTime is called with persist true,
			// which stores the alarm again. Without the removal, every restore would add a
			// duplicate row.
			adapter.removeAlarm(alarm);
			
			// Only the action is rebuilt. setAlarmAtSpecificTime adds the request id and package
			// name extras again.
			Intent alarmIntent = new Intent(alarm.getAction());
			alarmCreator.setAlarmAtSpecificTime(alarm.getRtcTime(), alarmIntent, alarm.getAlarmCommandId(), true);
			
			Log.d(LOG_TAG,
					"Restored alarm: ACTION:" + alarm.getAction() +  
					", COMMAND_ID: " + alarm.getAlarmCommandId() + 
					", RTC_TIME: " + alarm.getRtcTime());
		}
		
		adapter.close();
	}
	
	/**
	 * Zakładanie nowego trwałego alarmu
	 */
	public static void persistAlarm(Context context, Long time, String action, int commandId) {
		PersistentAlarm alarm = new PersistentAlarm(-1, action, commandId, time);
		PersistentAlarmsAdapter adapter = new PersistentAlarmsAdapter(context);
		adapter.open();
		adapter.addAlarm(alarm);
		adapter.close();
	}
	
	/**
	 * Anulowanie pasującego trwałego alarmu 
	 */
	public static void cancelMatchingAlarms(Context context, String action, int commandId) {
		PersistentAlarmsAdapter adapter = new PersistentAlarmsAdapter(context);
		adapter.open();
		adapter.removeAlarm(action, commandId);
		adapter.close();
	}
}
