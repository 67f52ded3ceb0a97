package koala.my.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import koala.my.Koala;
import koala.my.database.ClothesDatabaseAdapter;
import koala.my.database.FunClothesDatabaseAdapter;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;

/**
 * Class used to display koala clothes and additional images
 */
public class KoalaClothesView extends RelativeLayout {
	
	// statics
	public static boolean WEARS_SHIRT = false; // turns on Koala green shirt that is used when koala waves
	/**
	 * These statics are shared by every instance and are reset only by clearClothes.
	 */
	public static boolean NO_FACE_ANIM = false; // disables face expression animation
	public static boolean CLOTHES_CHANGED = true;
	/**
	 * -1 means no mini game background; item IDs of 1000 and above are stored here.
	 */
	public static int BACKGROUND_ID = -1;
	
	// wizard dress image, replaced by the wand image when the wand is worn too
	private ImageView wizardDress = null;
	
	// when showing football hat, football can be showed in hand
	private boolean footballDress = false;
	
	// item IDs that collide with hello animation (when koala wears that clothes, hello animation is disabled, instead default clothes are shown)
	private int[] helloAnimationConflicts = 
			{
			26, 
			29,
			32, 
			36,
			40,
			42,
			45,
			50,
			52,
			55,
			51,
			28,
			57
			};
	
	// item IDs that collide with face animation (when koala wears that clothes, face animation is disabled)
	private int[] faceAnimationConflicts = 
			{
			26,
			51,
			53,
			54,
			27,
			51
			};

	public KoalaClothesView(Context context, AttributeSet attrs) {		
		super(context, attrs);
	}
	
	// sets funny koala clothes; a mini game background is stored in BACKGROUND_ID
	public void setClothesAndGetBackgroundForFun(Context context, int currentFunShopItem) {
		// Reset before clearClothes so callers see false even when no clothes get applied.
		CLOTHES_CHANGED = false;
		Koala koala = Koala.getInstance(context.getApplicationContext());
		clearClothes();
		
		// Clothes are drawn only when the koala is not in bad shape and defcon is 5 or more;
		// otherwise the view stays empty.
		if (!koala.getRatios().isInBadShape() && koala.getDefcon() > 4) {
			// While playing, clothes come from the fun clothes table.
			ClothesDatabaseAdapter adapter = koala.isPlaying() ? new FunClothesDatabaseAdapter(context) : new ClothesDatabaseAdapter(context);
			setCustomClothes(context, adapter); 
		}
	}
	
	// sets koala's clothes 
	public void setCustomClothes(Context context, ClothesDatabaseAdapter adapter) {
		// The adapter must be open while items are read, and it is closed afterwards.
		adapter.open();
		
		java.util.List<ShopItemModel> shopItems = adapter.getItemsKoalaIsWearing();
		
		// Order matters: 55 must come before 57 to swap in the wand, and 29 before 28 to show the
		// ball in the paws.
		for (ShopItemModel shopItem : shopItems) {
			findConflicts(context, shopItem);
		}
		
		adapter.close();
	}
	
	// adds new image view to view
	public ImageView addNewImage(Context context, int imageResourceId) {
		ImageView image = new ImageView(context);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(imageResourceId);
		addView(image);
		return image;
	}
	
	// removes all clothes from view
	public void clearClothes() {
		WEARS_SHIRT = false;
		NO_FACE_ANIM = false;
		footballDress = false;
		wizardDress = null;
		BACKGROUND_ID = -1;
		CLOTHES_CHANGED = false;
		removeAllViews();
	}
	
	// finds conflict, sets proper flags and adds proper clothes images to the view
	private void findConflicts(Context context, ShopItemModel item) {
		// Repeated IDs in the conflict arrays, such as 51, only set the same flag twice.
		int itemId = item.getServerId();
		
		// check for hello animation conflict
		for (int i = 0; i < helloAnimationConflicts.length; i++) {
			if (itemId == helloAnimationConflicts[i]) {
				WEARS_SHIRT = true;
			}
		}
		
		// check for face animation conflict
		for (int i =0; i < faceAnimationConflicts.length; i++) {
			if (itemId == faceAnimationConflicts[i]) {
				NO_FACE_ANIM = true;
			}
		}
		
		// Background IDs are not drawn as images, so they skip all the cases below.
		if (itemId >= 1000) {
			// this only applies to backgrounds while playing a mini game
			BACKGROUND_ID = item.getServerId();
		}
		else if (itemId == 55) {
			// special case - wizard hat and wand
			wizardDress = addNewImage(context, item.getKoalaImageResourceId());
		} else if (itemId == 57 && wizardDress != null) {
			// special case - wizard hat and wand
			removeView(wizardDress);
			// The wand image replaces the dress image added for item 55.
			addNewImage(context, R.drawable.wizard_wand);
		} else {
			// if wears football dress, show football in paws
			if (itemId == 29) {
				footballDress = true;
			} else if (itemId == 28 && footballDress) {
				addNewImage(context, R.drawable.football_ball2);				
				// Returns so the regular football image is not added as well.
				return; // if wearing football dress do not show other football image
			} else if (itemId == 7) {
				// some clothes should have green shirt, hello animation body
				WEARS_SHIRT = true;
			}
			
			// not special case - proceed
			addNewImage(context, item.getKoalaImageResourceId());
		}
	}
	
	public static boolean isWearingUpdates(Context context) {
		// Checks the upgrades bought for the current fun item; anything under 1000 counts as
		// clothing rather than a background.
		java.util.List<ShopItemModel> boughtUpdates = Koala.getInstance().getBonusManager().getBoughtUpgradesForItem(context, Koala.getInstance().getCurrentFunShopItem());

		for (ShopItemModel shopItem : boughtUpdates) {
			if (shopItem.getServerId() < 1000) {
				return true;
			}
		}
		
		return false;
	}
}
