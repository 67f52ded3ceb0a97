/*
 * Immutable description of a purchasable market item: id, numeric type (1 marks a coin product),
 * value and a cost kept in cents.
 */
package koala.core.market;

public class MarketProduct {

	public final static int PRODUCT_TYPE_COIN = 1;
	
	private int id;
	private int type;
	private int value;
	private int cost;
	
	public MarketProduct(int id, int type, int value, int cost) {
		this.id = id;
		this.type = type;
		this.value = value;
		this.cost = cost;
	}
	
	public int getId() {
		return id;
	}
	
	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
	
	/** 
	 * Cost in cents.
	 */
	public int getCost() {
		return cost;
	}

	/**
	 * Cost in dollars.
	 */
	public float getCostDollars() {
		// Float division, so a cost of 199 yields 1.99f rather than 1.
		return cost / 100.0f;
	}
}
