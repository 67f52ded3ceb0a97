/*
 * Renders a food card from the shopitem_layout_food layout. The card shows a star and/or coin
 * price, a buying time, and a percentage ratio derived from that time. updateView calls the base
 * updateView both before and after its own changes. The level-restriction and ratio-restriction
 * views both dim the coin price to "?" and hide the time and ratio. addExtraButton sets the button
 * label by type.
 */
package koala.my.shop.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import koala.core.statistic.TimeTracker;
import koala.my.ru.R;

public class ShopItemViewFood extends ShopItemView {

	private ImageView itemsCoinImage;
	private TextView textViewShopItemCoins;

	private TextView ratioTv;
	private ImageView ratioImage;

	/**
	 * addExtraButton runs only after the full constructor chain, so buttonText and the button
	 * already exist.
	 */
	public ShopItemViewFood(Context context, int type) {
		this(context);
		addExtraButton(type);
	}

	public ShopItemViewFood(Context context) {
		this(null, context);
	}

	public ShopItemViewFood(ShopItemModel shopItem, Context context) {
		super(shopItem, context, R.layout.shopitem_layout_food);
		itemsCoinImage = (ImageView) findViewById(R.id.itemCoinsImage);
		textViewShopItemCoins = (TextView) findViewById(R.id.textViewShopItemCoins);
		ratioTv = (TextView) findViewById(R.id.ratio_view);
		ratioImage = (ImageView) findViewById(R.id.ratio_image);
	}

	@Override
	ShopItemView updateView(ShopItemController controller) {
		super.updateView(controller);
		/* Changes due to difference between
		 * ShopItem and Treat
		 * (coins or stars)
		 * */
		if (model.getStarsToPay() > 0) {
			linearLayoutPriceView.setVisibility(View.VISIBLE);
			textViewStars.setText(Integer.toString(model.getStarsToPay()));
			textViewStars.setTextColor(Color.WHITE);
			textViewShopItemCoins.setVisibility(View.GONE);
		} else {
			starView.setVisibility(View.GONE);
			textViewStars.setVisibility(View.GONE);
		}
		textViewTime.setVisibility(View.VISIBLE);
		textViewTime.setText(TimeTracker.
				convertTimeToReadableFormatWithoutSeconds(model.getBuyingTime()));
		imageLock.setVisibility(View.GONE);
		textViewLevelRestriction.setVisibility(View.GONE);

		/* Coins switch */
		if (model.getCoinsToPay() > 0) {
			itemsCoinImage.setVisibility(View.VISIBLE);
			textViewShopItemCoins.setText(" " + Integer.toString(model.getCoinsToPay()));
			textViewShopItemCoins.setTextColor(Color.WHITE);
			textViewShopItemCoins.setVisibility(View.VISIBLE);
		}
		/* Add button */
		buttonImage.setImageResource(R.drawable.koala_coin);

		StringBuilder ratioStr = new StringBuilder();
		// The ratio is buyingTime × 554 / 60,000,000. For example, 3,600,000 gives 33.24, shown as
		// "+ 33.2%" with one decimal.
		float ratio = model.getBuyingTime() * 554f / 60000000f;
		ratioStr.append(String.format("+ %.1f", ratio)).append("%");
		ratioTv.setVisibility(View.VISIBLE);
		ratioTv.setText(ratioStr.toString());

				ratioImage.setVisibility(View.VISIBLE);

		return super.updateView(controller);
	}

	@Override
	protected void showLevelRestrictionView() {
		super.showLevelRestrictionView();

		itemsCoinImage.setAlpha(30);
		textViewShopItemCoins.setText("?");
		textViewShopItemCoins.setTextColor(0x1EFFFFFF);
		textViewTime.setVisibility(View.GONE);
		ratioTv.setVisibility(View.GONE);
		ratioImage.setVisibility(View.GONE);
	}

	@Override
	protected void showRatioRestrictionView() {
		super.showRatioRestrictionView();

		itemsCoinImage.setAlpha(30);
		textViewShopItemCoins.setText("?");
		textViewShopItemCoins.setTextColor(0x1EFFFFFF);
		textViewTime.setVisibility(View.GONE);
		ratioTv.setVisibility(View.GONE);
		ratioImage.setVisibility(View.GONE);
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
