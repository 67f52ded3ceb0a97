package koala.core.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.Calendar;

/**
 * The class tracks time spent in an activity, stores it in SharedPreferences
 * and converts time values to readable formats.
 */

public class TimeTracker {

	private Context context;
	private long startTime;
	private long stopTime;
	private long timeSummary;
	private String preferenceActivityName;
	private static SharedPreferences customSharedPreference;

	/**
	 * TimeTracker constructor
	 * 
	 * @param context - activity context
	 * @param preferenceAcitivityName - preference key for current Activity
	 * 
	 */

	public TimeTracker(Context context, String preferenceAcitivityName) {

		// The application context is kept so that the tracker does not hold on to an activity.
		this.context = context.getApplicationContext();
		this.preferenceActivityName = preferenceAcitivityName;
	}

	/**
	 * Starts tracking time
	 * 
	 */

	public void startTracking() {

		Calendar c = Calendar.getInstance(); 
		startTime = c.getTimeInMillis();
	}

	/**
	 * Stops tracking time
	 * Calls addTimeSummary to add tracked time to SharedPreferences
	 * 
	 */

	public void stopTracking() {

		Calendar c = Calendar.getInstance(); 
		stopTime = c.getTimeInMillis();
		// stopTracking before startTracking records the full epoch time, since startTime is 0.
		timeSummary = stopTime - startTime;
		addTimeSummary(timeSummary);
	}

	/**
	 * Adds tracked time to SharedPreferences for current activity
	 * 
	 */

	private void addTimeSummary(long _timeSummary) {

		customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		// Read, add and write: the stored total adds up over all sessions under this key.
		customSharedPreference.edit().putLong(preferenceActivityName, getTimeSummary(context, preferenceActivityName) + _timeSummary).commit();
	}

	/**
	 * Gets tracked time from SharedPreferences for any Activity
	 * 
	 * @param context - activity context
	 * 
	 * @param preferenceActivityName - preference key for any Activity
	 * 
	 * @return tracked time as long
	 */

	public static long getTimeSummary(Context context, String preferenceActivityName) {

		customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		return customSharedPreference.getLong(preferenceActivityName, 0);
	}

	/**
	 * Converts time from long to date format
	 * 
	 * @param timeInMillis - time in milli seconds
	 * 
	 * @return time in format (d.h.m.s)
	 */

	public static String convertTimeToReadableFormat(long timeInMillis) {

		// The float multiply loses precision on large values, since a float has a 24-bit mantissa.
		long timeInSeconds = (long) (timeInMillis * 0.001f);

		int seconds = (int) (timeInSeconds % 60);
		int minuts  = (int) (timeInSeconds / 60) % 60;
		int hours   = (int) (timeInSeconds / 3600) % 24;
		int days    = (int) (timeInSeconds / 86400);

		StringBuilder sb = new StringBuilder();
		if(days  != 0) sb.append(days ).append("d ");
		if(hours != 0) sb.append(hours).append("h ");

		// Minutes and seconds are always shown, days and hours only when not zero; 90061000 ms
		// gives "1d 1h 1m 1s ".
		sb.append(minuts).append("m ");
		sb.append(seconds).append("s ");

		return sb.toString();
	}

	/**
	 * Converts time from long to date format without seconds
	 * 
	 * @param timeInMillis - time in milli seconds
	 * 
	 * @return time in format (d.h.m)
	 */

	public static String convertTimeToReadableFormatWithoutSeconds(long timeInMillis) {

		long timeInSeconds = (long) (timeInMillis * 0.001f);

		int seconds = (int) (timeInSeconds % 60);
		int minuts  = (int) (timeInSeconds / 60) % 60;
		int hours   = (int) (timeInSeconds / 3600) % 24;
		int days    = (int) (timeInSeconds / 86400);

		StringBuilder sb = new StringBuilder();
		if(days  != 0) sb.append(days ).append("d ");
		if(hours != 0) sb.append(hours).append("h ");

		sb.append(minuts).append("m ");

		return sb.toString();
	}

	/**
	 * Converts time from long to date format with colons
	 * 
	 * @param timeInMillis - time in milli seconds
	 * 
	 * @return time in format (hh:mm:ss)
	 */

	public static String convertTimeToReadableFormatWithColons(long timeInMillis) {

		long timeInSeconds = (long) (timeInMillis * 0.001f);

		int seconds = (int) (timeInSeconds % 60);
		int minuts  = (int) (timeInSeconds / 60) % 60;
		// Hours wrap at 24 and days are dropped, so 25 hours shows as "01:00:00".
		int hours   = (int) (timeInSeconds / 3600) % 24;

		StringBuilder sb = new StringBuilder();

		if(hours <= 9) sb.append("0");
		sb.append(hours).append(":");

		if(minuts <= 9) sb.append("0");
		sb.append(minuts).append(":");

		if(seconds <= 9) sb.append("0");
		sb.append(seconds);

		return sb.toString();
	}

	/**
	 * Converts date from long to date format without minutes
	 * 
	 * @param timeInMillis - date in milli seconds
	 * 
	 * @return date in format (dd-mm-yyyy)
	 */

	public static String convertTimeToReadableDate(long timeInMillis) {

		Time time = new Time();
		time.set(timeInMillis);
		// monthDay is already 1-based, month is 0-based
		int mDay = time.monthDay;
		// month is 0-based, so it is incremented to give a calendar month; there is no zero
		// padding, as in "5-3-2024"-style output.
		int Month = ++time.month;
		int Year = time.year;
		return  mDay + "-" + Month + "-" + Year;
	}
}
