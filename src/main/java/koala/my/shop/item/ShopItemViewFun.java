/*
 * Renders an entertainment item card from the shopitem_layout_fun layout. The card's button is
 * labelled as an upgrade. The shown experience is the model's experience plus a bonus from the
 * app-wide Koala bonus manager, with that bonus item's image shown when the bonus is positive. The
 * card also shows playing time and a time-based ratio. Both restriction views hide these parts and
 * switch the button to its inactive background through the overridden setEnabled.
 */
package koala.my.shop.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import koala.core.statistic.TimeTracker;
import koala.my.Koala;
import koala.my.ru.R;

public class ShopItemViewFun extends ShopItemView {

	private ImageView bonusExpImage;
	private ImageView ratioImage;
	private TextView textViewExperience;

	private TextView ratioTv;

	public ShopItemViewFun(Context context) {
		this(null, context);
	}

	public ShopItemViewFun(ShopItemModel shopItem, Context context) {
		super(shopItem, context, R.layout.shopitem_layout_fun);
		
		// The int overload of setText loads the string resource, so the label comes from core
		// resources.
		buttonText.setText(koala.core.R.string.upgrade);

		textViewExperience = (TextView) findViewById(R.id.exp_view);
		bonusExpImage = (ImageView) findViewById(R.id.exp_bonus_image);
		ratioTv = (TextView) findViewById(R.id.ratio_view);
		ratioImage = (ImageView) findViewById(R.id.ratio_image);

	}

	@Override
	protected void prepareView() {
		super.prepareView();
		if (Koala.getInstance().getBonusManager().isUpgradeExist(model)) {
			getButton().setVisibility(View.VISIBLE);
			if (controller != null) {
				boolean available = controller.areUpgradesAvailableToBuy();
				setEnabled(available);
			}
		}
	}

	@Override
	ShopItemView updateView(ShopItemController controller) {
		// Builds the experience label. For example, experience 40 with bonus 10 gives "50 "
		// followed by the exp_string text. A zero bonus shows the base value and hides the bonus
		// image.
		StringBuilder expStr = new StringBuilder();
		int bonus = Koala.getInstance(getContext().getApplicationContext()).getBonusManager().
				getBonusForThisFunItem(model.getServerId());
		expStr.append(Integer.toString(model.getExperience() + bonus)).
				append(" ").append(getContext().getResources().getString(koala.core.R.string.exp_string));

		if (bonus > 0) {
			// Runs only when the bonus is positive, which the code assumes means a bought bonus
			// item exists for this serverId.
			bonusExpImage.setImageBitmap(Koala.getInstance(getContext().getApplicationContext()).
					getBonusManager().getHighestBoughtBonusItem(model.getServerId()).getBitmapDrawable());
			bonusExpImage.setVisibility(View.VISIBLE);
		} else {
			bonusExpImage.setVisibility(View.GONE);
		}
		textViewExperience.setVisibility(View.VISIBLE);
		textViewExperience.setText(expStr.toString());

		StringBuilder game_time = new StringBuilder();
		game_time.append(getContext().getResources().getString(koala.core.R.string.playing_time)).
				append(" ").append(TimeTracker.convertTimeToReadableFormatWithoutSeconds(model.getBuyingTime()));
		textViewTime.setVisibility(View.VISIBLE);
		textViewTime.setText(game_time.toString());

		linearLayoutPriceView.setVisibility(View.VISIBLE);
		textViewStars.setText(Integer.toString(model.getStarsToPay()));
		textViewStars.setTextColor(Color.WHITE);
		imageLock.setVisibility(View.GONE);
		textViewLevelRestriction.setVisibility(View.GONE);

		StringBuilder ratioStr = new StringBuilder();
		// Uses the same formula as the food card: buyingTime × 554 / 60,000,000, formatted to one
		// decimal after "+ ".
		float ratio = model.getBuyingTime() * 554f / 60000000f;
		ratioStr.append(String.format("+ %.1f", ratio)).append("%");
		ratioTv.setVisibility(View.VISIBLE);
		ratioTv.setText(ratioStr.toString());

				ratioImage.setVisibility(View.VISIBLE);

		return super.updateView(controller);
	}


	@Override
	public void showLevelRestrictionView() {
		super.showLevelRestrictionView();

		textViewTime.setVisibility(View.GONE);
		textViewExperience.setVisibility(View.GONE);
		ratioTv.setVisibility(View.GONE);
			ratioImage.setVisibility(View.GONE);

		// Restricted items always end with the inactive button background, even if prepareView set
		// it active.
		setEnabled(false);
	}

	@Override
	protected void showRatioRestrictionView() {
		super.showRatioRestrictionView();

		textViewTime.setVisibility(View.GONE);
		textViewExperience.setVisibility(View.GONE);
		ratioTv.setVisibility(View.GONE);
		ratioImage.setVisibility(View.GONE);
		setEnabled(false);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		if(isEnabled)
			getButton().setBackgroundResource(R.drawable.btn_gamification);
		else
			getButton().setBackgroundResource(R.drawable.btn_gamification_inactive);
	}
}
