/*
 * Keeps a ledger of integer billing amounts in billing_balance_history. The balance is their SQL
 * sum and the count is the number of rows. Each method opens and closes the database itself.
 */
package koala.core.database;

import android.content.Context;
import android.database.Cursor;

public class BillingBalanceHistoryAdapter extends DictionaryDatabaseAdapter {
    public BillingBalanceHistoryAdapter(Context con) {
        super(con);
        _tableName = "billing_balance_history";
    }

    public void addBilling(int value) {
        open();
        clearValues();
        putValue("value", value);

        insert();
        close();
    }

    private static final String VALUE_SUM = "valueSum";

    /**
     * Sums every row, so negative values reduce it: rows of 50 and -20 give 30. With no rows,
     * SQL's SUM yields NULL.
     */
    public int getBalance() {
        String query = "SELECT SUM(value) as '" + VALUE_SUM
                + "' FROM billing_balance_history;";
        open();
        Cursor cur = _database.rawQuery(query, null);
        cur.moveToFirst();
        int valueSum = cur.getInt(cur.getColumnIndex(VALUE_SUM));
        cur.close();
        close();
        return valueSum;
    }

    /**
     * Counts rows by loading the full select rather than with COUNT.
     */
    public int getCount() {
        open();
        Cursor cur = _database.rawQuery(
                "SELECT * FROM billing_balance_history;", null);
        int sum = cur.getCount();
        cur.close();
        close();
        return sum;
    }
}
