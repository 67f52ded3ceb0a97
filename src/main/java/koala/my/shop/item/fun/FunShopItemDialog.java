/*
 * Shop item dialog for fun items that adds nothing beyond the shared shop item layout.
 */
package koala.my.shop.item.fun;

import koala.core.GeneralActivity;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemDialog;

public  class  FunShopItemDialog extends ShopItemDialog {

	public FunShopItemDialog(GeneralActivity context) {
		super(context, R.layout.shop_item_dialog);
	}

}
