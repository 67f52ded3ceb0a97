/*
 * Shop item dialog that passes 1638 as its layout id, with an onBuy that does nothing.
 */
package koala.my.dialog.new_future;

import koala.my.shop.item.ShopItemModel;

public class ShopItemFoodDialog extends ShopItemDialog{

	public ShopItemFoodDialog(ShopItemModel shopItem) {
		super(1638, shopItem);
	}

	@Override
	public void onBuy(int starsAmount, int coinsAmount) {
		
	}

}
