/*
 * Static helpers that open a MarketProductsDatabaseAdapter, write or read the market products
 * stored under type 1, and close it again. Type 1 is the same value that parseMarketProductsCoins
 * keeps.
 */
package koala.my.getcoins;

import android.content.Context;

import java.util.ArrayList;

import koala.core.database.MarketProductsDatabaseAdapter;
import koala.core.market.MarketProduct;

public class MarketProductsCoinsProvider {

	public static void updateCoinsMarketProducts(Context context, ArrayList<MarketProduct> coins){
		MarketProductsDatabaseAdapter dbProducts = new MarketProductsDatabaseAdapter( context );
		dbProducts.open();

		// The whole list is passed at once, under the same type 1 that getCoinsMarketProducts
		// reads back.
		dbProducts.updateMarketproducts( coins, 1 );

		dbProducts.close();
	}

	public static ArrayList<MarketProduct> getCoinsMarketProducts(Context context){
		ArrayList<MarketProduct> marketProducts = new ArrayList<MarketProduct>();
		MarketProductsDatabaseAdapter dbProducts = new MarketProductsDatabaseAdapter( context );
		dbProducts.open();

		marketProducts = dbProducts.getMarketProducts( 1 );
		
		dbProducts.close();
		return marketProducts;
	}
}
