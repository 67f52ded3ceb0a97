/*
 * Caches market products in "market_products" grouped by an integer type. updateMarketproducts
 * replaces one type's rows: it deletes them, then inserts the new list inside a transaction.
 * getMarketProducts reads a type back into MarketProduct objects.
 */
package koala.core.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import koala.core.market.MarketProduct;

public class MarketProductsDatabaseAdapter extends DatabaseTableAdapter {

    public MarketProductsDatabaseAdapter(Context context) {
        super(context);
        _tableName = "market_products";
    }

    /**
     * Writes straight into _values and calls _database.insert, not insert(). Each call sets the
     * same four keys, so the previous product's values are overwritten rather than carried over.
     */
    public void insertMarketProduct(MarketProduct marketProduct) {
        _values.put("id", marketProduct.getId());
        _values.put("type", marketProduct.getType());
        _values.put("value", marketProduct.getValue());
        _values.put("cost", marketProduct.getCost());
        _database.insert(_tableName, null, _values);
    }

    public void insertMarketProductsList(ArrayList<MarketProduct> marketProducts) {

        // A null list inserts nothing, and the transaction is closed with true after all inserts.
        if (marketProducts != null) {
            startTransaction();
            for (MarketProduct marketProduct :
                    marketProducts) {
                insertMarketProduct(marketProduct);
            }
            stopTransaction(true);
        }
    }

    public void deleteMarketProducts(int productsType) {
        delete("type = " + productsType);
    }

    public ArrayList<MarketProduct> getMarketProducts(int productsType) {
        ArrayList<MarketProduct> marketProducts = new ArrayList<MarketProduct>();

        Cursor cursor = fetchAll("type = " + productsType);

        // An empty result returns an empty list. Otherwise the do-while reads the first row before
        // moving on.
        if (cursor.moveToFirst()) {
            do {
                MarketProduct marketProduct = new MarketProduct(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("type")),
                    cursor.getInt(cursor.getColumnIndex("value")),
                    cursor.getInt(cursor.getColumnIndex("cost"))
                );

                marketProducts.add(marketProduct);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return marketProducts;
    }

    public void updateMarketproducts(ArrayList<MarketProduct> marketProductsList, int productType) {
        deleteMarketProducts(productType);
        insertMarketProductsList(marketProductsList);
    }
}
