/*
 * Handles alarm broadcasts whose "eve" int extra picks the work: a ranking notification that
 * re-arms itself every half hour while its remaining count exceeds one, or a words-statistics
 * upload that reschedules itself after half an hour or an hour depending on connectivity and
 * failures. The upload runs on its own thread, and its outcome updates retriesCount. Both counters
 * are static, so they persist across broadcasts in the process; restartCounter clears the retry
 * count at launch. Subclasses hook in through additionalTasks, getIntentForNotifications and
 * onEvent, which do nothing here. onEvent is reached only when the statistics case ends with break
 * or the event matches neither case.
 */
package koala.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import koala.core.alarms.AlarmCreator;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.AsyncRankMessages;
import koala.core.communication.SendWordsProgress;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.ExceptionResolver;

import org.json.JSONException;

public class EventBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFY_COUNT = "count";
    /**
     * Serves both as the event value and as the alarm request code when the ranking notification
     * is re-armed.
     */
    public static final int EXTRA_RANKING_NOTIFY = 32931;
    /**
     * 1,800,000 ms.
     */
    public static final int HALF_HOUR = 1000*60*(30);
    /**
     * 3,600,000 ms, used for the slower retry schedule.
     */
    private static final int ONE_HOUR = 1000 * 60 * 60;
    public static final int EXTRA_SEND_WORDS_STATISTIC = 1;
    public static final int RETRIES = 3;
    public static String EVENT = "eve";

    /**
     * Counts failed uploads since the last success or restartCounter; the upload thread increments
     * it.
     */
    private static int retriesCount = 0;
    /**
     * Counts consecutive statistics deliveries that found no connection; reset when one finds the
     * device online.
     */
    private static int internetCheckingCount = 0;

    public static void restartCounter() {
        retriesCount = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            System.out.println("qwerty package: " + intent.getStringExtra("extraKoalaPackage") + " powinno by\u0107 " + context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).packageName);
            // Broadcasts without the package extra are handled; ones naming a different package
            // are ignored.
            if ((intent.hasExtra("extraKoalaPackage") && !intent.getStringExtra("extraKoalaPackage").equals(context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).packageName))) {
                return;
            }
        } catch (Exception e ){
            // Any failure during the package check is reported and the broadcast is dropped.
            ExceptionResolver.reportExceptionAndShowMsg( e, true );
            return;
        }
        int event = intent.getIntExtra(EVENT, -1);
        switch(event) {
            case EXTRA_RANKING_NOTIFY:
                intent.getExtras().getInt(EXTRA_NOTIFY_COUNT);
                Intent broadcast = new Intent("koala.my.broadcast.intent");
                // A count of N re-arms with N-1 after half an hour, so a count of 3 gives runs
                // now, after 30 minutes and after 60 minutes. A missing count reads as 0 and
                // nothing is re-armed. This case returns, so onEvent is not called.
                if (intent.getExtras().getInt(EXTRA_NOTIFY_COUNT) > 1) {
                    broadcast.putExtra(EXTRA_NOTIFY_COUNT, intent.getExtras().getInt(EXTRA_NOTIFY_COUNT)-1);
                    broadcast.putExtra(EVENT, EXTRA_RANKING_NOTIFY);
                    new AlarmCreator(context).setAlarmAtSpecificTime(System.currentTimeMillis() + HALF_HOUR, broadcast, EXTRA_RANKING_NOTIFY, false);
                }
                // getIntentForNotifications returns null unless a subclass overrides it.
                AsyncRankMessages asyncRankMessages = new AsyncRankMessages(context, getIntentForNotifications(context));
                asyncRankMessages.execute((String) null);
                return;
            case EXTRA_SEND_WORDS_STATISTIC:
                // The buffer is flushed before the connectivity check, whether or not an upload
                // follows.
                WordsBuffer.getInstance().flushBuffor(context.getApplicationContext());
                Thread thread = new Thread(sendWordsStatisticRunnable);

                if (Utilities.isOnline(context, false)) {
                    // Waits on the buffer before the upload thread is started.
                    WordsBuffer.getInstance().waitForBuffor();
                    thread.start();
                    additionalTasks(context);
                    internetCheckingCount = 0;
                } else {
                    internetCheckingCount++;
                    // 48 half-hour rechecks cover 24 hours; after that, the retry rules below
                    // decide.
                    if (internetCheckingCount < 48) { //24 hours
                        sendWordsStatistic(HALF_HOUR);
                        return;
                    }
                }

                // The count read here reflects uploads finished earlier, since the thread just
                // started may not have ended yet. Below three failures, the next attempt comes in
                // half an hour and onEvent still runs. A successful upload resets the count to
                // zero, so a working connection keeps the half-hour cycle going.
                if (retriesCount < RETRIES) {
                    sendWordsStatistic(HALF_HOUR);
                    break;
                }
                // With three to five failures and service_running set, the next attempt comes
                // after one hour. At six failures, or with the preference off, no alarm is set,
                // and scheduling stops until sendWordsStatistic is called again, for example at
                // launch.
                if(!PreferenceManager.getDefaultSharedPreferences(CoreKoalaApplication.getInstance()).getBoolean("service_running", false) || retriesCount >= 2 * RETRIES) {
                    return;
                }
                sendWordsStatistic(ONE_HOUR);
                break;
        }
        onEvent(context, intent);
    }

    public void additionalTasks(Context context) {

    }

    public Intent getIntentForNotifications(Context context) {
        return null;
    }

    public void onEvent(Context context, Intent intent) {

    }

    private Runnable sendWordsStatisticRunnable = new Runnable() {
        @Override
        public void run() {
            // True resets retriesCount, false counts one failure, and either exception is printed
            // and leaves the count unchanged.
            SendWordsProgress progresser = new SendWordsProgress();
            try {
                if (progresser.sendWordsProgress(CoreKoalaApplication.getInstance())) {
                    restartCounter();
                } else {
                    retriesCount++;
                }
            } catch (ApiErrorException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * time is a delay in milliseconds added to the current wall-clock time, and RTC_WAKEUP wakes
     * the device when the alarm fires. Request code 0 with FLAG_CANCEL_CURRENT replaces any
     * statistics alarm still pending, so repeated calls do not stack alarms.
     */
    public static void sendWordsStatistic(int time) {
        AlarmManager alarmManager = (AlarmManager) CoreKoalaApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent broadcast = new Intent("koala.core.broadcast.intent");
        broadcast.putExtra(EVENT, EXTRA_SEND_WORDS_STATISTIC);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(CoreKoalaApplication.getInstance(), 0, broadcast, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);
    }
}
