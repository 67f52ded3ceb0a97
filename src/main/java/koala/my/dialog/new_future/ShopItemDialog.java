/*
 * Base for shop item dialogs: keeps the item given at construction and creates buy buttons that
 * report to the subclass's onBuy.
 */
package koala.my.dialog.new_future;

import koala.my.dialog.MyDialogWithButtons;
import koala.my.shop.item.ShopItemModel;

public abstract class ShopItemDialog extends MyDialogWithButtons implements OnBuyClickListener {
	
	protected final int CODE_BUTTON_BUY = 6636321;
	
	private ShopItemModel shopItem;
	
	public ShopItemDialog(int layoutId, ShopItemModel shopItem) {
		super(layoutId);
		this.shopItem = shopItem;
	}

	public ButtonBuy addButton(int starsAmount, int coinsAmount) {
		ButtonBuy buttonBuy = (ButtonBuy)addButton(new ButtonBuy(getContext(), starsAmount, coinsAmount));
		// The dialog itself becomes the listener, so a press calls the subclass's onBuy with the
		// button's clamped prices.
		buttonBuy.setOnBuyClickListener(this);
		return buttonBuy;
	}
	
	public ShopItemModel getShopItem() {
		return shopItem;
	}
}
