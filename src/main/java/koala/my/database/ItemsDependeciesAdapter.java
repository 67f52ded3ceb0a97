/*
 * Reads the items_dependencies table, where each row links an item_to_buy to an item_needed.
 * getAllNeededItems lists the needed ids for one item. getItemYouNeedToBuy narrows those ids to
 * the ones not yet bought, loads their shop models and picks the one with the lowest level
 * restriction.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import koala.core.database.DatabaseTableAdapter;
import koala.my.shop.item.ShopItemModel;

public class ItemsDependeciesAdapter extends DatabaseTableAdapter {

    public ItemsDependeciesAdapter(Context context) {
        super(context);
        _tableName = "items_dependencies";
    }

    /**
     * returns the not yet bought needed item with the lowest level restriction, or null if there is none
     */
    public ShopItemModel getItemYouNeedToBuy(int serverId) {
        ShopItemModel result = null;
        final List<Integer> dependencesItemIds = getAllNeededItems(serverId);
        final List<Integer> whatINeedBoughtIds = ShopItemAdapter.pickBoughtOrNotItemsFromList(context, dependencesItemIds, false);

        // A null or empty list means nothing is left to buy, so result stays null.
        if (whatINeedBoughtIds != null && whatINeedBoughtIds.size() != 0) {
            ShopItemModel tempItem = null;
            ShopItemAdapter sia = new ShopItemAdapter(context);
            sia.open();
            for (int i = 0; i < whatINeedBoughtIds.size(); ++i) {

                tempItem = sia.getShopItemModel(whatINeedBoughtIds.get(i));

                if (result == null) {
                    result = tempItem;
                } else {
                    // The strict comparison keeps the earliest item on ties: restrictions 5, 3, 3
                    // give the first item with 3.
                    if (tempItem.getLevelRestriction() < result.getLevelRestriction()) {
                        result = tempItem;
                    }
                }

            }
            sia.close();
        }

        return result;
    }

    public List<Integer> getAllNeededItems(int serverId) {
        List<Integer> result = null;

        result = new ArrayList<Integer>();
        Cursor cursor = fetchAll("item_to_buy" + " = " + serverId);
        // No matching rows yields null rather than an empty list, so callers must check for null.
        if (cursor.moveToFirst()) {
            do {
                result.add(cursor.getInt(cursor.getColumnIndex("item_needed")));
            } while (cursor.moveToNext());
        } else {
            result = null;
        }
        cursor.close();

        return result;
    }
}
