/*
 * Static helpers that time the koala's hunger stages, called defcon here, and schedule the hunger
 * alarm. A six-entry array gives each stage's duration, with entries 0 and 5 at zero; alarms reuse
 * one intent action and request code so a new one replaces the old. The remaining helpers derive
 * time left until a stage or until death from the stored hungry time.
 */
package koala.my;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;

import koala.core.alarms.AlarmCreator;
import koala.core.data.exceptions.DatabaseColumnNotFoundException;
import koala.core.database.DatabaseAdapter;

public class HealthManager {

  private static final int HUNGER_ALARM_REQUEST_CODE = 123;

  public static final int[] defconShopItemId = { -1, -2, 24, 23, 22, -1, -1 };
  
  // Duration of each hunger stage in milliseconds
  public static long[] getTimeTillNextDefconArray(Context context) {
    long[] czasDoKolejneDefconArray = {};

    if (PreferenceManager.getDefaultSharedPreferences(context)
       .getInt("myKoalaTestingVer", -1) == 2) {
      czasDoKolejneDefconArray = new long[] { 0,
          (120 * 60 * 60 * 1000), (72 * 60 * 60 * 1000),
          (36 * 60 * 60 * 1000), (12 * 60 * 60 * 1000), 0 };
    } else {
      czasDoKolejneDefconArray = new long[] { 0,
          625173504L,
          (DateUtils.DAY_IN_MILLIS * 4), (DateUtils.DAY_IN_MILLIS * 2),
          (DateUtils.DAY_IN_MILLIS), 0 };
    }
    return czasDoKolejneDefconArray;
  }

  public static void setHungerAlarm(long czasDoGlodu, Context context) {
    int defcon = Koala.getInstance(context
        .getApplicationContext()).getDefcon();
    // Only stages 2 to 6 schedule an alarm; any other stage leaves the existing alarm in place.
    if (defcon <= 6 && defcon > 1) {
      AlarmCreator alarmManager = new AlarmCreator(context
          .getApplicationContext());
      Intent intent = new Intent("koala.my.broadcast.intent");
      alarmManager.cancelAlarm(intent, HUNGER_ALARM_REQUEST_CODE);
      // At stage 6 the caller's delay is used; otherwise the entry at defcon-1 is used, so stage 3
      // outside testing waits DAY_IN_MILLIS * 4.
      long czasDoKolejnegoGlodu = defcon == 6 ? czasDoGlodu : HealthManager
          .getTimeTillNextDefconArray(context)[defcon-1];

      alarmManager.setAlarmAfterSpecyficTime(czasDoKolejnegoGlodu, intent,
          HUNGER_ALARM_REQUEST_CODE);
    }
  }
  
  public static void resetHungerAlarm(long czasDoGlodu, Context context){
    AlarmCreator alarmManager = new AlarmCreator(context
        .getApplicationContext());
    Intent intent = new Intent("koala.my.broadcast.intent");
    alarmManager.cancelAlarm(intent, HUNGER_ALARM_REQUEST_CODE);
    alarmManager.setAlarmAfterSpecyficTime(czasDoGlodu, intent,
        HUNGER_ALARM_REQUEST_CODE);
  }

  public static long getTimeToNextOrPreviousAlarmHourMilisec(boolean next) {
    return getTimeToNextOrPreviousAlarmHourMilisec(next, 10);
  }

  public static long getTimeToNextOrPreviousAlarmHourMilisec(boolean next,
      int alarmHour) {
    Calendar calendar = Calendar.getInstance();
    long currentTime = calendar.getTimeInMillis();
    // Rolls to the next day once the alarm hour has been reached; at 14:30 with hour 10 the target
    // becomes 10:00 tomorrow.
    if (next && calendar.getTime().getHours() >= alarmHour) {
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }
    if (!next && calendar.getTime().getHours() < alarmHour) {
      calendar.add(Calendar.DAY_OF_MONTH, -1);
    }
    calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
    // Seconds and milliseconds keep the current values, so at 14:30:15 the target is 10:00:15 and
    // the result is exactly 19.5 hours.
    calendar.set(Calendar.MINUTE, 0);
    Log.i("time2nextAlarmHour", "current time " + currentTime + "  next or previous: " +next+ " alarm time " + calendar.getTimeInMillis());
    return next ? calendar.getTimeInMillis() - currentTime : currentTime - calendar.getTimeInMillis();
  }

  public static long getTimeTillKoalaDie(Context context) {
    long czasDoMierci = 0;
    for (long czas : HealthManager.getTimeTillNextDefconArray(context)) {
      czasDoMierci += czas;
    }

    DatabaseAdapter myKoalaDatabase = new DatabaseAdapter(context);
    myKoalaDatabase.open();
    try {
      long czasDoGlodu = myKoalaDatabase.getTimeKoalaWillGetHungry();
      // The time already passed since the stored hungry time is taken off the stage total; the
      // result goes negative once that exceeds the sum.
      long roznicaIObecnaData = System.currentTimeMillis() - czasDoGlodu;
      czasDoMierci -= roznicaIObecnaData;
    } catch (DatabaseColumnNotFoundException e) {
      // If the column is missing, the full sum of all stages is returned.
      e.printStackTrace();
    }
    myKoalaDatabase.close();
    return czasDoMierci;
  }
  
  public static long getTimeTillSpecyficDefcon(Context context, int defcon){
    long timeTillKoalaDie = getTimeTillKoalaDie(context);
     // Takes off stages 1 up to defcon-1; defcon 1 or less subtracts nothing and returns the time
     // till death unchanged.
     for(int i=1; i<defcon; i++){
       timeTillKoalaDie-= getTimeTillNextDefconArray(context)[i];
     }
    return timeTillKoalaDie;
   }
}
