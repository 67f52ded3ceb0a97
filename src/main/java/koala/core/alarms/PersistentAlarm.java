package koala.core.alarms;

/**
 * Klasa modelowa PersistentAlarm. Odpowiada
 * za zdefiniowanie alarmów, które mają być zapisane
 * w pamięci i służyć odtworzeniu ich po restarcie urządzenia
 */
public class PersistentAlarm {
		
	private int id;
	private String action;
	private int alarmCommandId;
	/**
	 * Absolute wall-clock time in milliseconds, matching RTC_WAKEUP.
	 */
	private long rtcTime;
	
	
	/**
	 * Konstruktor
	 * 
	 * @param int dbid - ID alarmu w bazie danych
	 * @param String action - action intentu, który ma zostać wysłany
	 * @param int alarmCommandId - ID komendy alarmu, zapewnia odróżnienie alarmów tego samego
	 * typu od siebie nawzajem
	 * @param long rtcTime - czas zegara czasu rzeczywistego, w którym alarm ma zadziałać
	 */
	public PersistentAlarm(int dbid, String action, int alarmCommandId, long rtcTime) {
		this.id = dbid;
		this.action = action;
		this.alarmCommandId = alarmCommandId;
		this.rtcTime = rtcTime;
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getAction() {
		return action;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public int getAlarmCommandId() {
		return alarmCommandId;
	}
	
	public void setAlarmCommandId(int alarmCommandId) {
		this.alarmCommandId = alarmCommandId;
	}
	
	public long getRtcTime() {
		return rtcTime;
	}
	
	public void setRtcTime(long rtcTime) {
		this.rtcTime = rtcTime;
	}
}
