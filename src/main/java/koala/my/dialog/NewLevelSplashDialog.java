/*
 * Announces a new level by listing the shop items of the level after the current one. Each item is
 * wrapped in a ShopItemController and shown through an ItemsListAdapter. When there are none, the
 * list and its caption are hidden. A sound plays as soon as the dialog is built, and the OK button
 * only dismisses it.
 */
package koala.my.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import koala.my.Koala;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemController;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;
import koala.my.shop.item.list.ItemsListAdapter;
import koala.my.sound.MySoundManager;

public class NewLevelSplashDialog extends MyDialog implements View.OnClickListener
{
	private ItemsListAdapter shopAdapter;
	private Button buttonOk;
	private TextView textViewButton;
	private ListView listView;
	private TextView textViewUnlockedItems;

	public NewLevelSplashDialog()
	{
		super(R.layout.gamefication_new_level_dialog);

		ArrayList<ShopItemController> arrayList = new ArrayList<ShopItemController>(8);
		// Level plus one: a player now at level 3 sees the items of level 4.
		ArrayList<ShopItemModel> shopItemsArray =
		ShopItemProvider.getSpecifiedLevelShopItems(getContext(), Koala.getInstance().getLevel()+1);
		for(ShopItemModel shopItem: shopItemsArray)
		{
			arrayList.add(new ShopItemController(getContext(), null, shopItem));
		}

		shopAdapter = new ItemsListAdapter(getContext(), arrayList);
		listView = (ListView)findViewById(R.id.listViewNewLevelItems);
		listView.setAdapter(shopAdapter);

		// The adapter's count, not the source list, decides whether the list and its caption stay
		// visible.
		if(shopAdapter.getCount() == 0)
		{
			textViewUnlockedItems = (TextView)findViewById(R.id.congrat_descript_game_text);
			textViewUnlockedItems.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}

		textViewButton = (TextView)findViewById(R.id.textButton);
		textViewButton.setText(R.string.ok);

		buttonOk = (Button)findViewById(R.id.buttonUse);
		buttonOk.setOnClickListener(this);

		MySoundManager mySoundManage = MySoundManager.getInstance(getContext().getApplicationContext());
		mySoundManage.playSound(101);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		if(id == R.id.buttonUse)
		{
			dismiss();
		}
	}
}
