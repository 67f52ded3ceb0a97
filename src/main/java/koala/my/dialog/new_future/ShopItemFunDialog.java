/*
 * Dialog for a shop item built from the shop_item_dialog layout: the constructor adds one buy
 * button priced from the item's stars and coins, caches the layout's text, image and container
 * views in fields, and loads the localized remaining-time label. Pressing that button reaches
 * onBuy through the listener set in ShopItemDialog.addButton, and onBuy prints the two amounts to
 * standard output.
 */
package koala.my.dialog.new_future;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;

public class ShopItemFunDialog extends ShopItemDialog{

	private LinearLayout linearLayoutTime;
	private LinearLayout linearLayoutExperience;
	
	private TextView textViewTime;
	private TextView textViewTimeAmount;
	private TextView textViewItemName;
	private ImageView imageShopItem;
	private TextView textViewExperienceAmount;
	private TextView textViewButtonFirst;
	private ImageView imageButtonIconFirst;
	private TextView textViewButtonSecond;
	private ImageView imageButtonIconSecond;
	private LinearLayout linearLayoutInUse;
	private TextView textViewInUse;
	private TextView textViewInUseRemainingTime;
	
	/**
	 * Filled from the core remaining string in the constructor; nothing else in this class changes
	 * it.
	 */
	private String remainingTimeString;
	private LinearLayout linearLayoutQueueInfo;
	private TextView textViewExtraInfo;
	private TextView textViewQueueInfo1;
	private TextView textViewQueueInfo2;

	public ShopItemFunDialog(ShopItemModel shopItem) {
		super(R.layout.shop_item_dialog, shopItem);
		// The button's prices come straight from the item, and ButtonBuy turns negative ones into
		// 0.
		addButton(shopItem.getStarsToPay(), shopItem.getCoinsToPay());
		textViewItemName = (TextView) findViewById(R.id.itemName);
		linearLayoutTime = (LinearLayout) findViewById(R.id.timeView);
		textViewTime = (TextView) findViewById(R.id.textViewTimeCaption);
		textViewTimeAmount = (TextView) findViewById(R.id.textViewTime);
		imageShopItem = (ImageView) findViewById(R.id.imageItem);
		linearLayoutExperience = (LinearLayout) findViewById(R.id.experienceView);
		textViewExperienceAmount = (TextView) findViewById(R.id.expView);
		textViewButtonFirst = (TextView) findViewById(R.id.textButton);
		imageButtonIconFirst = (ImageView) findViewById(R.id.iconButton);
		textViewButtonSecond = (TextView) findViewById(R.id.textButton2);
		imageButtonIconSecond = (ImageView) findViewById(R.id.iconButton2);
		linearLayoutInUse = (LinearLayout) findViewById(R.id.inUseView);
		textViewInUse = (TextView) findViewById(R.id.inUseTextView);
		textViewInUseRemainingTime = (TextView) findViewById(R.id.inUseRemainingTime);
		
		// The extra info view and the two-part queue message are looked up the same way; each id
		// must exist in this layout or its field stays null.
		textViewExtraInfo = (TextView) findViewById(R.id.extra_info);
		linearLayoutQueueInfo = (LinearLayout) findViewById(R.id.queue_message);
		textViewQueueInfo1 = (TextView) findViewById(R.id.queue_message_part1);
		textViewQueueInfo2 = (TextView) findViewById(R.id.queue_message_part2);
		
		Resources resources = getResources();
		remainingTimeString = resources.getString(koala.core.R.string.remaining);
	}

	@Override
	public void onBuy(int starsAmount, int coinsAmount) {
		// Only logs the received star and coin amounts; no balance is changed here.
		System.out.println("I wan't to buy : " + starsAmount + " "+coinsAmount);
		
	}

}
