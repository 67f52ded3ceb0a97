/*
 * Shop item dialog that passes 1638 as its layout id and whose onBuy ignores the prices it
 * receives.
 */
package koala.my.dialog.new_future;

import koala.my.shop.item.ShopItemModel;

public class ShopItemAccessoryDialog extends ShopItemDialog{

	public ShopItemAccessoryDialog(ShopItemModel shopItem) {
		super(1638, shopItem);
	}

	@Override
	public void onBuy(int starsAmount, int coinsAmount) {
		
	}
}
