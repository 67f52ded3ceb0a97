/*
 * Keeps a copy of the clothes table under the name "clothes_clone" and mirrors some of its changes
 * into the real clothes table through a new ClothesDatabaseAdapter. cloneClothesTable rebuilds the
 * copy from the real table, and onUpgradeFun starts from that copy and swaps in a fun's upgrades.
 * forceAdd, and addOrRemove when it adds, write to both tables. delete(int) reaches the real table
 * only while Koala reports playing. deleteForFunTime and the upgrade inserts change the copy
 * alone.
 */
package koala.my.database;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import koala.my.Koala;
import koala.my.shop.item.ShopItemModel;

public class FunClothesDatabaseAdapter extends ClothesDatabaseAdapter {

    public FunClothesDatabaseAdapter(Context context) {
        super(context);

        _tableName = "clothes_clone";
    }

    public void cloneClothesTable() {
        // Empties the copy first so rows from an earlier clone do not survive next to the fresh
        // ones.
        delete();

        ClothesDatabaseAdapter clothesDatabaseAdapter = new ClothesDatabaseAdapter(context);
        Cursor cursor = clothesDatabaseAdapter.fetchAll();

        while (cursor.moveToNext()) {
            add(cursor.getInt(cursor.getColumnIndex("item_id")),
                    cursor.getInt(cursor.getColumnIndex("item_line")));
        }

        cursor.close();
    }

    @Override
    public void forceAdd(int id) {
        super.forceAdd(id);
        new ClothesDatabaseAdapter(context).forceAdd(id);
    }

    @Override
    public void delete(int itemId) {
        if (Koala.getInstance().isPlaying())
            new ClothesDatabaseAdapter(context).delete(itemId);

        super.delete(itemId);
    }

    /**
     * this kind of delete can delete any items from clone clothes table
     */
    public void deleteForFunTime(List<Integer> idsToDelete) {
        for (int itemId : idsToDelete) {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("item_id").append("=").append(Integer.toString(itemId));

            delete(whereClause.toString());
        }
    }

    @Override
    public List<Integer> addOrRemove(int clothesId) {
        List<Integer> result = null;
        if (checkIfWearing(clothesId)) {
            // Through the override above, this also removes the item from the real table while
            // playing.
            delete(clothesId);
        } else {
            // A null result means nothing conflicts. Otherwise the conflicting ids are returned
            // and neither table changes. Removing or adding an item also returns null.
            result = findConflicts(clothesId);
            if (result == null) {
                add(clothesId);
                //also add to the real clothes table
                new ClothesDatabaseAdapter(context).forceAdd(clothesId);
            }
        }
        return result;
    }

    /**
     * rebuilds the clone clothes table and puts on the bought upgrades of the given fun
     */
    public void onUpgradeFun(int funId) {
        cloneClothesTable();

        Koala koala = Koala.getInstance();
        List<ShopItemModel> allSeenlUpgrades = ShopItemAdapter.pickBoughtOrNotShopItemModelsFromList(context, koala.getBonusManager().getUpgradesList(funId,true),true);
        if (allSeenlUpgrades == null || allSeenlUpgrades.size() <= 0)
            return;

        for (ShopItemModel upgrade : allSeenlUpgrades) {
            // Conflicting items are removed from the copy only, so the real clothes table keeps
            // them.
            List<Integer> itemTodelete = findConflicts(upgrade.getServerId());
            if (itemTodelete != null) {
                deleteForFunTime(itemTodelete);
            }

            // Values are cleared for each upgrade so columns from the previous upgrade are not
            // carried into this row.
            clearValues();
            putValue("item_id", upgrade.getServerId());
            putValue("item_line", upgrade.getLine());
            insert();
        }
    }
}
