/*
 * Handles alarm broadcasts by the request code in the intent's "extra_name_request" extra:
 * depending on the code, it lowers the koala's defcon level, wakes it, sends it to scheduled
 * sleep, or posts a boredom or need-to-sleep notice. Earlier app notifications are cancelled
 * first. Each posted notification opens MainScreenActivity with an EXTRA_NOTIFY value naming its
 * kind, and that kind is also added to the parameters handed to EventsLogger. additionalTasks
 * starts a stats and coins sync, and isAlarmOn probes for the pending broadcast with request code
 * 123 without creating one.
 */
package koala.my.alarms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.WeakHashMap;

import koala.core.EventBroadcastReceiver;
import koala.core.R;
import koala.core.alarms.AlarmCreator;
import koala.core.alarms.NotificationCreator;
import koala.core.statistic.EventsLogger;
import koala.my.HealthManager;
import koala.my.Koala;
import koala.my.communication.AsyncStatsCoinsSynchronizer;
import koala.my.mainscreen.KoalaClothesView;
import koala.my.mainscreen.MainScreenActivity;

public final class AlarmBroadcastReceiver extends EventBroadcastReceiver {

    /**
     * Values of EXTRA_NOTIFY on the main-screen intent; the same strings are logged under
     * "param_notify".
     */
    public static String EXTRA_NOTIFY = "extraNotify";
    public static String NOTIFY_FUN = "fun";
    public static String NOTIFY_HUNGER = "hunger";
    public static String NOTIFY_SLEEP = "sleep";
    public static String NOTIFY_HEALTH = "health";
    public static String NOTIFY_NO_SLEEP= "noSleep";


    /***
     * checks whether alarm is on
     */
    public static boolean isAlarmOn(Context context) {
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent when none
        // with this action and request code 123 exists, so the check has no side effect.
        return PendingIntent.getBroadcast(context.getApplicationContext(), 123,
                new Intent("koala.my.broadcast.intent"),
               PendingIntent.FLAG_NO_CREATE) != null;
    }

    @Override
    public void onEvent(Context context, Intent intent)  {
        KoalaClothesView.CLOTHES_CHANGED=true;
        Koala koala = Koala.getInstance(context.getApplicationContext());
        // Holds the event-log parameters: "type" always, and "param_notify" only for cases that
        // post a notification, so code 1234 and unknown codes log just the type.
        WeakHashMap<String, String> params = new WeakHashMap<String, String>();
        params.put("type", "notify_send");
        NotificationCreator notificationCreator= new NotificationCreator(context);
        notificationCreator.cancelAllAppNotifications();
        intent.getIntExtra("extra_name_request", 0);

        Intent intentm = new Intent(context, MainScreenActivity.class);
        switch (intent.getIntExtra("extra_name_request", 0))    //check request Code of announcement and do some actions
        {
            case (123):
                // A koala that cannot die stays at defcon 2: no notification and no event log, since
                // this return skips the logging below.
                if (koala.getDefcon() == 2 && !koala.canDie())
                    return;
                // Level 1 is the floor. Example: defcon 3 becomes 2, then defconNotify[1]
                // (R.string.defcon2) is posted with NOTIFY_HEALTH. The array index is level minus
                // one, so the level must be 1 to 5 here.
                if (koala.getDefcon() > 1) {
                    koala.setDefcon(koala.getDefcon() - 1);
                    HealthManager.setHungerAlarm(0L, context); // reschedule the next hunger notification
                }
                String defconNotify[] = new String[]{context.getString(R.string.defcon1),context.getString(R.string.defcon2),context.getString(R.string.defcon3),context.getString(R.string.defcon4),context.getString(R.string.defcon5)};
                // The kind is chosen from the level read after the decrement: hunger only when it
                // reads 5, health otherwise.
                intentm.putExtra(EXTRA_NOTIFY, koala.getDefcon()==5 ? NOTIFY_HUNGER : NOTIFY_HEALTH);
                params.put("param_notify", koala.getDefcon()==5 ? NOTIFY_HUNGER : NOTIFY_HEALTH);
                notificationCreator.createNotification(defconNotify[koala.getDefcon()-1], intentm);

                break;
            case (456):
                koala.getSleepManager().wakeUp();

                intentm.putExtra(EXTRA_NOTIFY, NOTIFY_SLEEP);
                notificationCreator.createNotification(context.getString(R.string.waked), intentm);
                params.put("param_notify", NOTIFY_SLEEP);
                break;
            case (1234):
                koala.getSleepManager().goToScheduledSleep();
                break;
            case (789):
                intentm.putExtra(EXTRA_NOTIFY, NOTIFY_FUN);
                notificationCreator.createNotification(context.getString(R.string.bored), intentm);
                params.put("param_notify", NOTIFY_FUN);
                break;
            case (997):
                intentm.putExtra(EXTRA_NOTIFY, NOTIFY_NO_SLEEP);
                notificationCreator.createNotification(context.getString(R.string.need_to_sleep), intentm);
                params.put("param_notify", NOTIFY_NO_SLEEP);
                // Re-arms this same intent under code 997 after 1000*60*60*24 = 86,400,000 ms, so
                // the need-to-sleep notice comes back every 24 hours.
                AlarmCreator alarm=new AlarmCreator(context);
                alarm.setAlarmAfterSpecyficTime(1000L*60*60*24, intent,997);
                break;
            default:
                break;
        }
        // Reached by every case except the early return for an undying koala at defcon 2.
        EventsLogger.saveEventLog (context, params);
    }

    /**
     * Starts synchronizing stats and coins with the server.
     */
    @Override
    public void additionalTasks(Context context) {
        // The base class's tasks run before the sync task is started.
        super.additionalTasks(context);
        AsyncStatsCoinsSynchronizer statsSincI= new AsyncStatsCoinsSynchronizer(context);
        statsSincI.execute();
    }

    @Override
    public Intent getIntentForNotifications(Context context) {
        return new Intent(context, MainScreenActivity.class);
    }
}
