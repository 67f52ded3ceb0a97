package koala.my.level;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.WeakHashMap;

import koala.core.config.CoreKoalaApplication;
import koala.core.data.exceptions.DatabaseColumnNotFoundException;
import koala.core.data.exceptions.EmptyCurosorException;
import koala.core.database.DatabaseAdapter;
import koala.core.facebook.FbPostActivity;
import koala.core.statistic.EventsLogger;
import koala.my.Koala;
import koala.my.database.LevelDatabaseAdapter;
import koala.my.database.ShopItemAdapter;
import koala.my.dialog.NewLevelSplashDialog;
import koala.my.shop.item.ShopItemModel;

public class LevelProvider {

	/**
	 * calculating how much more exp is needed to the next level
	 *
	 * @param context
	 * @param level
	 *            current level
	 * @param exp
	 *            current experience
	 * @return
	 */
	public static int getExperienceNeededToNewLevel(final Context context, final int level, final int exp) {
		// Remaining experience is the level's width minus the progress already made in it, e.g.
		// width 100 and progress 30 gives 70.
		final LevelDatabaseAdapter levelDb = new LevelDatabaseAdapter(context);
		levelDb.open();
		final int experienceNeededToNextLevel = levelDb.getLevelExpWidth(level) - levelDb.getLevelProgress(level, exp);
		levelDb.close();
		return experienceNeededToNextLevel;
	}

	/**
	 * update
	 *
	 * @param context
	 * @param levels
	 *            list of levels to update into database
	 */
	public static void updateLevels(final Context context, final ArrayList<Level> levels) {
		final LevelDatabaseAdapter levelDb = new LevelDatabaseAdapter(context);
		levelDb.open();
		levelDb.updateLevels(levels);
		levelDb.close();
		// The id of the last level in the list is stored as the maximum level
		final int lastLevel = levels.size() - 1;
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putInt("KoalaMaxLevel", levels.get(lastLevel).getLevelId()).commit();
	}

	/**
	 * Method checking if new levels were reached
	 *
	 * @param context
	 * @param koalaLevel
	 * @param koalaExp
	 * @param fromScratch
	 *            whether the new level splash screen is shown
	 * @return number of levels reached by user in this acction
	 */
	public static int checkNewLevel(final Context context, final int koalaLevel, final int koalaExp,
			final boolean fromScratch) {
		int newLevel = koalaLevel;
		int koalaMaxLevel;
		// User passing maximum level assumed in database
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to 100 until updateLevels has stored a maximum, and caps the climb below so
		// it cannot run past the known levels.
		koalaMaxLevel = sp.getInt("KoalaMaxLevel", 100);
		// this arrayList hold information about shops with new items
		ArrayList<ShopItemModel> itemsWithUnlockedLevel = new ArrayList<ShopItemModel>();
		final ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		shopItemAdapter.open();

		final LevelDatabaseAdapter levelDb = new LevelDatabaseAdapter(context);
		levelDb.open();
		WeakHashMap<String, String> p;
		// Climbs one level at a time, so a single large gain can grant several levels, each logged
		// separately and each unlocking its shop items.
		while (true) {
			if ((levelDb.getLevelProgress(newLevel, koalaExp) >= levelDb.getLevelExpWidth(newLevel))
					&& (newLevel < koalaMaxLevel)) {
				// Experience exceeds the current level, move to the next one
				incrementLevelInDB(context);

				newLevel++;

				itemsWithUnlockedLevel.addAll(shopItemAdapter.getAllSpecified("level = " + newLevel));

				p = new WeakHashMap<String, String>();
				p.put("type", "level");
				p.put("param_level", Integer.toString(newLevel));
				p.put("param_time",
						Long.toString(sp.getLong("appInstallDate", System.currentTimeMillis()) - System.currentTimeMillis()));
				EventsLogger.saveEventLog(context, p);
				FlurryAgent.logEvent("level", p);
				if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fbPostLevel", false)) {
					// Post on Facebook from level
					final Intent facebookIntent = new Intent(context, FbPostActivity.class);
					facebookIntent.putExtra("fbActivityType", "me/edukoala:achive");
					facebookIntent.putExtra("fbActivityAmount", newLevel);
					facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(facebookIntent);
				}
			} else {
				break;
			}
		}
		// setting new items in Shops

		checkShopsWithNewItems(context, itemsWithUnlockedLevel);
		shopItemAdapter.updateShopItemModelList(itemsWithUnlockedLevel);

		// return real number of new level
		newLevel -= koalaLevel;
		if ((newLevel != 0) && fromScratch) {
			final NewLevelSplashDialog newLevelScreen = new NewLevelSplashDialog();
			newLevelScreen.show();
		}

		// Both adapters stay open across the loop and the shop update, and are closed only at the
		// end.
		shopItemAdapter.close();
		levelDb.close();

		return newLevel;
	}

	public static void checkShopsWithNewItems(final Context context,
			final ArrayList<ShopItemModel> itemsWithUnlockedLevel) {

		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		for (final ShopItemModel model : itemsWithUnlockedLevel) {
			model.setNewItem(true);
			// Shop type 5 flags fun, 4 flags food, 11 and above flag clothes, and every other type
			// flags the generic shop.
			if (model.getShopType() == 5) {
				sp.edit().putBoolean("new_shop_fun", true).commit();
			} else if (model.getShopType() == 4) {
				sp.edit().putBoolean("new_shop_food", true).commit();
			} else if (model.getShopType() >= 11) {
				sp.edit().putBoolean("new_shop_clothes", true).commit();
			} else {
				sp.edit().putBoolean("new_shop_items", true).commit();
			}
		}
	}

	/**
	 * Recalculates the level from the experience stored in database
	 *
	 * @param context
	 */
	public static void countLevel(final Context context, final ArrayList<Level> levels) {
		/**
		 * Method checks if exp user have is more than * max exp in level
		 * assumed, checks it by iterate and if it is more increase the new index
		 * of level and store it *
		 */
		int exp = 0;
		int koalaLevel = 0;
		final DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
		dbAdapter.open();
		try {
			exp = dbAdapter.getIntAmount("experience");
			koalaLevel = dbAdapter.getIntAmount("level");
		} catch (final DatabaseColumnNotFoundException e) {
			DatabaseColumnNotFoundException.catchDatabaseException(context, e);
		} catch (final EmptyCurosorException e) {
			EmptyCurosorException.catchEmptyCursorException(context, e);
		}
		dbAdapter.close();
		// Zero experience skips recalculation, so the stored level is left unchanged.
		if (exp != 0) {
			// Levels must be ordered by ascending threshold. Each threshold reached adds one, e.g.
			// thresholds 10, 50, 100 and 60 exp give level 3.
			int newLevel = 1;
			for (final Level level : levels) {
				/**
				 * Checks if exp user has is more than max exp in level if is
				 * increase level by 1 if not break the loop *
				 */
				if (exp < level.getExperienceMaxAmount()) {
					break;
				}
				newLevel++;
			}
			if (newLevel != koalaLevel) {
				Koala.getInstance(CoreKoalaApplication.getInstance()).setLevel(newLevel);
			}
		} else {
			return;
		}
	}

	/**
	 * set current level in database *
	 *
	 * @param context
	 */
	public static void setLevelInDB(final Context context, final int level) {
		final DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
		dbAdapter.open();
		dbAdapter.setIntAmount("level", level);
		dbAdapter.close();
	}

	/**
	 * increment current level in database used when new level is gained
	 *
	 * @param context
	 */
	private static void incrementLevelInDB(final Context context) {
		final DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
		dbAdapter.open();
		dbAdapter.incrementCurrentLevel();
		dbAdapter.close();
	}


	/**
	 * 1) Calculates the % of current level
	 *
	 * 2) Calculates the new exp (so the level has roughly the same % as it was,
	 * then sets it.
	 *
	 * @param context
	 */

	public static void reloadUpdatedLevels(final Context context) {
		// Step 1 calculating a % of current level
		final Koala koalaInstance = Koala.getInstance();
		final int level = koalaInstance.getLevel();

		// The tables cover only levels 2 to 9; other levels keep their experience as is.
		if ((level < 2) || (level > 9)) {
			System.out.println("qwerty return level:" + level);
			return;
		}

		int[] oldExps = { 0, 35, 150, 950, 4150, 12150, 28150, 68150, 148150, 148150 };
		int[] newExps = { 0, 4, 34, 94, 894, 3894, 8894, 18894, 26894, 148150 };
		System.out.println("qwerty obecny exp: " + koalaInstance.getExperience() + " Level: " + level);

		// Fraction of the old level's range already covered, e.g. level 3 with 550 exp gives
		// (550-150)/(950-150) = 0.5.
		// An old level with an empty range counts as having no progress in it.
		final int oldRange = oldExps[level] - oldExps[level - 1];
		float percentExpToNewLevel = (oldRange > 0)
				? (koalaInstance.getExperience() - oldExps[level - 1]) / (float) oldRange
				: 0f;

		System.out.println("qwerty exp: " + koalaInstance.getExperience() + " oldLevel-1: " + oldExps[level - 1]
				+ "  oldLevel: " + oldExps[level]);

		// That fraction is applied to the new range; in the example, 0.5 * (94-34) = 30, giving 34
		// + 30 = 64 exp.
		int newExpinleve = (int) ((newExps[level] - newExps[level - 1]) * percentExpToNewLevel);
		System.out.println("qwertyu percent: " + percentExpToNewLevel + "  newExpinleve: " + newExpinleve);

		// Step 2
		koalaInstance.setExperience(newExps[level - 1] + newExpinleve);
		System.out.println("qwertyu ustawiam EXP::: " + (newExps[level - 1] + newExpinleve));

	}
}
