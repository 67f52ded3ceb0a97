/*
 * Shows a dialog saying another shop item must be bought before the wanted one. It looks up the
 * prerequisite item by server id, shows its image and a "before buying" line with the wanted
 * item's name, and offers one OK button that closes the dialog.
 */
package koala.my.customize;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import koala.my.database.ShopItemAdapter;
import koala.my.dialog.MyDialogWithButtons;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;
import koala.my.view.ButtonKoala;

public class CustomizeMustBuyFirstDialog extends MyDialogWithButtons implements View.OnClickListener { 

	
	public CustomizeMustBuyFirstDialog(String itemWantToBuyName, int shopItemWeMustBuyFirstServerId) {
		super(R.layout.must_buy_dialog);
		
		// The adapter is opened only for this single lookup and is closed right after it.
		ShopItemAdapter shopItemsAdapter = new ShopItemAdapter(getContext());
		shopItemsAdapter.open();
		ShopItemModel itemWeMustBuyFirst = shopItemsAdapter.getShopItemModel(shopItemWeMustBuyFirstServerId);
		shopItemsAdapter.close();
		
		// dismiss() does not stop the constructor, so it returns here before the views below are
		// filled from these values.
		if (itemWantToBuyName == null || itemWeMustBuyFirst == null) {
			dismiss();
			return;
		}
		
		((ImageView)findViewById(R.id.itemToBuyImage)).setImageBitmap(itemWeMustBuyFirst.getBitmapDrawable());
		((TextView)findViewById(R.id.beforeText)).setText(getString(koala.core.R.string.before_buying) + " " + itemWantToBuyName);
		ButtonKoala okButton = this.addButton(1638, getString(R.string.ok));
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
