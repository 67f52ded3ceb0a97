/*
 * Base Android view for one shop item tile: it inflates a given layout into itself, caches its
 * child views and redraws them from the ShopItemModel and a ShopItemController. updateView resets
 * the tile to its normal look and then prepareView applies at most one of three states in priority
 * order: level lock, ratio lock, or the new-item mark. Locked tiles dim the image and star to
 * alpha 30 and show "?" as the price; the show...Info and restore... pairs swap the lock icon with
 * an explanatory text and back. The controller must be set through updateView before prepareView
 * or the ratio views run, since both read it.
 */
package koala.my.shop.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.my.Koala;
import koala.my.ru.R;

public abstract class ShopItemView extends LinearLayout{
	
	public static final int TAG_POSITION = 322376503; 
	protected ShopItemController controller;	
	protected Bitmap drawable;
	protected View convertView;
	
	protected ShopItemModel model;
	protected Context context;
	protected TextView textViewName;
	protected LinearLayout linearLayoutPriceView; 
	private RelativeLayout shopItemMainLayout;
	protected ImageView starView; 
	protected TextView textViewLevelRestriction;
	protected TextView textViewLevelRestrictionInfo;
	protected TextView textViewStars;
	protected ImageView imageView;
	protected ImageView imageLock;
	protected ImageView imageItemMark;
	private RelativeLayout button;
	protected TextView textViewTime;
	protected TextView buttonText;
	protected ImageView buttonImage;
	protected TextView costTextView;
	protected ImageView ratioLockImageView;
	
	public final String LEVEL_RESTRICTION_COST_STRING = "?";
	public final int GREEN_COLOR_ALPHA = 1619109216;
	public final int COLOR_ALPHA = 30;
	
	/**
	 * White with alpha 0x1E, which is 30, matching COLOR_ALPHA so locked text and images fade to
	 * the same degree.
	 */
	public static final int WHITE_COLOR_ALPHA = 520093695; //0x1EFFFFFF
	
	/**
	 * Final instance field assigned in the constructor: "?" followed by the core exp string.
	 */
	public final String LEVEL_RESTRICTION_EXP_STRING;
	
	/**
	 * The model is set before inflation; the layout passed in must contain every id looked up
	 * below, including the upgrade button, whose children are found through it and would throw on
	 * null.
	 */
	public ShopItemView(ShopItemModel model, Context context, int viewResourceId) {
		super(context);
		this.setModel(model);
		inflate(context, viewResourceId, this);
		LEVEL_RESTRICTION_EXP_STRING = LEVEL_RESTRICTION_COST_STRING  + context.getString(koala.core.R.string.exp_string);
		
		textViewName = (TextView)findViewById(R.id.name_view);
		linearLayoutPriceView = (LinearLayout)findViewById(R.id.linearLayoutPriceStars);
		shopItemMainLayout = (RelativeLayout)findViewById(R.id.shopItemMainLayout);
		starView = (ImageView)findViewById(R.id.itemValue);
		textViewLevelRestriction = (TextView)findViewById(R.id.level_restriction_view);
		textViewLevelRestrictionInfo = (TextView)findViewById(R.id.lock_info);
		textViewStars = (TextView)findViewById(R.id.textViewShopItemStars);
		imageView = (ImageView)findViewById(R.id.imageViewShopItem);
		imageLock = (ImageView)findViewById(R.id.lock);
		//new item label
		imageItemMark = (ImageView)findViewById(R.id.new_item_mark);
		button = (RelativeLayout)findViewById(R.id.upgradeButton_ref);
		textViewTime = (TextView)findViewById(R.id.textViewShopItemTime);

		buttonText = (TextView)button.findViewById(R.id.upgradeButtonText);
		buttonImage = (ImageView)button.findViewById(R.id.upgradeButtonImage);
		costTextView = (TextView)findViewById(R.id.textViewCost);
		ratioLockImageView = (ImageView)findViewById(R.id.ratioLock);
		
		// context is stored only after the lookups; the show methods read it, so they may only run
		// once construction has finished.
		this.context = context;
		
	}
	
	/**
	 * Resets state left over from a previous binding (cost colour, hidden button and ratio lock)
	 * before prepareView decides the lock state, then returns this for chaining.
	 */
	ShopItemView updateView(ShopItemController controller) {
		this.controller = controller;
		textViewName.setText(model.getName());
		costTextView.setTextColor(Color.WHITE);
		imageView.setImageBitmap(model.getBitmapDrawable());
		button.setVisibility(View.GONE);
		ratioLockImageView.setVisibility(View.GONE);
		prepareView();
		
		return this;
	}
	
	protected void prepareView() {
		showShopingView();
		imageItemMark.setVisibility(View.GONE);
		// A lock applies only while the player level is strictly below the restriction: level 3
		// against restriction 5 locks, level 5 does not. The level check wins over the ratio
		// check, and the new mark shows only when neither lock applies.
		if (Koala.getInstance(context.getApplicationContext()).getLevel() < model.getLevelRestriction()){
			showLevelRestrictionView();
		}
		else if(controller.isRatioLock()) {
			showRatioRestrictionView();
		}
		else if(model.isNewItem()) {
			imageItemMark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces the controller without redrawing; call updateView to refresh the tile.
	 */
	public void updateController(ShopItemController controller) {
		this.controller = controller;
	}	
	
	/**
	 * Label reads the short level string, a space and the restriction, e.g. "<lvl> 5".
	 */
	protected void showLevelRestrictionView(){
        StringBuilder builder = new StringBuilder();
        Resources resources = context.getResources();
        builder.append(resources.getString(koala.core.R.string.lvl_short))
        .append(" ").append(model.getLevelRestriction());
        textViewLevelRestriction.setVisibility(View.VISIBLE);
        textViewLevelRestriction.setText(builder.toString());
        imageLock.setVisibility(View.VISIBLE);
        // ImageView.setAlpha(int) takes 0 to 255, so 30 leaves the image faint; showShopingView
        // sets it back to 255.
        imageView.setAlpha(COLOR_ALPHA);
        starView.setAlpha(COLOR_ALPHA);
        textViewName.setVisibility(View.VISIBLE);
        textViewName.setTextColor(WHITE_COLOR_ALPHA);
        linearLayoutPriceView.setVisibility(View.VISIBLE);
        textViewStars.setText(LEVEL_RESTRICTION_COST_STRING);
        textViewStars.setTextColor(WHITE_COLOR_ALPHA);
        costTextView.setTextColor(WHITE_COLOR_ALPHA);
	}

	/**
	 * Restores the unlocked look for the name, image and alpha values; it does not change the lock
	 * icon visibility.
	 */
	protected void showShopingView() {
		textViewLevelRestriction.setVisibility(View.GONE);		        
		textViewName.setText(model.getName());
		imageView.setImageBitmap(model.getBitmapDrawable());
        imageView.setAlpha(255);
        starView.setAlpha(255);
        textViewName.setTextColor(Color.WHITE);
	}
	
	
	public void restoreLevelRestricionView() {
		imageLock.setVisibility(View.VISIBLE);
		textViewLevelRestrictionInfo.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the lock icon and shows a sentence ending in the required level, e.g. "<available on
	 * level> 5. "; restoreLevelRestricionView undoes this.
	 */
	public void showLevelRestrictionInfo() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(context.getResources().getString(koala.core.R.string.this_item_is_avaiable_on_level));
		stringBuilder.append(" ")
		.append(model.getLevelRestriction())
		.append(". ");
		imageLock.setVisibility(View.GONE);
		textViewLevelRestrictionInfo.setVisibility(View.VISIBLE);
		textViewLevelRestrictionInfo.setText(stringBuilder.toString());
	}
	
	public ShopItemModel getModel() {
		return model;
	}

	void setModel(ShopItemModel model) {
		this.model = model;
	}
	
	public RelativeLayout getShopItemMainLayout() {
		return shopItemMainLayout;
	}

	void setShopItemMainLayout(RelativeLayout shopItemMainLayout) {
		this.shopItemMainLayout = shopItemMainLayout;
	}
	
	public RelativeLayout getButton() {
		return button;
	}

	void setButton(RelativeLayout button) {
		this.button = button;
	}

	/**
	 * Empty hook here; package subclasses can override it to add a button for the given position.
	 */
	void addExtraButton(int position) {}
	
	
	/**
	 * Same dimming as the level lock, but the lock icon is hidden and replaced by the ratio image
	 * that the controller supplies.
	 */
	protected void showRatioRestrictionView() {
		imageView.setAlpha(COLOR_ALPHA);
        starView.setAlpha(COLOR_ALPHA);
        textViewName.setVisibility(View.VISIBLE);
        textViewName.setTextColor(WHITE_COLOR_ALPHA);
        linearLayoutPriceView.setVisibility(View.VISIBLE);
        textViewStars.setText(LEVEL_RESTRICTION_COST_STRING);
        textViewStars.setTextColor(WHITE_COLOR_ALPHA);
        costTextView.setTextColor(WHITE_COLOR_ALPHA);
        imageLock.setVisibility(View.GONE);
        ratioLockImageView.setImageResource(controller.getKoalaRatioImageId());
        ratioLockImageView.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Swaps the ratio image for the ratio lock message; restoreRatioRestricionView swaps them
	 * back.
	 */
	public void showRatioRestrictionInfo() {
		ratioLockImageView.setVisibility(View.GONE);
		textViewLevelRestrictionInfo.setVisibility(View.VISIBLE);
		textViewLevelRestrictionInfo.setText(getResources().getString(koala.core.R.string.ratio_lock_message));
	}
	
	public void restoreRatioRestricionView() {
		ratioLockImageView.setVisibility(View.VISIBLE);
		textViewLevelRestrictionInfo.setVisibility(View.GONE);
	}
}
