/*
 * Runs a background service that lays a full-screen lock screen view over other windows when
 * started with the screen-off flag. On screen-on it keeps the system keyguard disabled and then
 * either restarts the view's timer or removes the view. onCreate must run first: it fills the
 * static window manager, keyguard manager and application context that the static helpers rely on,
 * registers for screen and call-state events, and builds the window layout. The overlay view and
 * keyguard lock live in static fields, so the static remove, hide and show helpers all act on the
 * single overlay this service attached. The service also becomes the default uncaught-exception
 * handler so a crash while the overlay is shown tears it down.
 */
package koala.core.lockscreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import koala.core.data.exceptions.ExceptionResolver;

/**
 * This is the main service of lockscreen.
 * <p/>
 * Whole operation of displaying lockscreen view,
 * and listen to screen on/off events is in this
 * class.
 */
public class LockScreenService extends Service implements Thread.UncaughtExceptionHandler {

    /**
     * Boolean intent extra read by onStartCommand; true means the screen went off, and a missing
     * extra counts as false (screen on).
     */
    public static final String SCREEN_STATE = "screen_state";
    public static final int FLUSH_WORDS_DELAY = 30000;
    public static final long GO_TO_SLEEP_AFTER = 9000;

    /**
     * Null means no lock screen is attached to the window manager; createLockScreen uses this to
     * choose between adding a new view and reusing the existing one.
     */
    public static LockScreenCanvas lockScreenCanvas;
    public static WindowManager windowManager;
    /**
     * Static so the static disableKeyguard and reenableKeyguard can reach them; keyguardLock is
     * non-null only between a disable and the next re-enable.
     */
    private static KeyguardManager keyguardManager;
    private static KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Set at the end of onCreate; removeLockScreen starts its activity from it, so the static
     * helpers need onCreate to have run.
     */
    private static Context applicationContext;
    PowerManager powerManager;
    /**
     * Partial wake lock held while the screen is on and released on screen-off or destroy; the
     * isHeld checks stop acquire and release from being repeated.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Handler that was installed before onCreate replaced it; crashes with no overlay attached are
     * passed on to it.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    private WindowManager.LayoutParams layoutParams;
    private final IBinder mBinder = new LocalBinder();
    private BroadcastReceiver mReceiver = new ScreenReceiver();
    private TelephonyManager tm;
    private PhoneState phoneState;
    private boolean screenOff = false;
    /**
     * Alarm string read at screen-off (prevAlarm) and re-read on screen-on (nextAlarm) for
     * isAlramOn; either may be null when no alarm is set.
     */
    private String nextAlarm = "";
    private String prevAlarm = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("LockScreenService", "LockScreenService->onCreate");
        // The previous handler is saved before this service takes over so crashes can still be
        // forwarded.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Creates the shared bitmaps and paints if they do not exist yet, before any overlay view
        // is built.
        ResourceLoader.getInstance(getApplicationContext());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneState = new PhoneState();
        // Call-state changes go to PhoneState until destroyService switches the listener to
        // LISTEN_NONE.
        tm.listen(phoneState, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.CATEGORY_HOME);

        // Stays registered for the service's lifetime; destroyService unregisters it.
        registerReceiver(mReceiver, filter);

        // The keyguard manager is static and survives service restarts, so it is fetched once per
        // process.
        if (keyguardManager == null)
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        // Both fields start equal, so isAlramOn reports no change until the setting actually
        // differs.
        prevAlarm = nextAlarm = Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);

        // Full-screen window of a system type drawn above ordinary app windows;
        // FLAG_DISMISS_KEYGUARD lets it appear over the system keyguard.
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                PixelFormat.RGB_888
        );

        // Fraction of full brightness (0 to 1) applied while this window has focus.
        layoutParams.screenBrightness = 0.25f;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // -20 is the highest priority the setThreadPriority range allows, applied to the thread
        // running onCreate.
        android.os.Process.setThreadPriority(android.os.Process.myTid(), -20);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created but not acquired here; onStartCommand acquires it on screen-on.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FuckYeah");
        applicationContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LockScreenService", "LockScreenService->onStartCommand");
        // With the SIM waiting for a PIN or PUK the overlay logic is skipped and any disabled
        // keyguard is turned back on so the system unlock screen can ask for the code.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_PIN_REQUIRED
                && tm.getSimState() != TelephonyManager.SIM_STATE_PUK_REQUIRED) {

            // A null intent keeps the previous screenOff value; START_STICKY restarts deliver a
            // null intent.
            if (intent != null) {
                screenOff = intent.getBooleanExtra(SCREEN_STATE, false);
            }


            if (screenOff) {
                Log.d("screen", "Screen------------>off");
                // Sets the baseline that isAlramOn compares against at the next screen-on.
                prevAlarm = nextAlarm = Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
                createLockScreen();
                disableKeyguard();
                // The wake lock is dropped after the overlay is in place so the CPU may sleep
                // while the screen is off.
                if (wakeLock.isHeld())
                    wakeLock.release();
            } else {
                Log.d("screen", "Screen------------>on");
                if (!wakeLock.isHeld())
                    wakeLock.acquire();
                disableKeyguard();

                // The alarm setting changed while the screen was off,
                // so the lock screen is removed instead of restarting its timer
                if (isAlramOn()) {
                    // ALARM!
                    Log.w(toString(), "ALARM!");
                    removeLockScreen();
                } else if (lockScreenCanvas != null) {
                    // Runs only when an overlay exists from an earlier screen-off; with none
                    // attached nothing is restarted.
                    lockScreenCanvas.startTimer();
                    lockScreenCanvas.setNotFirstStart();
                }
            }

        } else {
            Log.d(LockScreenService.class.getSimpleName(), "Turning ON keyguardLock");
            reenableKeyguard();
        }

        // Asks the system to recreate the service after it is killed, which is why a null intent
        // is handled above.
        return START_STICKY;
    }


    /**
     * When an overlay exists, a synthetic ACTION_UP at (0,0) with time 0 is fed to its
     * onTouchEvent instead of adding a second view. Otherwise LockScreenActivity is started in a
     * new task without animation and a new canvas is attached with the shared layout params. The
     * static reference must be cleared by removeLockScreen for a later call to build a fresh view.
     */
    private void createLockScreen() {
        if (lockScreenCanvas != null) {
            lockScreenCanvas.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            Intent i = new Intent(getApplicationContext(), LockScreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            Log.d(toString(), "Creating lockscreen!");
            lockScreenCanvas = new LockScreenCanvas(getApplicationContext());
            windowManager.addView(lockScreenCanvas, layoutParams);
        }

    }


    /**
     * Re-reads the formatted next-alarm setting and returns true when a baseline alarm existed and
     * is now cleared or different, ignoring case. Baseline "Mon 07:00" and now null gives true;
     * baseline null gives false whatever the new value; "Mon 07:00" against "mon 07:00" gives
     * false. Only nextAlarm is updated, so prevAlarm stays the screen-off value.
     */
    public boolean isAlramOn() {

        nextAlarm = Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        return (prevAlarm != null) && (nextAlarm == null || prevAlarm.compareToIgnoreCase(nextAlarm) != 0);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get a LocalBinder whose getService returns this very instance, so binding
        // works only inside the same process.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.i("LockScreenService", "LockScreenService->onDestroy");
        destroyService();
    }


    public class LocalBinder extends Binder {
        LockScreenService getService() {
            return LockScreenService.this;
        }
    }

    /**
     * Destroying sevice, ordering to lockscreen quit,
     * unregister receiver, listening to phone calls.
     */
    public void destroyService() {

        // Teardown order: overlay first, then broadcast and call listeners, then the keyguard,
        // then the wake lock. unregisterReceiver throws if the receiver is not registered, so this
        // must run once per onCreate.
        Log.d(toString(), "DestroyingService!");
        removeLockScreen();
        unregisterReceiver(mReceiver);
        tm.listen(phoneState, PhoneStateListener.LISTEN_NONE);
        reenableKeyguard();
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();

    }

    /**
     * Returns true only when a lock taken by disableKeyguard was released; nulling the field makes
     * the next disableKeyguard create a new lock.
     */
    public static boolean reenableKeyguard() {

        if (keyguardLock != null) {
            Log.d(LockScreenService.class.getSimpleName(), "Reenable Keyguard");
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
            return true;
        }
        return false;
    }

    public static boolean disableKeyguard() {


        // Reuses a held lock so repeated calls create no extra locks; keyguardManager must already
        // be set by onCreate. Returns true in every case.
        Log.d(LockScreenService.class.getSimpleName(), "Disable Keyguard");
        if (keyguardLock == null)
            keyguardLock = keyguardManager.newKeyguardLock("keyguard");

        keyguardLock.disableKeyguard();

        if (!keyguardManager.inKeyguardRestrictedInputMode()) Log.e("d", "Still lockscreen active!");
        return true;

    }

    // TODO clean
    public static void removeLockScreen() {

        // Needs both a window manager and an attached canvas, otherwise it only logs. It starts
        // LockScreenActivity before detaching the view and nulls the static reference so
        // createLockScreen builds a new one.
        Log.e("RemoveLockScreen", "Removing lockscreen");
        if (windowManager != null && lockScreenCanvas != null) {
            Intent i = new Intent(applicationContext, LockScreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            applicationContext.startActivity(i);
            windowManager.removeView(lockScreenCanvas);
            lockScreenCanvas = null;
        } else {
            Log.e(LockScreenService.class.getSimpleName(), "Can't remove lock screen WindowManager: " + windowManager + " lockscreen canvas:" + lockScreenCanvas);
        }

    }

    // TODO clean
    public static void hideLockScreen() {

        // Sets the canvas to GONE but keeps it attached, so showLockScreen can bring it back; with
        // no overlay both helpers only log.
        if (lockScreenCanvas != null) {
            Log.d("LockScreenService", "Hidding lockscreen");
            lockScreenCanvas.setVisibility(View.GONE);
        } else {
            Log.e(LockScreenService.class.getSimpleName(), "Alarm LockScreenCanvas is null!");
        }
    }

    // TODO clean
    public static void showLockScreen() {
        if (lockScreenCanvas != null) {
            lockScreenCanvas.setVisibility(View.VISIBLE);
            Log.d("LockScreenService", "Showing lockscreen");
        } else {
            Log.e(LockScreenService.class.getSimpleName(), "ShowLockScreen LockScreenCanvas is null!");
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // While an overlay is attached, the exception is reported, overlay and listeners are torn
        // down, the service stops and the process is killed; with none attached the crash goes to
        // the handler saved in onCreate.
        if (lockScreenCanvas != null) {
            Log.e(toString(), "I must destroy lock screen becouse i have uncaught exception!");
            ExceptionResolver.reportExceptionAndShowMsg(ex);
            destroyService();
            stopSelf();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Log.e(toString(), "Something crushed i don't handle this exception!");
            defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
