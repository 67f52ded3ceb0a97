package koala.core.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import koala.core.data.exceptions.ExceptionResolver;

/**
 * Klasa uzywana do ustawienia alarmów w palikacji EduKoala
 */
public class AlarmCreator{

	/**
	 * Codes that callers attach to alarm intents; they are distinct so receivers can tell alarm
	 * types apart.
	 */
	public static final int EXTRA_KOALA_HUNGRY = 123;
	public static final int EXTRA_KOALA_WAKE_UP = 456;
	public static final int EXTRA_KOALA_BORED = 789;
	public static final int EXTRA_KOALA_SCHEDULED_SLEEP = 1234;
	public static final int EXTRA_KOALA_NO_SLEEP = 997;
	
	public static final String EXTRA_NAME_REQUEST = "extra_name_request";
	public static final String EXTRA_KOALA_PACKAGE = "extraKoalaPackage";
	
	
	
	private AlarmManager alarmManager;
	private Context context;

	
	/**
	 * Konstruktor.
	 * @param context - kontekst najlepiej postaci application context
	 */
	public AlarmCreator(Context context) {
		//używanie aplication context by uniknać leaków
		this.context = context.getApplicationContext();
		// Uses the passed context for the service lookup; only the stored reference is the
		// application context.
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}//KONIEC AlarmCreator()
	
	
	/**
	 * Metoda dodajaca nazwe pakietu aplikacji do intentu (PRZY POBIERANIU WYJATEK NOT FOUND!!! )
	 */
	public void setPackageName(Intent intent) {
		try {
		// The package name is looked up through PackageManager; any failure is reported and the
		// intent is sent without it.
		intent.putExtra(EXTRA_KOALA_PACKAGE, 
				context.getApplicationContext().getPackageManager()
		.getPackageInfo(context.getApplicationContext().getPackageName(), 0).packageName);
		
		System.out.println("ALARM package name: " + context.getApplicationContext().getPackageManager()
				.getPackageInfo(context.getApplicationContext().getPackageName(), 0).packageName);
		}catch (Exception e) {
			ExceptionResolver.reportExceptionAndShowMsg(e,true);
		}
	}//KONIEC setPackageName()
	
	/**
	 * Ustawia alarm wykonujący działanie po pewnym okresie czasu
	 * @param long specyficTime - czas, po którym ma być wykonane działanie.
	 *						Czas podany wMILISEKUNDACH
	 * @param Intent supplimentaryIntent - Intent, który ma zostać rozesłany po ustawionym czasie.
	 * @param int alarmOrderId - int wykorzystywany do identyfikowania alarmu,
	 * może być ustawiony na wiele wartości jeśli chcemy mieć kilka instancji
	 * alarmu o tym samym typie.
	 */
	public void setAlarmAfterSpecyficTime(Long specyficTime, Intent supplimentaryIntent, int alarmOrderId) {
		//Dodaj ID requestu do intent.
		supplimentaryIntent.putExtra(EXTRA_NAME_REQUEST, alarmOrderId);

		this.setPackageName(supplimentaryIntent);
		
		// Delay is relative to elapsedRealtime, so it is unaffected by wall-clock changes but lost
		// on reboot; a null delay throws on unboxing.
		Long timeToAlarm = specyficTime + SystemClock.elapsedRealtime();
		
		// The request code plus an equal intent identify the alarm; FLAG_UPDATE_CURRENT replaces
		// the extras of an existing one.
		PendingIntent cs = PendingIntent.getBroadcast(context, alarmOrderId, supplimentaryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//Konieczne uzycie ELAPSED_REALTIME_WAKEUP, które zapewni przebudzenie
		//aplikacji po zadanej ilości czasu.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToAlarm, cs);
	}//KONIEC setAlarmAfterSpecyficTime()

	/**
	 * Ustawia alarm wykonujący działanie w podanym momencie czasu
	 * @param long pointTime - moment, w którym ma być wykonane działanie.
	 *						Czas podany wMILISEKUNDACH
	 * @param Intent supplimentaryIntent - Intent, który ma zostać rozesłany o ustawionym czasie.
	 * @param int alarmOrderId - int wykorzystywany do identyfikowania alarmu,
	 * może być ustawiony na wiele wartości jeśli chcemy mieć kilka instancji
	 * alarmu o tym samym typie.
	 * @param boolean persist - flaga wskazująca czy alarm ma zostać dodany do trwałej pamieci
	 */
	public void setAlarmAtSpecificTime(Long pointTime, Intent supplimentaryIntent, int alarmOrderId, boolean persist) {
		//Dodaj ID requestu do intent.
		supplimentaryIntent.putExtra(EXTRA_NAME_REQUEST, alarmOrderId);

		this.setPackageName(supplimentaryIntent);
		
		// Flags 0 keeps the extras of any existing matching PendingIntent instead of updating
		// them.
		PendingIntent cs = PendingIntent.getBroadcast(context, alarmOrderId, supplimentaryIntent, 0);
		// pointTime is wall-clock milliseconds since the epoch.
		alarmManager.set(AlarmManager.RTC_WAKEUP, pointTime, cs);

		if (persist)
			PersistentAlarmManager.persistAlarm(context, pointTime, supplimentaryIntent.getAction(), alarmOrderId);
	}//KONIEC setAlarmAtSpecificTime()
	
	/**
	 * Must build an intent equal to the one scheduled with the same ID, since matching ignores
	 * extras but uses action and request code.
	 */
	public void cancelAlarm(Intent supplimentaryIntent, int alarmOrderId) {
		supplimentaryIntent.putExtra(EXTRA_NAME_REQUEST, alarmOrderId);
		PendingIntent pi = PendingIntent.getBroadcast(context, alarmOrderId, supplimentaryIntent, 0);
		alarmManager.cancel(pi);

		// Also removes the stored copy so a reboot does not bring the alarm back.
		PersistentAlarmManager.cancelMatchingAlarms(context, supplimentaryIntent.getAction(), alarmOrderId);
	}
	
	
} //KONIEC  AlarmCreator
