/*
 * Callback that receives the star and coin prices of a pressed buy button.
 */
package koala.my.dialog.new_future;

interface OnBuyClickListener {
	public void onBuy(int priceStars, int priceCoins);
}
