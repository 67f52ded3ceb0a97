/*
 * Tracks whether Koala is asleep, persisting the flag under "sleepBoolean" and notifying
 * registered listeners on each change. goSleepForTime saves the ratios, stores the start time and
 * the hunger and fun time left, then sets an alarm for the end of the sleep. wakeUp reads those
 * stored values back to restore hunger and fun time, reschedule alarms and log the sleep. A
 * scheduled sleep is kept as a start time under "koalaSleepStartTime", where 0 means none, and it
 * is reset on each wake-up. Alarms go through AlarmCreator with wakeUpIntent, and each set call is
 * matched to its cancel calls by the same number.
 */
package koala.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import koala.core.R;
import koala.core.alarms.AlarmCreator;
import koala.core.statistic.EventsLogger;
import koala.my.dialog.KoalaSleepDialog;
import koala.my.dialog.MyDialogInformation;
import koala.my.dialog.ScheduledSleepConfirmDialog;
import koala.my.dialog.ScheduledSleepStatusDialog;

public class SleepManager {

	/**
	 * 8 hours in milliseconds (28,800,000). It caps a single sleep and is also the length offered
	 * while awake.
	 */
	private static final long MAX_SLEEPING_IN_ROW_TIME = 1000 * 60 * 60 * 8;// 8h
	public static final long MAX_SLEEPING_PAID = MAX_SLEEPING_IN_ROW_TIME;
	public static final int NO_SLEEP_NOTIFY_HOUR = 20;
	public static final long RATIO_SLEEP_TIME = 1000 * 60 * 60 * 2;// 2h
	private Context context;
	private SharedPreferences sharedPrefs;
	/**
	 * Shared editor reused by most writes; each write is committed straight away.
	 */
	private SharedPreferences.Editor editor;

	private boolean isSleeping;

	public static final String GO_SLEEP_FUN_LEFT_LONG = "sleepFunLeftLong";

	AlarmCreator alarm;
	public Intent wakeUpIntent;
	private Koala koala;
	
	private List<OnSleepChangedListener> onSleepChangedListeners;

	public SleepManager(Context context, Koala koala) {
		this.context = context.getApplicationContext();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sharedPrefs.edit();

		// Restores the sleeping state saved by setIsSleeping, so the state carries over to a new
		// SleepManager instance.
		isSleeping = sharedPrefs.getBoolean("sleepBoolean", false);

		alarm = new AlarmCreator(context);
		wakeUpIntent = new Intent("koala.my.broadcast.intent");
		this.koala = koala;
		
		onSleepChangedListeners = new ArrayList<OnSleepChangedListener>();
	}

	public void goSleepForTime(long sleepTime) 
	{
		if (!isSleeping) 
		{
			// Must run while Koala is still awake. Ratios.update checks isSleeping, so saving
			// before the flag flips stores the awake decay rather than the sleep gain.
			koala.getRatios().updateAndSaveAllRatios();
			
			setIsSleeping(true);
			
			// Stores the reference points that wakeUp needs. Fun time left is clamped to 0 so an
			// overdue fun time is not carried through the sleep.
			editor.putLong("startSleepTime",
					System.currentTimeMillis())
					.putLong("koalaHungerTimeLeftLong",
							koala.getHungerTimeLeft())
					.putLong(
							SleepManager.GO_SLEEP_FUN_LEFT_LONG,
							(koala.getFunTimeLeft() >= 0 ? koala.getFunTimeLeft() : 0))
					.commit();

			alarm.setAlarmAfterSpecyficTime(sleepTime, wakeUpIntent, 456);

			alarm.cancelAlarm(wakeUpIntent, 997);
			alarm.cancelAlarm(wakeUpIntent, 789);

			// Pushes the hunger alarm later by the length of the sleep.
			HealthManager.setHungerAlarm(koala.getHungerTimeLeft() + sleepTime, context);
		}
	}

	/**
	 * Does nothing if Koala is awake. The steps rely on the values stored by goSleepForTime. The
	 * ratios are updated while the flag is still true, so the sleep gain is applied.
	 */
	public void wakeUp() 
	{
		if (isSleeping) 
		{
			koala.getRatios().update();
			int sleepRatio = sharedPrefs.getInt("sleepRatioInt", Ratios.RATIO_MAX_LEVEL);
			// Counts a full sleep only when the ratio saved before sleep was below the maximum and
			// sleep has brought it up to the maximum. For example, 90000 rising to 100000 adds
			// one, while 100000 staying at 100000 does not.
			if (sleepRatio < Ratios.RATIO_MAX_LEVEL && koala.getRatios().getSleep() == Ratios.RATIO_MAX_LEVEL)
			{
				int FullSleepCounter = sharedPrefs.getInt(
						"achive_fullsleep", 0);
				FullSleepCounter++;
				editor.putInt("achive_fullsleep", FullSleepCounter).commit();
			}
			koala.getRatios().saveSleep();
			
			// Read while still sleeping, since howLongSleeping() returns 0 once the flag is cleared.
			long sleepLength = howLongSleeping();
			setIsSleeping(false);

			// Ratios measures the 24-hour grace before sleep decays from this time.
			editor.putLong("wakeupTime", System.currentTimeMillis()).commit();

			resetScheduledSleepStartTime();

			alarm.cancelAlarm(wakeUpIntent, 456);
			
			WeakHashMap<String, String> params = new WeakHashMap<String, String>();
			params.put("type", "sleep");
			
			params.put("param_sleep", Long.toString( sleepLength));	
			
			EventsLogger.saveEventLog(context, params);

			// Hunger time is reset and the amount saved at bedtime is added back, so hunger time
			// does not run down while Koala sleeps.
			koala.getKoalaProvider().restarKoalaHungerTime();

			koala.addHungerTime(sharedPrefs.getLong(
					"koalaHungerTimeLeftLong", 0));
			
			// If usedFunProduct has been stored, the fun deadline becomes now plus the fun time
			// saved at bedtime; otherwise it is now.
			if (( sharedPrefs.getInt("usedFunProduct", -1) )!= -1)
			{
				editor.putLong("ftl", System.currentTimeMillis()+  sharedPrefs.getLong(SleepManager.GO_SLEEP_FUN_LEFT_LONG, koala.getFunTimeLeft())).commit();
			}
			else
			{
				editor.putLong("ftl", System.currentTimeMillis()).commit();
			}

			restoreHungerAlarm();

			alarm.cancelAlarm(wakeUpIntent, 456);

			// Alarm 789 is set only when positive fun time was saved; goSleepForTime cancelled it.
			if (sharedPrefs.getLong(SleepManager.GO_SLEEP_FUN_LEFT_LONG, koala.getFunTimeLeft()) > 0) 
			{
				alarm.setAlarmAfterSpecyficTime(sharedPrefs.getLong(SleepManager.GO_SLEEP_FUN_LEFT_LONG, koala.getFunTimeLeft()),
						wakeUpIntent, 789);
			}
			
			long timeToNotSleepNotification = 0;
			// Sets alarm 997, which goSleepForTime cancelled, for hour 20 through HealthManager.
			timeToNotSleepNotification = HealthManager.getTimeToNextOrPreviousAlarmHourMilisec(true, SleepManager.NO_SLEEP_NOTIFY_HOUR);
			alarm.setAlarmAfterSpecyficTime(timeToNotSleepNotification, wakeUpIntent, 997);
			
			koala.getRatios().update();
		}
	}
	
	/**
	 * Persists the flag before notifying; listeners run synchronously, in registration order, on
	 * the calling thread.
	 */
	private void setIsSleeping(boolean newIsSleeping)
	{
		this.isSleeping = newIsSleeping;
		editor.putBoolean("sleepBoolean", newIsSleeping).commit();
		
		for(OnSleepChangedListener l : onSleepChangedListeners)
		{
			l.onSleepChanged(newIsSleeping);
		}
	}
	
	
	public void goSleep() {
		goSleepForTime(getMaxSleepTime());
	}
	
	
	/**
	 * Puts Koala to sleep for the part of the maximum sleep time that is left
	 * since the scheduled sleep start time.
	 */
	public void goToScheduledSleep()
	{
		Log.d("ScheduledSleep", "goToScheduledSleep() called!");
		long timeToSleep = 0;

		final long scheduledSleepStartTime = getScheduledSleepStartTime();
		long sleepTimeElapsed = System.currentTimeMillis() - scheduledSleepStartTime;

		Log.d("ScheduledSleep", "scheduledSleepStartTime: " + scheduledSleepStartTime + " || sleepTimeElapsed: " + sleepTimeElapsed);
		
		// Example: a sleep scheduled for 22:00 and called at 23:00 gives 1 hour elapsed and 7
		// hours of sleep. With no schedule the start time is 0, so the elapsed time equals the
		// current epoch time and Koala does not go to sleep.
		if (sleepTimeElapsed > MAX_SLEEPING_IN_ROW_TIME)
		{
			Log.d("ScheduledSleep", "sleepTimeElapsed > MAX_SLEEPING_PAID  --> not putting koala to sleep!");
			// the whole sleep time has already passed - not going to sleep
			timeToSleep = 0;
		} 
		else 
		{
			// sleep for the rest of the maximum sleep time
			timeToSleep  = MAX_SLEEPING_IN_ROW_TIME -  sleepTimeElapsed;
			Log.d("ScheduledSleep", "remainingSleepTime: " + timeToSleep + "  --> putting koala to sleep for that time!");
		}
		
		if (timeToSleep > 0)
		{
			this.goSleepForTime(timeToSleep);
		}
	}
	
	
	public void goSleepAtTime(long time) 
	{
		// Proceeds only when koala.addCoins returns true; otherwise nothing is scheduled.
		if(koala.addCoins(4, 0, -0.25F))
		{
			// Cancels any earlier schedule so that only one 1234 alarm and one start time remain.
			cancelScheduledSleep();
			alarm.setAlarmAtSpecificTime(time, wakeUpIntent, 1234, true);
			saveScheduledSleepStartTime(time);
		}
	}

	public boolean isSleepScheduled() {
		return getScheduledSleepStartTime() > 0;
	}

	public void showSleepScheduleStatusDialog()
	{
	}

	/**
	 * This method cancels scheduled sleep
	 */
	public void cancelScheduledSleep() 
	{
		alarm.cancelAlarm(wakeUpIntent, 1234);
		resetScheduledSleepStartTime();
	}
	
	public void showDelayedSleepConfirmDialog(long time)
	{
		
		// The confirm dialog receives the start time and the start time plus 8 hours.
		long sleepTime = time + MAX_SLEEPING_IN_ROW_TIME;
		
		ScheduledSleepConfirmDialog sleepConfirmDialog = new ScheduledSleepConfirmDialog(time, sleepTime);
	    sleepConfirmDialog.show();
	}

	/**
	 * Accepts only a time strictly later today. With the clock at 14:30, 14:30 and 13:59 are
	 * rejected while 14:31 and 15:00 are accepted. Earlier clock times are not treated as
	 * tomorrow, so 01:00 is rejected at 23:00.
	 */
	public boolean isSleepScheduligTimeValid(int hour, int minute) {
		final Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);

		boolean isValid = true;

		// if chosen hour is before current hour, then it's can not be, so
		// stop
		if (hour <= currentHour) {
			// if it happened, that it is the same hour, check minutes
			if (hour == currentHour) {
				// if chosen minute is before current minute too, then it's
				// can not be, so stop
				if (minute <= currentMinute) {
					isValid = false;
				}
			} else {
				isValid = false;
			}
		}

		return isValid;
	}

	public boolean sleepChangeFree(Activity activity)
	{
		boolean canGoToSleep = true;
		
		// getMaxSleepTime is 0 or less only after Koala has slept at least 8 hours.
		if(getMaxSleepTime() <= 0)
		{
			MyDialogInformation infoDialog = new MyDialogInformation(activity.getString(R.string.already_slept));
			infoDialog.show();
			canGoToSleep = false;
		}
		
		
		return canGoToSleep;
	}
	
	/**
	 * Returns false after waking Koala and showing the wake-up dialog, and true after showing the
	 * sleep dialog.
	 */
	public boolean onDayNightChange(Activity activity)
	{
		boolean showDialog;
		
		if (isSleeping) 
		{
			wakeUp();
			showDialog = false;
			displayWakeUpDialog(activity);
		} 
		else 
		{
			showDialog = true;
			
			KoalaSleepDialog sleepDialog = new KoalaSleepDialog(activity);
			sleepDialog.show();
			
		}
		
		return showDialog;
	}
	
	
	public boolean isSleeping()
	{
		return isSleeping;
	}
	

	public long getMaxSleepTime() 
	{
		long maxSleepTime;
		
		// While asleep, the result is 8 hours minus the time slept, so 3 hours of sleep leaves 5.
		// It goes negative after 8 hours.
		if(isSleeping)
			maxSleepTime = MAX_SLEEPING_IN_ROW_TIME - howLongSleeping();
		else
			maxSleepTime = MAX_SLEEPING_PAID;
		
		return maxSleepTime;
	}
	
	public long getTimeTillWakeUp()
	{
		long wakeUpTime;
		
		// With a schedule, wake-up comes 8 hours after the scheduled start; a start 2 hours ago
		// leaves 6 hours.
		if(getScheduledSleepStartTime() != 0)
			wakeUpTime = getScheduledSleepStartTime() + MAX_SLEEPING_PAID - System.currentTimeMillis();
		else
			wakeUpTime = getMaxSleepTime(); 
		
		return wakeUpTime;
				
	}

	public long howLongSleeping() {

		// Falls back to now when no start time is stored, which gives 0.
		if (isSleeping) {
			return System.currentTimeMillis()
					- sharedPrefs.getLong("startSleepTime",
							System.currentTimeMillis());
		} else {
			return 0;
		}
	}

	private void saveScheduledSleepStartTime(long startTime) 
	{
		// Uses its own editor rather than the shared field.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("koalaSleepStartTime", startTime)
				.commit();
	}

	private void resetScheduledSleepStartTime() {
		saveScheduledSleepStartTime(0);
	}

	public long getScheduledSleepStartTime() {
		return sharedPrefs.getLong("koalaSleepStartTime", 0);
	}

	/**
	 * Displays a dialog counting down the hunger time left after waking up.
	 */
	private void displayWakeUpDialog(Context context)
	{
		// Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		
		
		// Placeholder text shown until the runnable first updates the text view.
		MyDialogInformation dialog = new MyDialogInformation("--:--:--");
		TimeCountDownRunnable countDownRunnable = new TimeCountDownRunnable(handler, dialog.getInformationTextView(), context.getString(R.string.started_eating_food_for), koala.getHungerTimeLeft());
		handler.post(countDownRunnable);
		
		dialog.show();
		
	}

	public static String buildWakeUpMessage(long sleepTime, long wakeUpTime,
			String preText, String postText) {
		String message = "";

		// Formats both times as 24-hour HH:mm in the default time zone. For example, 22:00 and
		// 06:00 give "preText 22:00 postText 06:00".
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

		Date date = new Date(sleepTime);
		String goToSleepTime = formatter.format(date);

		date = new Date(wakeUpTime);
		String wakeUpTimeString = formatter.format(date);

		message += preText + " " + goToSleepTime + " " + postText + " " + wakeUpTimeString;

		return message;
	}
	
	
	/**
	 * Adds a listener instead of replacing the existing one; duplicates are kept and notified
	 * twice.
	 */
	public void setOnSleepChangedListener(OnSleepChangedListener onSleepChangedListener)
	{
		onSleepChangedListeners.add(onSleepChangedListener);
	}
	
	
	public interface OnSleepChangedListener
	{
		public void onSleepChanged(boolean newIsSleepState);
	}
	
	
	public void displayScheduledSleepStatusDialog()
	{
		ScheduledSleepStatusDialog dialog = new ScheduledSleepStatusDialog();
		dialog.show();
	}

	
	public void saveHungerAlarm() 
	{
		
	}
	
	public void restoreHungerAlarm() 
	{
		// A defcon of 6 sets the hunger alarm to the hunger time left; any other value passes 0.
		if (koala.getDefcon() == 6)
			HealthManager.setHungerAlarm(koala.getHungerTimeLeft(), context);
		else
			HealthManager.setHungerAlarm(0, context);
	}
}
