/*
 * Keeps track of which distinct fun and food items have been bought, storing one bit per item id
 * in default shared preferences. The first purchase of each known item sets its bit and increments
 * the "achive_fun" or "achive_food" counter. AchievementManager reads those counters as progress
 * for the food and fun achievements. Repeat purchases and unknown ids change nothing.
 */
package koala.my.achievements;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BoughtItemsCounter {

    private static final String ACHIVE_FUN_FLAGS_INT = "achive_fun_flags";
    private static final String ACHIVE_FOOD_FLAGS_LONG = "achive_food_flags";

    /**
     * Example: stored flags 5 (ids 1 and 3). Buying id 2 gives 5 | 2 = 7, so 7 is saved and
     * achive_fun goes up by one. Buying id 1 again gives 7 | 1 = 7 and nothing is written.
     */
    public static void addBoughtedFunItem(Context context, int idItem) {

        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(context);

        int achiveAmount = shPref.getInt(ACHIVE_FUN_FLAGS_INT, 0);

        int add = 0;

        // each fun item id maps to its own bit flag
        switch (idItem) {

            case 1:
                add = 1;
                break;

            case 2:
                add = 2;
                break;

            case 3:
                add = 4;
                break;

            case 11:
                add = 8;
                break;

            case 17:
                add = 16;
                break;

            case 18:
                add = 32;
                break;

            case 19:
                add = 64;
                break;

            case 20:
                add = 128;
                break;

            default:
                break;
        }

        // An unmapped id leaves add at 0, so this test fails and the counter stays unchanged.
        if ((achiveAmount | add) != achiveAmount) {
            achiveAmount |= add;
            shPref.edit().putInt(ACHIVE_FUN_FLAGS_INT, achiveAmount).commit();
            shPref.edit().putInt("achive_fun", shPref.getInt("achive_fun", 0) + 1).commit();
        }
    }

    /**
     * Same scheme as the fun items, with ten food ids mapped to bits 1 through 512 in a long
     * preference.
     */
    public static void addBoughtedFoodItem(Context context, int idItem) {

        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(context);
        long achiveAmount = shPref.getLong(ACHIVE_FOOD_FLAGS_LONG, 0);
        long add = 0;

        // each food item id maps to its own bit flag
        switch (idItem) {

            case 4:
                add = 1;
                break;

            case 5:
                add = 2;
                break;

            case 6:
                add = 4;
                break;

            case 12:
                add = 8;
                break;

            case 13:
                add = 16;
                break;

            case 14:
                add = 32;
                break;
            case 15:
                add = 64;
                break;
            case 16:
                add = 128;
                break;

            case 30:
                add = 256;
                break;
            case 31:
                add = 512;
                break;

            default:
                break;
        }

        // The counter moves only when a new bit appears. Example: flags 256 and buying id 31 gives
        // 768, so the counter is incremented once; buying id 31 again gives 768 and nothing is
        // written.
        if ((achiveAmount | add) != achiveAmount) {
            achiveAmount |= add;
            shPref.edit().putLong(ACHIVE_FOOD_FLAGS_LONG, achiveAmount).commit();
            shPref.edit().putInt("achive_food", shPref.getInt("achive_food", 0) + 1).commit();
        }
    }
}
