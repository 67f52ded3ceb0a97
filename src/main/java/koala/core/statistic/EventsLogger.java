package koala.core.statistic;

import android.content.Context;

import com.google.gson.Gson;

import java.util.WeakHashMap;

import koala.core.database.EventsDatabaseAdapter;

/**
 * Stores app events as JSON rows; every saved event carries "type" only if the caller put it, and
 * always "date".
 */
public class EventsLogger {
	
	public static final String EVENT_TYPE = "type";
	private static final String DATE = "date";
	
	/**
	 * Logs a simple event that consists only of its type
	 * @param context
	 * @param eventType - value stored under the "type" tag
	 */
	public static void saveEventLog(Context context, String eventType){
		WeakHashMap<String, String> data = new WeakHashMap<String, String>();
		data.put(EVENT_TYPE, eventType);
		saveEventLog(context, data);
	}
	
	/**
	 * When EventType is not simple, use this method to add additional data.
	 * The "date" tag is added and the data is stored as JSON on a background thread
	 * @param context
	 * @param data - event data, must not be null
	 */
	public static void saveEventLog(Context context, WeakHashMap<String, String> data){
		// The "date" value is epoch milliseconds as a decimal string. The map is written to, so
		// the caller's map gains this key.
		data.put(DATE, Long.toString(System.currentTimeMillis()));
		// Inserting runs off the calling thread, so nothing waits for the write and insertion
		// order between quick calls is not fixed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventsDatabaseAdapter eventsDatabaseAdapter = new EventsDatabaseAdapter(context);
				eventsDatabaseAdapter.open();
				eventsDatabaseAdapter.insertEvent(new Gson().toJson(data));
				System.out.println("qwerty EVENT "+new Gson().toJson(data));
				eventsDatabaseAdapter.close();
			}
		}).start();
	}
}
