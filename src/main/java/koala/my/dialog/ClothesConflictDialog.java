/*
 * Warns that a shop item can't be worn together with a list of items and offers to take them off.
 * The constructor reads every item name from the shop database to build the message, hides the
 * header and clears the back-key and exit handlers. Choosing remove force-adds the new item
 * through the clothes adapter for the current mode and reopens the main screen.
 */
package koala.my.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import koala.my.Koala;
import koala.my.database.ClothesDatabaseAdapter;
import koala.my.database.FunClothesDatabaseAdapter;
import koala.my.database.ShopItemAdapter;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;

public class ClothesConflictDialog extends MyDialog implements View.OnClickListener {

	private List<Integer> list;
	private TextView textViewButton;
	private Button buttonRemove, buttonOk;
	private Context context;
	private int shopItemId;

	/**
	 * The message is cant_wear, the new item's name, cant_wear2, then each conflicting name after
	 * a space, and a final period; list [7, 9] names item 7 then item 9. An empty list leaves only
	 * the period after cant_wear2.
	 */
	public ClothesConflictDialog(Context context, List<Integer> list, int shopItemId) {
		super(R.layout.clothes_conflict_layout);
		this.list = list;
		this.context = context;
		this.shopItemId = shopItemId;

		ShopItemAdapter dba = new ShopItemAdapter(context);
		// The adapter is opened before the name lookups and closed once the text is built.
		dba.open();
		String cant_wear = getString(koala.core.R.string.cant_wear);
		StringBuilder sb = new StringBuilder(cant_wear).append(" ").append(dba.getShopItemModel(shopItemId).getName()).append(" ");
		sb.append(getString(koala.core.R.string.cant_wear2));
		for (int id : list) {
			sb.append(" ").append(dba.getShopItemModel(id).getName());
		}
		sb.append(".");
		dba.close();

		textViewButton = (TextView) findViewById(R.id.tv);
		textViewButton.setText(sb.toString());

		buttonRemove = (Button) findViewById(R.id.remove);
		buttonRemove.setText(getString(koala.core.R.string.undress_all));
		buttonRemove.setOnClickListener(this);

		buttonOk = (Button) findViewById(R.id.ok);
		buttonOk.setText(getString(R.string.cancel));
		buttonOk.setOnClickListener(this);

		setOnClickBackKeyListener(null);
		setOnExitClickListener(null);

		setHeaderVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.remove) {
			ClothesDatabaseAdapter cdba;
			Koala koala = Koala.getInstance();
			// While the koala is playing, the fun adapter is used; otherwise the regular one is,
			// so the change goes to the store for the current mode.
			if (koala.isPlaying()) {
				cdba = new FunClothesDatabaseAdapter(context);
			} else {
				cdba = new ClothesDatabaseAdapter(context);
			}
			cdba.forceAdd(shopItemId);
			MainScreenActivity.startMainscreen(context);
			dismiss();
		}
		if (id == R.id.ok) {
			dismiss();
		}
	}

}
