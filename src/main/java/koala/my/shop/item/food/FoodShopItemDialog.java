/*
 * Shows a purchase dialog for the food item stored as Koala's want-to-use shop item. It fills in
 * the name, image, star and coin prices, the time the item adds and an experience percentage.
 * resumeAction reloads that shared item and dismisses the dialog when it is null. speedUp buys the
 * item at once when the koala has the stars and enough coins for both the price and the speed-up,
 * restarting the product timer before the purchase runs.
 */
package koala.my.shop.item.food;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.statistic.TimeTracker;
import koala.my.Koala;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemDialog;
import koala.my.shop.item.ShopItemModel;

public class FoodShopItemDialog extends ShopItemDialog {

    public FoodShopItemDialog(GeneralActivity context) {
        super(context, R.layout.shop_item_dialog);
    }

    @Override
    protected void resumeAction() {
        // The item is read from shared static state on each resume, so whatever was last stored
        // there (for example by the health dialog) is what this dialog shows.
        setShopItemModel(Koala.getWantToUseShopItem());
        if (getShopItem() != null) {
            setTextViewValues(getShopItem());
        } else {
            dismiss();
        }
    }

    @Override
    protected boolean speedUp() {
        if (!koalaState.isEnoughStarsToBuy(getShopItem())) {
            dismiss();
            return false;
        } else if (koalaState.enoughCoins(getShopItem().getCoinsToPay() + getShopItem().getCoinsToSpeedUp())) {
            restartProductTimeManager(setShopItemModel(Koala.getWantToUseShopItem()));
            koalaState.executeItemBuying(getShopItem(), getContext(), true);
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    protected void setTextViewValues(ShopItemModel shopItem) {
        textViewItemName.setText(shopItem.getName());

        imageShopItem.setImageBitmap(shopItem.getBitmapDrawable());

        // A price of zero hides both the number and its icon instead of showing 0.
        if (shopItem.getStarsToPay() > 0) {
            textViewButtonFirst.setVisibility(View.VISIBLE);
            imageButtonIconFirst.setVisibility(View.VISIBLE);
            imageButtonIconFirst.setImageResource(R.drawable.koala_star);
            textViewButtonFirst.setText(Integer.toString(shopItem.getStarsToPay()));
        }  else {
            textViewButtonFirst.setVisibility(View.GONE);
            imageButtonIconFirst.setVisibility(View.GONE);
        }

        if (shopItem.getCoinsToPay() > 0) {
            textViewButtonSecond.setVisibility(View.VISIBLE);
            imageButtonIconSecond.setVisibility(View.VISIBLE);
            textViewButtonSecond.setText(Integer.toString(shopItem.getCoinsToPay()));
            imageButtonIconSecond.setImageResource(R.drawable.koala_coin);
        } else {
            textViewButtonSecond.setVisibility(View.GONE);
            imageButtonIconSecond.setVisibility(View.GONE);
        }

        linearLayoutInUse.setVisibility(View.GONE);
        linearLayoutTime.setVisibility(View.VISIBLE);
        textViewButtonFirst.setText(Integer.toString(shopItem.getStarsToPay()));
        imageButtonIconFirst.setImageResource(R.drawable.koala_star);

        textViewTime.setText(getResources().getString(koala.core.R.string.time_gained));
        textViewTimeAmount.setText("+" + TimeTracker.convertTimeToReadableFormatWithoutSeconds(shopItem.getBuyingTime()));

        linearLayoutExperience.setVisibility(View.VISIBLE);

        // Experience percentage gained for the item's buying time
        float milisecondRatio = (float)shopItem.getBuyingTime() * 554 / 60000000;

        // The buying time in milliseconds is multiplied by 554 and divided by 60000000. For
        // example, 600000 ms yields 5.54, which is formatted with one decimal as "+ 5.5%".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("+ %.1f", milisecondRatio));
        stringBuilder.append("%");

        ((ImageView) this.findViewById(R.id.ratio_image_view)).setImageResource(koalaState.getRatios().getRatioImageId(koalaState.getRatios().getHappienessRatio()));

        ((TextView)this.findViewById(R.id.exp_tv)).setVisibility(View.GONE);

        textViewExperienceAmount.setText(stringBuilder.toString());

    }

}
