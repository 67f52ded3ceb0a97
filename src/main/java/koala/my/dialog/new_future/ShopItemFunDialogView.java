/*
 * Empty LinearLayout subclass that only forwards the context to its superclass.
 */
package koala.my.dialog.new_future;

import android.content.Context;
import android.widget.LinearLayout;

class ShopItemFunDialogView extends LinearLayout{

	public ShopItemFunDialogView(Context context) {
		super(context);
	}
}
