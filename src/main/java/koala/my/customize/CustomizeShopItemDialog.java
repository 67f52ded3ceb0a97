/*
 * Shows one customization shop item so it can be bought, dressed or undressed. The constructor
 * loads the item, opens a clothes adapter (the fun variant while Koala is playing) and records
 * whether the item is bought. Each time the window gains focus, the buttons are refreshed to show
 * prices for an unbought item, or a dress, undress or OK label otherwise. Either button first
 * checks item dependencies and then either opens the must-buy-first dialog or buys and dresses the
 * item. The adapter opened in the constructor is closed inside dressOrUndressCloth.
 */
package koala.my.customize;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import koala.core.data.exceptions.ExceptionResolver;
import koala.core.tutorial.TutorialManager;
import koala.my.GeneralMyActivity;
import koala.my.Koala;
import koala.my.database.ClothesDatabaseAdapter;
import koala.my.database.FunClothesDatabaseAdapter;
import koala.my.database.ItemsDependeciesAdapter;
import koala.my.dialog.ClothesConflictDialog;
import koala.my.dialog.MyDialog;
import koala.my.mainscreen.KoalaClothesView;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;

public class CustomizeShopItemDialog extends MyDialog implements View.OnClickListener {
	private TextView textViewTitle;
	private ImageView imageView;
	private TextView textViewButtonStars;  //left
	
	private TextView textViewButtonRightStars;
	private TextView textViewButtonRightCoins;
	
	private RelativeLayout relativeLayoutButtonRight;
	private TextView textItemInfo;
	private ClothesDatabaseAdapter adapter;
	private ShopItemModel shopItem;
	/**
	 * getItemStatus only ever returns these two status codes.
	 */
	private final int ITEM_STATUS_BOUGHT_NOT_DRESSED = 2;
	private final int ITEM_STATUS_NOT_BOUGHT = 3;
	private int itemStatus;
	private ImageView imageViewIconButtonLeft;
	private GeneralMyActivity activity;
	
	
	
	
	
	public CustomizeShopItemDialog(GeneralMyActivity activity, int shopItemServerId) {
		super(R.layout.customization_shop_item_dialog);
		
		this.activity = activity;
		
		// Chooses the adapter variant once, from Koala's playing state at construction.
		adapter = Koala.getInstance().isPlaying() ? new FunClothesDatabaseAdapter(getContext()) : new ClothesDatabaseAdapter(getContext());
		adapter.open();

		shopItem = ShopItemProvider.getSpecifiedShopItem(getContext(), shopItemServerId);

		// Computed once here and not recomputed after a purchase, because the dialog dismisses
		// itself after a click.
		itemStatus = getItemStatus();

		if (shopItem == null) {
			ExceptionResolver.reportExceptionAndShowMsg(new Exception("CustomizeShopItemDialog FAILED to start - ShopItemProvider.getSpecifiedShopItem returned NULL. Most likely ShopItemProvider.getSpecifiedShopItem() was called with an nonexisting item ID!"), true);
			Toast.makeText(getContext(), koala.core.R.string.shop_error_occured_please_try_again_later_, Toast.LENGTH_SHORT).show();
			dismiss();
		}

		textViewTitle = (TextView) findViewById(R.id.itemName);
		textViewTitle.setText(shopItem.getName());

		imageView = (ImageView) findViewById(R.id.imageItem);
		imageView.setImageBitmap(shopItem.getBitmapDrawable());

		if (shopItem.getDescription() != null) {
			textItemInfo = (TextView) findViewById(R.id.textItemInfo);
			textItemInfo.setVisibility(View.VISIBLE);
			textItemInfo.setText(shopItem.getDescription());
		}
		
		((Button)findViewById(R.id.buttonUseLeft)).setOnClickListener(this);
		((Button)findViewById(R.id.buttonUseRight)).setOnClickListener(this);
		
		textViewButtonStars = (TextView)findViewById(R.id.textButtonLeft);
		textViewButtonRightStars = ((TextView)findViewById(R.id.textButtonRight));
		textViewButtonRightCoins = ((TextView)findViewById(R.id.textButton2Right));
		
		imageViewIconButtonLeft = (ImageView)findViewById(R.id.iconButtonLeft);
		relativeLayoutButtonRight = (RelativeLayout)findViewById(R.id.relative_layout_button_right);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		// Shows the tutorial step only when the window has focus, a tutorial is active and the
		// current step belongs to this activity.
		if (activity != null) {
			TutorialManager tutorialManager = activity.getTutorialManager();
			if (tutorialManager != null && hasWindowFocus && tutorialManager.isTutorialActive() && tutorialManager.isCorrectStepForActivity(activity)) {
				tutorialManager.showCurrentStep(activity);
			}
		}
		
		// Refreshes on every focus gain, so labels show the current wearing state when another
		// window on top closes.
		if (hasWindowFocus) {
			onStatusChangeView();
		}
	}
	
	private void setButtonPriceValues() {
		// set price values into buttons!
		if (shopItem.getCoinsToPay() <= 0) {
			// you can buy this item ONLY for stars
			relativeLayoutButtonRight.setVisibility(View.GONE);
			
			textViewButtonStars.setText(Integer.toString(shopItem.getStarsToPay()));
		} else {
			// you can buy this item with stars or mix of stars and coins.
			
			textViewButtonRightStars.setText(Integer.toString(shopItem.getStarsPriceWithCoinsUse()));
			textViewButtonRightCoins.setText(Integer.toString(1));
			
			textViewButtonStars.setText(Integer.toString(shopItem.getStarsToPay()));
		}
	}

	@Override
	public void onClick(View v) {
		// The right button pays with stars and coins (true), and the left button pays with stars
		// only (false).
		if (v.getId() == R.id.buttonUseRight) {
			onUseButtonClick(true);
		} else if (v.getId() == R.id.buttonUseLeft){
			onUseButtonClick(false);
		}
	}

	private int getItemStatus() {
		if (shopItem.isBought()) {
			return ITEM_STATUS_BOUGHT_NOT_DRESSED;
		} else {
			return ITEM_STATUS_NOT_BOUGHT;
		}
	}

	private void onStatusChangeView() {
		if (itemStatus == ITEM_STATUS_NOT_BOUGHT) {

			setButtonPriceValues();

		} else {
			relativeLayoutButtonRight.setVisibility(View.GONE);
			imageViewIconButtonLeft.setVisibility(View.GONE);

			// clothes can be dressed or undressed
			if (shopItem.getShopType() >= 11) {
				// The label follows the adapter's current state: a worn item offers undress, and
				// an item not worn offers dress.
				textViewButtonStars.setText(adapter.checkIfWearing(shopItem.getServerId()) == true ? getString(koala.core.R.string.undress) : getString(koala.core.R.string.dress));
			} else {
				textViewButtonStars.setText(getResources().getString(R.string.ok));
			}
		}
	}

	public void dressOrUndressCloth(ShopItemModel item) {
		// Shop types of 10 or lower are left unchanged, and in that case the adapter stays open.
		if (shopItem.getShopType() >= 11) {

			// Sets the static changed flag before toggling, so KoalaClothesView sees the change
			// whichever branch follows.
			KoalaClothesView.CLOTHES_CHANGED = true;
			// addOrRemove toggles the item. A non-null list is treated as conflicting items and
			// shown in a conflict dialog, while null finishes the activity.
			List<Integer> conflicts = adapter.addOrRemove(item.getServerId());
			if (conflicts != null) {
				ClothesConflictDialog dialog = new ClothesConflictDialog(getContext(), conflicts, shopItem.getServerId());
				dialog.show();
			} else {
				if (activity != null) {
					activity.finish();
				}
			}
			adapter.close();
		}
	}

	private void onUseButtonClick(boolean isStarsAndCoinsPaying) {

		// Advances the tutorial before any check, so it moves on even if the purchase later fails
		// or a prerequisite is missing.
		if (activity != null && activity.getTutorialManager() != null && activity.getTutorialManager().isTutorialActive()) {
			activity.getTutorialManager().nextStep();
		}

		ItemsDependeciesAdapter dependecies = new ItemsDependeciesAdapter(getContext());
		dependecies.open();

		// check if we have all clothings from depencences
		if (dependecies.getItemYouNeedToBuy(shopItem.getServerId()) != null) {
			CustomizeMustBuyFirstDialog dialog = new CustomizeMustBuyFirstDialog(shopItem.getName(), dependecies.getItemYouNeedToBuy(shopItem.getServerId()).getServerId());
			dialog.show();
			dependecies.close();
		} else {
			dependecies.close();

			if (itemStatus == ITEM_STATUS_NOT_BOUGHT) {
				// not bought yet: buy it first and then automatically dress it
				if (Koala.getInstance().executeCustomizationItemBuying(shopItem,getContext(), isStarsAndCoinsPaying)) {
					dressOrUndressCloth(shopItem);
				}
			} else {
				// For integers, > 10 is the same test as the >= 11 used in dressOrUndressCloth.
				if (shopItem.getShopType() > 10) {
					dressOrUndressCloth(shopItem);
				}
			}
			// Dismisses whether or not the purchase succeeded.
			dismiss();
		}
	}

}
