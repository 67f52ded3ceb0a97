package koala.core.alarms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;

import koala.core.config.CoreKoalaApplication;

/**
 * Klasa tworząca System Tray Notification.
 *
 */
public class NotificationCreator {

	private NotificationManager  nManager;
	private SharedPreferences sharedPrefs;
	private Context context;
	private int icon;
	private String title;
	
	
	/**
	 * Konstruktor.
	 *  @param context - kontekst, zapamietywany w postaci application context
	 */
	public NotificationCreator(Context context) {
		this.icon = CoreKoalaApplication.icon;
		this.title = CoreKoalaApplication.APP_NAME;
		this.context = context.getApplicationContext();
		this.nManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

	}

	
	/**
	 * Metoda służąca do tworzenia powiadomienia w
	 * prostym stylu.
	 * @param message - treść komunikatu
	 * @param supplimentaryIntent - intent, który ma być
	 * rozesłany po kliknięciu elementu
	 */
	public void createNotification(String message, Intent supplimentaryIntent) {
        boolean notificationsOn = sharedPrefs.getBoolean("notificationsBool", true);
        if(notificationsOn){
		    Notification notification = new Notification(getIconId(),
		            null, System.currentTimeMillis());
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		            PendingIntent contentIntent =
		               PendingIntent.getActivity(context, 997, supplimentaryIntent, 0);
		    
		    notification.contentIntent = contentIntent;
		    // Uses the deprecated Notification constructor and setLatestEventInfo API.
		    notification.setLatestEventInfo(context, title,
		                                    message, contentIntent);

		    
		    //dzwiek
            if(sharedPrefs.getBoolean("notificationsSoundsBool", false)){
                if (CoreKoalaApplication.NOTIFICATION_SOUND_URI != null) {
                    // Notification sound plays at 40% of the music stream maximum.
                    int percentVolume = 40;
                    playNotificationSound(percentVolume, context.getApplicationContext());
                }
            }
            
            // ID 0 is always used, so each new notification replaces the previous one.
            nManager.notify(0, notification); 
            }
	} //KONIEC createNotification()
	
	/**
	 * Metoda służąca do anulowania wszystkich powiadomień leciejących z aplikacji
	 */
	public void cancelAllAppNotifications() {
		nManager.cancelAll();
	} //KONIEC cancelAllAppNotifications()
	
	public int getIconId() {
		return icon;
	}

	/**
	 * Metoda zmieniająca ikonę na ID podane
	 * przez argument.
	 * @param number - int o wartości id dla notyfikacji
	 */
	public void setIcon(int number){
		this.icon=number;
	}//KONIEC setIcon()

	public String getTitle() {
		return title;
	}

	/**
	 * Metoda zmieniająca tytuł notyfikacji na string podany.
	 * @param String newTitle - String z nową wartością dla tytułu
	 */
	public void setTitle(String newTitle){
		this.title=newTitle;
	}//KONIEC setTitle()
	
	/**
	 * Urucamia dźwięk dla notyfikacji
	 */
	private void playNotificationSound(int volumePercent, Context appContext){
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
	    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Integer math truncates, e.g. max 15 at 40% gives 6.
	    int percentVolumeInt= (maxVolume*volumePercent)/100;
	    // Changes the user's music volume permanently; it is not restored afterwards.
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percentVolumeInt, 0);
	    
	    Uri uri=Uri.parse(CoreKoalaApplication.NOTIFICATION_SOUND_URI);
	    
	    // create returns null if the URI cannot be played, so the null check avoids a crash.
	    MediaPlayer mp = MediaPlayer.create(appContext, uri);
	    
	    if (mp != null) 
	    	mp.start();       
	}
}
