/*
 * Keeps three wellbeing values, hunger, fun and sleep, each clamped to 0..RATIO_MAX_LEVEL and
 * persisted as ints in default shared preferences. update reloads the saved values and applies
 * per-minute changes for the time elapsed since reference times kept by Koala, KoalaProvider and
 * SleepManager's preferences, so its result depends on when it is called. Callers that want the
 * decayed values kept must save afterwards; updateAndSaveAllRatios does both. Helper methods map a
 * value to a level and a drawable, and combine the values into averages.
 */
package koala.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.WeakHashMap;

import koala.core.statistic.EventsLogger;
import koala.my.ru.R;

public class Ratios 
{
	/**
	 * Per-minute rates used by updateRatio and the add methods; positive rates raise a ratio and
	 * negative rates lower it.
	 */
	public static final int HUNGER_TIME_RATIO_POSITIVE = 554;
	public static final int HUNGER_TIME_RATIO_NEGATIVE = -166;
	
	public static final int FUN_TIME_RATIO_POSITIVE = 554;
	public static final int FUN_TIME_RATIO_NEGATIVE = -166;
	
	public static final int SLEEP_TIME_RATIO_POSITIVE = 410;
	public static final int SLEEP_TIME_RATIO_NEGATIVE = -210;
	
	/**
	 * Levels returned by getRatioLevel.
	 */
	public static final int RATIO_LEVEL_HIGH = 3;
	public static final int RATIO_LEVEL_MEDIUM = 2;
	public static final int RATIO_LEVEL_LOW = 1;
	
	public static final int RATIO_MAX_LEVEL = 100000;
	public final int RATIO_LEVEL_MEDIUM_TOP_VALUE = 70000;
	public static final int RATIO_LEVEL_LOW_TOP_VALUE = 4000;
	
	/**
	 * 24 hours: after Koala wakes up, sleep only starts to drop once this much time has passed.
	 */
	private final long SLEEP_TIME_WITHOUT_RATIO = 1000 * 60 * 60 * 24;
	
	
	// Ratios range from 0 to RATIO_MAX_LEVEL, where the maximum is the best state
	
	private int hungerRatio = RATIO_MAX_LEVEL;
	private int funRatio = RATIO_MAX_LEVEL;
	private int sleepRatio = RATIO_MAX_LEVEL;
	
	private Context context;
	private SharedPreferences prefs; 
	private Koala koala;
	
	
	public Ratios(Context context, Koala koala)
	{
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		this.koala = koala;
		
		update();
	}
	
	
	/**
	 * Does nothing until Koala has been fed at least once, which leaves the fields at their
	 * current values. Otherwise it replaces all three fields with the saved values, discarding
	 * unsaved changes made through the setters. While Koala is asleep only sleep changes, rising
	 * by 410 per minute since startSleepTime. While awake, sleep drops after the 24-hour grace,
	 * fun drops once fun time left is negative, and hunger drops once the hungry time has passed.
	 */
	public void update()
	{
		if(koala.wasKoalaFedAtLeastOnce())
		{
			sleepRatio = prefs.getInt("sleepRatioInt", RATIO_MAX_LEVEL);
			funRatio = prefs.getInt("funRatioInt", RATIO_MAX_LEVEL);
			hungerRatio = prefs.getInt("hungerRatioInt", RATIO_MAX_LEVEL);
			
			long time = System.currentTimeMillis();
			
			if(koala.getSleepManager().isSleeping())
			{
				long startSleepingTime = prefs.getLong("startSleepTime", System.currentTimeMillis());
				time = time - startSleepingTime;
				sleepRatio = updateRatio(sleepRatio, time, SLEEP_TIME_RATIO_POSITIVE);
			}
			else
			{
				long timeWhenWokeUp = prefs.getLong("wakeupTime", System.currentTimeMillis());
				
				long timeSinceWokUp = time - (timeWhenWokeUp + SLEEP_TIME_WITHOUT_RATIO);
				
				sleepRatio = updateRatio(sleepRatio, timeSinceWokUp, SLEEP_TIME_RATIO_NEGATIVE);
				
				// Negated so that overdue fun time becomes a positive duration for updateRatio.
				long timeLeft = -koala.getFunTimeLeft();
				
				funRatio = updateRatio(funRatio, timeLeft, FUN_TIME_RATIO_NEGATIVE);
				
				long koalaWillGetHungerTime = KoalaProvider.getKoalaGetHungryTime(context);
				timeLeft = System.currentTimeMillis() - koalaWillGetHungerTime;
				
				
				hungerRatio = updateRatio(hungerRatio, timeLeft, HUNGER_TIME_RATIO_NEGATIVE);
			}
			
		}
		
		
		
	}
	
	/**
	 * Averages hunger and fun only, leaving sleep out. For example, 3000 and 4000 average to 3500,
	 * which is below 4000 and so counts as bad shape.
	 */
	public boolean isInBadShape()
	{
		int ratiosSum = getHunger() + getFun();
		int happinessRatioAverage = ( ratiosSum ) / 2 ;
		return happinessRatioAverage < RATIO_LEVEL_LOW_TOP_VALUE;
	}
	
	public void updateAndSaveAllRatios() 
	{
		update();
		saveFun();
		saveHunger();
		saveSleep();
	}


	// Changes the ratio by the given rate per full minute of a positive time
	int updateRatio(int ratioValue, long timeLeftToSatisfie, int ratio) 
	{
		if(timeLeftToSatisfie > 0)
		{
			timeLeftToSatisfie /= 60000;
			
			ratioValue = getValue(ratioValue + timeLeftToSatisfie * ratio);
		}
		
		return ratioValue;
	}
	
	public int getRatioImageId(int ratioValue)
	{
		int imageId;
		
		switch(getRatioLevel(ratioValue))
		{
			case RATIO_LEVEL_LOW:
				imageId = R.drawable.ratio_low;
				break;
			case RATIO_LEVEL_MEDIUM:
				imageId = R.drawable.ratio_medium;
				break;
			default:
				imageId = R.drawable.ratio_high;
		}
		
		return imageId;
	}
	
	
	/**
	 * Below 4000 is LOW, 4000 up to 69999 is MEDIUM, and 70000 or above is HIGH.
	 */
	public int getRatioLevel(int ratioValue)
	{
		int level;
		
		if(ratioValue < RATIO_LEVEL_LOW_TOP_VALUE) level = RATIO_LEVEL_LOW;
		else if(ratioValue >= RATIO_LEVEL_LOW_TOP_VALUE && ratioValue < RATIO_LEVEL_MEDIUM_TOP_VALUE) level = RATIO_LEVEL_MEDIUM;
		else level = RATIO_LEVEL_HIGH;
		
		return level;
	}
	
	
	
	public int getHappienessRatio()
	{
		return (getHunger() + getFun() + getSleep()) / 3;
	}
	
	public int getFoodAndFunRatio()
	{
		return (getHunger() + getFun()) / 2;
	}
	
	
	/**
	 * A happiness ratio of 75000, for example, gives 75.0.
	 */
	public float getHappienessRatioPercent()
	{
		return getHappienessRatio() * 100f / RATIO_MAX_LEVEL;
	}
	
	
	/**
	 * Clamps to 0..RATIO_MAX_LEVEL before narrowing, so the int cast cannot overflow: 120000
	 * becomes 100000 and -5 becomes 0.
	 */
	public int getValue(long value)
	{
		if(value > RATIO_MAX_LEVEL) value = RATIO_MAX_LEVEL;
		else if(value < 0) value = 0;
		return (int)value;
	}
	
	
	public int getHunger()
	{
		return getValue(hungerRatio);
	}
	
	/**
	 * Converts milliseconds to whole minutes times 554 and saves at once; 120000 ms, for example,
	 * adds 1108. Unlike addFunRatio, it does not call update first.
	 */
	public void addHungerRatio(long value) 
	{
		value = value / (1000 * 60) * HUNGER_TIME_RATIO_POSITIVE;
		hungerRatio = getValue(hungerRatio + value);
		
		saveHunger();
	}
	
	public void saveHunger()
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("hungerRatioInt", hungerRatio).commit();
	}


	public int getFun()
	{
		return getValue(funRatio);
	}
	
	
	/**
	 * Calls update first so the added amount builds on the decayed value, then saves only fun.
	 */
	public void addFunRatio(long value) 
	{
		update();
		
		value = value / (1000 * 60) * FUN_TIME_RATIO_POSITIVE;
		
		funRatio = getValue(funRatio + value);
		
		saveFun();
	}
	
	
	public void saveFun() 
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("funRatioInt", funRatio).commit();
	}


	public int getSleep()
	{
		return getValue(sleepRatio);
	}
	
	/**
	 * Calls update before writing, which also reloads hunger and fun from preferences.
	 */
	public void saveSleep()
	{
		update();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sleepRatioInt", sleepRatio).commit();
	}



	@Deprecated
	public void addSleep()
	{
	}
	
	
	/**
	 * The setters clamp but do not save, so a later update replaces their values with the stored
	 * ones.
	 */
	public void setHungerRatio(int hungerRatio)
	{
		this.hungerRatio = getValue(hungerRatio);
	}
	
	
	public void setFunRatio(int funRatio)
	{
		this.funRatio = getValue(funRatio);
	}
	
	
	
	public void setSleepRatio(int sleepRatio)
	{
		this.sleepRatio = getValue(sleepRatio);
	}
	
	
	/**
	 * Logs the clamped values as decimal strings after an update, without saving them.
	 */
	public void saveRatioEvent()
	{
		update();
		WeakHashMap<String, String> params = new WeakHashMap<String, String>();
		params.put("type", "ratios");
		
		params.put("param_food", Integer.toString( getHunger()));
		params.put("param_fun" , Integer.toString( getFun()));
		params.put("param_sleep", Integer.toString( getSleep()));
		
		EventsLogger.saveEventLog(context, params);
	}
	

}
