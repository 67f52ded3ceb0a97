/*
 * A compound button view for shop menus, inflated from its own layout, with an icon, title, extra
 * text, a count line and lock and new item indicators. setLocked(true) dims the button and shows a
 * lock icon. onLockClick swaps the icon for the lock reason text for three seconds, then swaps
 * back. The new item mark is driven by a boolean in SharedPreferences under a caller-given key.
 */
package koala.my.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.my.ru.R;

public class ShopButton extends LinearLayout {
	public ImageView imageViewIcon, shopCircle, lock, mark;
	private TextView textViewPercentage, textViewButton, textViewExtra, lockTextView;
	private Context context;
	private boolean locked;
	private Handler handler = new Handler();
	private final long LEVEL_RESTRICION_INFO_SHOW_TIME = 3000;
	private final int LEVEL_RESTRICTION_ALPHA = 30;
	public ShopButton(Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Only this constructor, used when the view is created from XML, inflates the child views that
	 * the setters and getters use.
	 */
	public ShopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context.getApplicationContext();
		inflateView();
	}
	
	private void inflateView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.gamefication_shop_button,
				this);
		final Resources resources = getResources();
		Drawable background = resources.getDrawable(R.drawable.ranking_list_background);
		background.mutate().setAlpha(215);
		rootView.setBackgroundDrawable(background);
		setTextViewPercentage((TextView) rootView.findViewById(R.id.percentage_view));
		textViewButton = (TextView) rootView.findViewById(R.id.button_text);
		textViewExtra = (TextView) rootView.findViewById(R.id.extra_view);
		lockTextView = (TextView) rootView.findViewById(R.id.lock_info);
		imageViewIcon = (ImageView) rootView.findViewById(R.id.icon);
		shopCircle = (ImageView) rootView.findViewById(R.id.shop_circle);
		lock  = (ImageView) rootView.findViewById(R.id.lock);
		mark  = (ImageView) rootView.findViewById(R.id.exclamation_mark);
	}
	
	public void setLockText(String text) {
		lockTextView.setText(text);
	}
	
	public void showLock() {
		if (isLocked()) {
			imageViewIcon.setAlpha(LEVEL_RESTRICTION_ALPHA);
			shopCircle.setAlpha(LEVEL_RESTRICTION_ALPHA);
			// The int sum wraps around: 0xFFFFFFFF plus 0x1F000000 leaves 0x1EFFFFFF, which is
			// white at alpha 30 of 255, as faint as the icon alpha.
			textViewButton.setTextColor(0x1F000000 + Color.WHITE);
			textViewExtra.setTextColor(0x1F000000 + Color.WHITE);
			textViewPercentage.setTextColor(0x1F000000 + Color.WHITE);
			lockTextView.setVisibility(View.INVISIBLE);
			lock.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true only when the button is locked, so callers can skip their normal click action.
	 * The delayed runnable restores the lock icon and hides the reason after
	 * LEVEL_RESTRICION_INFO_SHOW_TIME (3000 ms). Each locked click posts another runnable.
	 */
	public boolean onLockClick() {
		boolean clicked = false;
		if (isLocked()) {
			lock.setVisibility(View.INVISIBLE);
			lockTextView.setVisibility(View.VISIBLE);
			clicked = true;
			handler.postDelayed(new Runnable() {
				
				public void run() {
					lock.setVisibility(View.VISIBLE);
					lockTextView.setVisibility(View.INVISIBLE);
					handler.removeCallbacks(this);
				}
			}, LEVEL_RESTRICION_INFO_SHOW_TIME);
		}
		return clicked;
	}
	
	/**
	 * Shows the mark only when the stored flag is true; it never hides an already visible mark.
	 */
	public void setNewItemsNotify(String key, SharedPreferences prefs) {
		if (prefs.getBoolean(key, false)) {
			mark.setVisibility(View.VISIBLE);
		}
	}
	
	public void disableNewItemsNotify(String key, SharedPreferences prefs) {
		// commit() writes the cleared flag synchronously before the mark is hidden, so a later
		// setNewItemsNotify with the same key leaves the mark hidden.
		prefs.edit().putBoolean(key, false).commit();
		mark.setVisibility(View.GONE);
		mark.refreshDrawableState();
	}

	public void setShopUsage(String string) {
		getTextViewPercentage().setText(string);
	}

	public void setButtonText(String string) {
		textViewButton.setText(string);
	}

	/**
	 * Both setIcon overloads ignore null and keep the current image.
	 */
	public void setIcon(Drawable toSet) {
		if (toSet != null) {
			imageViewIcon.setImageDrawable(toSet);
		}
	}
	
	public void setIcon(Bitmap toSet) {
		if (toSet != null) {
			imageViewIcon.setImageBitmap(toSet);
		}
	}

	public void setExtraText(String text) {
		textViewExtra.setVisibility(View.VISIBLE);
		textViewExtra.setText(text);
	}
	
	public TextView getTextViewExtra() {
		return textViewExtra;
	}

	public TextView getTextViewPercentage() {
		return textViewPercentage;
	}

	public void setTextViewPercentage(TextView textViewPercentage) {
		this.textViewPercentage = textViewPercentage;
	}
	
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Locking applies the dimmed look at once, but unlocking does not undo it.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		if (locked) {
			showLock();
		}
	}
}
