/*
 * Stores coin statistics rows, each with a group, a product id, an amount and a time, in
 * coins_statistics. It reads them back as StatsCoins objects and clears them with
 * deleteAllCoinsStatistic.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import koala.core.database.DatabaseTableAdapter;
import koala.my.statistic.server.StatsCoins;

public class CoinsStatsAdapter extends DatabaseTableAdapter {

	public CoinsStatsAdapter(Context context) {
		super(context);
		_tableName = "coins_statistics";
	}

	public void addCoinsStatistic(int coinsGroup, int itemId, float howMuch) {
		this._values.put("coins_group", coinsGroup);
		this._values.put("product_id", itemId);
		this._values.put("coins", howMuch);
		// The date is stored as the text form of the current epoch milliseconds and read back as a
		// string.
		this._values.put("date", Long.toString(System.currentTimeMillis()));
		this._database.insert(_tableName, null, _values);
	}

	public ArrayList<StatsCoins> getAllCoinsStatistic() {
		ArrayList<StatsCoins> statsCoinsList = new ArrayList<StatsCoins>();
		Cursor cursor = fetchAll();
		// An empty table gives an empty list, and the cursor is closed on both branches.
		if (!cursor.moveToFirst()) {
			cursor.close();
		} else {
			do {
				statsCoinsList.add(new StatsCoins(cursor.getInt(cursor.getColumnIndex("coins_group")),
						cursor.getInt(cursor.getColumnIndex("product_id")),
						cursor.getInt(cursor.getColumnIndex("coins")),
						cursor.getString(cursor.getColumnIndex("date"))));

			} while (cursor.moveToNext());
			cursor.close();
		}
		return statsCoinsList;
	}

	public void deleteAllCoinsStatistic() {
		this.delete();
	}

}
