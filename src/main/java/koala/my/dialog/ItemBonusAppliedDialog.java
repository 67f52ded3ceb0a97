/*
 * Tells the user which shop item gave a daily bonus, with its name, picture and the experience,
 * stars and coins it added. Only the exit id is handled, and it dismisses.
 */
package koala.my.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;

public class ItemBonusAppliedDialog extends MyDialog implements View.OnClickListener {

	private final int bonusExp, bonusStars, bonusCoins;
	TextView textViewExpMessage, textViewItemName;
	ImageView imageViewItem;

	public ItemBonusAppliedDialog(ShopItemModel shopItem, int bonusExp, int bonusStars, int bonusCoins) {
		super(R.layout.item_bonus_applied_dialog);
		this.bonusExp = bonusExp;
		this.bonusStars = bonusStars;
		this.bonusCoins = bonusCoins;

		findViewById(R.id.exit_button).setOnClickListener(this);
		textViewItemName = (TextView) findViewById(R.id.itemName);
		textViewItemName.setText(shopItem.getName());

		textViewExpMessage = (TextView) findViewById(R.id.expInfoTextView);
		String message = createRewardString();
		textViewExpMessage.setText(message);
		imageViewItem = (ImageView) findViewById(R.id.imageItem);
		imageViewItem.setImageBitmap(shopItem.getBitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.exit_button) {
			dismiss();
		}
	}

	/**
	 * Each positive bonus adds one formatted line, in the order experience, stars, coins, with a
	 * newline only between lines. Exp 0, stars 3 and coins 5 give the stars line then the coins
	 * line; all zeros give an empty string.
	 */
	private String createRewardString() {
		StringBuilder sb = new StringBuilder();
		if (bonusExp > 0) {
			sb.append(String.format(getContext().getString(koala.core.R.string.gave_2_d_exp_for_starting_the_application_today_), bonusExp));
		}
		if (bonusStars > 0) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(String.format(getContext().getString(koala.core.R.string.gave_2_d_stars_for_starting_the_application_today_), bonusStars));
		}
		if (bonusCoins > 0) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(String.format(getContext().getString(koala.core.R.string.gave_2_d_coins_for_starting_the_application_today_), bonusCoins));
		}
		return sb.toString();
	}
}
