/*
 * Records unlocked achievements in the obtained_achievements table with a timestamp: one row for a
 * plain achievement, and one row per reached level of a progressive one. Each unlock first queries
 * for an existing matching row, so repeating it inserts nothing. Rows with notification_shown = 0
 * are collected for display and then flagged through setAchievementNotified, which covers every
 * row of that achievement.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import koala.core.database.DatabaseAdapter;

public class AchievementsUnlockedDatabaseAdapter extends DatabaseAdapter {

	public AchievementsUnlockedDatabaseAdapter(Context context) {
		super(context);
		_tableName = "obtained_achievements";
	}

	public void unlockAchievement(long achievementId) {
		if (!isAchievementInDatabase(achievementId)) {// check if achievement is already on the unlocked achievements table
			clearValues();
			putValue("achievement_id", achievementId);
			putValue("timestamp", System.currentTimeMillis());
			insert();
		}
	}

	public void unlockProgressiveAchievement(long achievementId, int progressLevel) {
		// Negative levels are ignored. Levels 1 and 2 of the same achievement are stored as two
		// rows, but level 2 given twice is stored as one.
		if (progressLevel >= 0 && !isProgressiveAchievementInDatabase(achievementId, progressLevel)) {// check if given level of achievement is already registered
			clearValues();
			putValue("achievement_id", achievementId);
			putValue("progression_level", progressLevel);
			putValue("timestamp", System.currentTimeMillis());
			insert();
		}
	}

	public Integer getProgressiveAchievementLevel(long achievementId) {
		Integer achievementProgressLevel = null;
		// Returns -1 when no row exists, otherwise the highest stored level. SQLite sorts NULL
		// last in descending order, so null comes back only when every row lacks
		// progression_level, as with rows from unlockAchievement.
		if (!isAchievementInDatabase(achievementId)){
			achievementProgressLevel = -1;
		}
		else {
			Cursor c = _database.query(_tableName,
					new String []{"progression_level"},
					"achievement_id = " +  achievementId, null, null, null, 
					"progression_level DESC");//gets the highest progress level
			c.moveToFirst();
			if (!c.isNull(0)){
				achievementProgressLevel = c.getInt(0);
			}
			c.close();
		}
		
		return achievementProgressLevel;
	}

	/**
	 * Each pair holds the achievement id and its level, or null as the second value for a
	 * non-progressive row.
	 */
	public List<Pair<Integer, Integer>> fetchAchievementsWithoutNotification() {// checks for achievements that were not shown
		List<Pair<Integer, Integer>> updateIncrements = new ArrayList<Pair<Integer, Integer>>();
		Cursor c = fetchAll("notification_shown = 0");
		int idColumn = c.getColumnIndex("achievement_id");
		int progressColumn = c.getColumnIndex("progression_level");
		while (c.moveToNext()) {
			Integer achievementId = c.getInt(idColumn);
			Integer updateIncrement = null;
			if (!c.isNull(progressColumn))
				updateIncrement = c.getInt(progressColumn);
			
			Pair<Integer, Integer> updateStatistic = new Pair<Integer, Integer>(achievementId, updateIncrement);
			updateIncrements.add(updateStatistic);
		}
		c.close();
		return updateIncrements;
	}

	/**
	 * Marks all rows of the achievement as shown, every level included.
	 */
	public void setAchievementNotified(int achId) {
		clearValues();
		putValue("notification_shown", 1);// 1 == true
		String where = "achievement_id = " + achId;
		update(where);
	}

	/**
	 * Removes every row of the achievement, so it can be unlocked again from scratch.
	 */
	public void wipeAchievementData(int achId) {
		String where = "achievement_id = " + achId;
		delete(where);
	}

	private boolean isAchievementInDatabase(long achievementId) {
		boolean isInDatabase = false;
		String where = "achievement_id = " + achievementId;
		Cursor c = _database.query(_tableName, new String[] { "_id" }, where, null, null, null, null);
		int count = c.getCount();
		c.close();
		if (count > 0)
			isInDatabase = true;
		return isInDatabase;
	}
	
	private boolean isProgressiveAchievementInDatabase(long achievementId, int progressLevel) {
		boolean isInDatabase = false;
		String where = "achievement_id = " + achievementId + " AND " + 
				"progression_level = " + progressLevel;
		Cursor c = _database.query(_tableName, new String[] { "_id" }, where, null, null, null, null);
		int count = c.getCount();
		c.close();
		if (count > 0)
			isInDatabase = true;
		return isInDatabase;
	}
}
