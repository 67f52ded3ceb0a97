/*
 * Describes one purchasable coin pack, built from a MarketProduct's id, coin value and dollar
 * cost, and always marked to show the coin icon. Its left and right texts stay null until
 * prepareLeftAndRightString fills them, which the adapter does just before drawing each paid row.
 */
package koala.my.getcoins;

import android.content.Context;

import java.util.ArrayList;

import koala.core.R;
import koala.core.config.Config;
import koala.core.market.MarketProduct;

public class PaidGetCoinsMethod extends GetCoinsMethod {

	private int id;
	private int value;
	private float cost;

	public PaidGetCoinsMethod(int id, int value, float cost) {
		super();
		this.id = id;
		this.value = value;
		this.cost = cost;
		setShowCoinsIcon(true);
	}
	
	public PaidGetCoinsMethod( MarketProduct marketProduct ) {
		this(marketProduct.getId(), marketProduct.getValue(), marketProduct.getCostDollars());
	}
	
	public void prepareLeftAndRightString( Context context ){
		StringBuilder str = new StringBuilder();
		// Example: value 100 and cost 1.0f give the left text 100 and a right text made of the
		// for_string text, a space, 1.0 and $, since appending a float uses Float.toString.
		str.append( context.getResources().getString( R.string.for_string) ).append(" ").append(cost).append("$");
		
		setTextLeft(Integer.toString(value));
		setTextRight(str.toString());
	}

	public int getId() {
		return id;
	}

	public int getValue() {
		return value;
	}

	public float getCost() {
		return cost;
	}

	public static ArrayList<PaidGetCoinsMethod> parseMarketProductsCoins(ArrayList<MarketProduct> marketProducts) {
		ArrayList<PaidGetCoinsMethod> marketCoinsProducts = new ArrayList<PaidGetCoinsMethod>();
		for (MarketProduct marketProduct : marketProducts) {
			// Only products of type 1 are kept, in their original order.
			if( marketProduct.getType() == 1 ){
				marketCoinsProducts.add( new PaidGetCoinsMethod(marketProduct) );
			}
		}
		
		return marketCoinsProducts;
	}
	
	public String getMarketId(){
		// Outside debug the id is appended to coins_pack_, so id 7 becomes coins_pack_7.
		return ( Config.debug ) ? "android.test.purchased" : "coins_pack_"+getId();
	}
}
