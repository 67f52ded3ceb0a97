/*
 * Renders a shop accessory card from the shopitem_layout_item layout. The card shows the full star
 * price, an alternative star price to use with coins, and a description. updateView writes its own
 * state first and then hands off to the base updateView, whose result it returns. The bought view
 * and the level-restriction view each hide the price parts they replace. All three pick the
 * description the same way: the model's short description, else an "active" label when the clothes
 * database reports the item as worn, else no description.
 */
package koala.my.shop.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.my.database.ClothesDatabaseAdapter;
import koala.my.ru.R;

public class ShopItemViewAccessory extends ShopItemView {

	private TextView textViewExperience;
	private TextView textViewDescription;

	private TextView coinsText;
	private TextView textViewStarsPlusCoins;

	private LinearLayout linearLayoutPriceStarsPlusCoins;

	private TextView textViewOr;
	private ImageView coinsAndStarsImage;
	
	/**
	 * Passes a null model on to the base constructor; nothing here reads the model until a later
	 * call.
	 */
	public ShopItemViewAccessory(Context context) {
		this(null, context);
	}

	/**
	 * Caches the child views once after the base inflates the layout; each id must exist in
	 * shopitem_layout_item, because findViewById returns null for a missing id and the later
	 * setter calls would then throw.
	 */
	public ShopItemViewAccessory(ShopItemModel shopItem, Context context) {
		super(shopItem, context, R.layout.shopitem_layout_item);
		textViewExperience = (TextView) findViewById(R.id.exp_view);
		textViewDescription = (TextView) findViewById(R.id.textViewShopItemDescription);
		coinsText = (TextView) findViewById(R.id.textViewShopItemCoins);
		
		textViewStarsPlusCoins = (TextView) findViewById(R.id.textViewShopItemStarsPlusCoins);
		linearLayoutPriceStarsPlusCoins = (LinearLayout) findViewById(R.id.linearLayoutPriceStarsPlusCoins);
		textViewOr = (TextView) findViewById(R.id.textViewOr);
		coinsAndStarsImage = (ImageView) findViewById(R.id.imageViewShopItemStarsPlusCoins);
	}
	
	@Override
	protected void prepareView() {
		super.prepareView();
		if (model.isBought()) {
			showBoughItemView();
		}
	}
	
	@Override
	ShopItemView updateView(ShopItemController controller) {
		/* Bought Item - Hide price
		 * or shows description */
		if(model.isBought()) showBoughItemView();
		/* Show price */
		starView.setVisibility(View.VISIBLE);
		linearLayoutPriceView.setVisibility(View.VISIBLE);
		textViewStars.setTextColor(Color.WHITE);
		textViewStars.setText(Integer.toString(model.getStarsToPay()));
		/* Description */
		textViewDescription.setVisibility(View.VISIBLE);
		textViewDescription.setTextColor(Color.WHITE);
		// Description rule: a non-null short description wins; otherwise the item's serverId is
		// checked against the clothes database and, if worn, the "active" string is shown;
		// otherwise the description is collapsed with GONE.
		if(model.getShortDescription()!=null){
			textViewDescription.setText(model.getShortDescription());
		} else if(new ClothesDatabaseAdapter(context).checkIfWearing(model.getServerId())){
			textViewDescription.setText(context.getString(koala.core.R.string.active));
		} else {
			textViewDescription.setVisibility(View.GONE);
		}
		/* Add button */
		buttonImage.setImageResource(R.drawable.koala_coin);
		/* Hide 'buy-option' and Lock */
		coinsAndStarsImage.setAlpha(255);
		textViewTime.setVisibility(View.GONE);
		textViewExperience.setVisibility(View.GONE);
		imageLock.setVisibility(View.GONE);
		textViewLevelRestriction.setVisibility(View.GONE);
		/* Add coins 
		 * 
		 * Hide cost LinearLayout */
		TextView textViewCost = (TextView) findViewById(R.id.textViewCost);
		textViewCost.setVisibility(View.GONE);
		
		ImageView itemCoinsImage = (ImageView) findViewById(R.id.itemCoinsImage);
		itemCoinsImage.setVisibility(View.VISIBLE);

		linearLayoutPriceStarsPlusCoins.setVisibility(View.VISIBLE);
		textViewOr.setVisibility(View.VISIBLE);
		textViewOr.setTextColor(Color.WHITE);
		
		TextView textViewShopItemCoins = (TextView) findViewById(R.id.textViewShopItemCoins);
		// The coin amount is a literal one with a leading space, so the label reads " 1" whatever
		// the model holds.
		textViewShopItemCoins.setText(" "+Integer.toString(1));
		textViewShopItemCoins.setTextColor(Color.WHITE);
		textViewShopItemCoins.setVisibility(View.VISIBLE);

		LinearLayout linearLayoutPriceStarsPlusCoins = (LinearLayout) findViewById(R.id.linearLayoutPriceStarsPlusCoins);
		linearLayoutPriceStarsPlusCoins.setVisibility(View.VISIBLE);
		
		TextView textViewOr = (TextView) findViewById(R.id.textViewOr);
		textViewOr.setVisibility(View.VISIBLE);
		
		TextView textViewShopItemStarsPlusCoins = (TextView) findViewById(R.id.textViewShopItemStarsPlusCoins);
		// The combined label holds the discounted star price used with coins; textViewStars keeps
		// the full star price set above.
		textViewShopItemStarsPlusCoins.setText(Integer.toString(model.getStarsPriceWithCoinsUse()));
		textViewShopItemStarsPlusCoins.setTextColor(Color.WHITE);
		
		linearLayoutPriceView.setVisibility(View.VISIBLE);
		textViewShopItemStarsPlusCoins.setVisibility(View.VISIBLE);
   return super.updateView(controller);
   }

	/**
	 * Marks the card as owned by reusing the time label for the item_is_bought text and removing
	 * every price element, including the lock and level notice.
	 */
	public void showBoughItemView() {
		textViewTime.setVisibility(View.VISIBLE);
		textViewTime.setText(getContext().getResources().getString(koala.core.R.string.item_is_bought));
		textViewDescription.setVisibility(View.VISIBLE);
        textViewDescription.setTextColor(Color.WHITE);
		if(model.getShortDescription()!=null){
			textViewDescription.setText(model.getShortDescription());
		} else if(new ClothesDatabaseAdapter(context).checkIfWearing(model.getServerId())){
			textViewDescription.setText(context.getString(koala.core.R.string.active));
		} else {
			textViewDescription.setVisibility(View.GONE);
		}
		textViewExperience.setVisibility(View.GONE);
		linearLayoutPriceView.setVisibility(View.INVISIBLE);
		textViewLevelRestriction.setVisibility(View.GONE);
		imageLock.setVisibility(View.GONE);

		ImageView imageViewShopItemStarsPlusCoins = (ImageView) findViewById(R.id.imageViewShopItemStarsPlusCoins);
		imageViewShopItemStarsPlusCoins.setVisibility(View.INVISIBLE);
		// The row was set INVISIBLE a few lines up and is now GONE, so its space collapses.
		linearLayoutPriceView.setVisibility(View.GONE);
		textViewStarsPlusCoins.setVisibility(View.GONE);
		textViewOr.setVisibility(View.GONE);
	}
	
	@Override
	public void showLevelRestrictionView() {
		super.showLevelRestrictionView();
		
		textViewExperience.setVisibility(View.VISIBLE);
		textViewExperience.setText(LEVEL_RESTRICTION_EXP_STRING);
		// ARGB colour whose alpha byte is 0x60, so the text shows partly transparent.
		textViewExperience.setTextColor(0x6081A560);

		textViewDescription.setVisibility(View.VISIBLE);
        // Alpha byte 0x1E is 30 of 255, the same dimming as setAlpha(30) on the combined-price
        // image below.
        textViewDescription.setTextColor(0x1EFFFFFF);
		if(model.getShortDescription()!=null){
			textViewDescription.setText(model.getShortDescription());
		} else if(new ClothesDatabaseAdapter(context).checkIfWearing(model.getServerId())){
			textViewDescription.setText(context.getString(koala.core.R.string.active));
		} else {
			textViewDescription.setVisibility(View.GONE);
		}
		
		textViewStarsPlusCoins.setVisibility(View.VISIBLE);
		textViewOr.setVisibility(View.GONE);
		coinsAndStarsImage.setAlpha(30);
		textViewStarsPlusCoins.setTextColor(0x1EFFFFFF);
		// A "?" stands in for the combined price while the item is locked by level.
		textViewStarsPlusCoins.setText("?");
		
		/* Hide Price because clothes is 
		 * restricted for current level */
		linearLayoutPriceView.setVisibility(View.GONE);
	}
	
	@Override
	void addExtraButton(int type) {
        getButton().setVisibility(View.VISIBLE);
		if (type == 0) {
			buttonText.setText(context.getString(koala.core.R.string.buy));
		} else if (type == 1) {
			buttonText.setText(context.getString(koala.core.R.string.get_free));
		}
	}
}
