/*
 * Stores each level's cumulative experience threshold in the levels table and derives per-level
 * figures from it. updateLevels replaces all rows inside one transaction. getLevelExpWidth and
 * getLevelProgress both measure against the row of the level before.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import koala.core.database.DatabaseTableAdapter;
import koala.my.level.Level;

public class LevelDatabaseAdapter extends DatabaseTableAdapter {

    public LevelDatabaseAdapter(Context context) {
        super(context);
        _tableName = "levels";
    }

    public void updateLevels(ArrayList<Level> levels) {
        if (levels == null)
            return;

        // This runs after the null check, so a null list keeps the existing levels, and a shorter
        // list leaves no stale rows behind.
        delete();
        startTransaction();

        for (Level level : levels) {
            insertLevel(level);
        }

        stopTransaction(true);
    }


    private void insertLevel(Level newLevel) {
        if (newLevel == null)
            return;

        _values.put("id", newLevel.getLevelId());
        _values.put("exp_value", newLevel.getExperienceMaxAmount());
        _database.insert(_tableName, null, _values);
    }


    public int getLevelExpWidth(int level) {
        int result = 0;

        // The second row's value is subtracted from the first's in whatever order they come back,
        // and abs makes the result order-free: level 3 at 300 and level 2 at 200 give 100. If only
        // one row is found, that row's value is returned.
        Cursor cursor = fetchAll("id = " + level + " OR " + "id = " + (level - 1));

        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("exp_value"));
            if (cursor.moveToNext()) {
                result -= cursor.getInt(cursor.getColumnIndex("exp_value"));
            }

            cursor.close();

            // Math.abs(Integer.MIN_VALUE) stays negative, so that value is replaced first.
            if (result == Integer.MIN_VALUE)
                result = Integer.MAX_VALUE;

            result = Math.abs(result);

        } else cursor.close();

        return result;
    }

    public int getLevelProgress(int level, int expValue) {
        int result;

        if (level == 1) {
            result = expValue;
        } else {
            Cursor cursor = fetchRow("id = " + (level - 1));

            if (cursor.moveToFirst()) {
                int levelBeginningExpValue = cursor.getInt(cursor.getColumnIndex("exp_value"));
                // Level 3 with 250 exp, where level 2 ends at 200, gives 50.
                result = expValue - levelBeginningExpValue;
                cursor.close();
            } else {
                result = 0;
                cursor.close();
            }

        }

        return result;
    }
}
