/*
 * Buy button view that inflates button_buy into itself, shows the star and coin price views only
 * for positive amounts, and on a press of its inner button passes both prices to the registered
 * OnBuyClickListener. ShopItemDialog creates these buttons and registers itself as the listener.
 */
package koala.my.dialog.new_future;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.my.ru.R;

public class ButtonBuy extends RelativeLayout implements View.OnClickListener{
	
	private OnBuyClickListener onBuyClickListener;
	private TextView textViewPriceStars;
	private TextView textViewPriceCoins;
	private ImageView imageViewIcanStars;
	private ImageView imageViewIcanCoins;
	
	private int priceStars;
	private int priceCoins;
	

	public ButtonBuy(Context context, int stars, int coins) {
		super(context);
		// Negative prices are stored as 0, e.g. stars -3 gives priceStars 0, so onBuy never
		// receives a negative value.
		priceStars = stars<0 ? 0: stars;
		priceCoins = coins<0 ? 0 : coins;
		
		inflate(context, R.layout.button_buy, this);
		findViewById(R.id.button).setOnClickListener(this);
		textViewPriceStars = (TextView)findViewById(R.id.textStars);
		textViewPriceCoins = (TextView)findViewById(R.id.textCoins);
		imageViewIcanStars = (ImageView)findViewById(R.id.iconStars);
		imageViewIcanCoins = (ImageView)findViewById(R.id.iconCoins);
		
		if (stars>0){
			textViewPriceStars.setVisibility(VISIBLE);
			textViewPriceStars.setText(Integer.toString(stars));
			imageViewIcanStars.setVisibility(VISIBLE);
		}
		
		if (coins>0){
			textViewPriceCoins.setVisibility(VISIBLE);
			textViewPriceCoins.setText(Integer.toString(coins));
			imageViewIcanCoins.setVisibility(VISIBLE);
		}
	}
	
	public void setOnBuyClickListener(OnBuyClickListener listener){
		onBuyClickListener = listener;
	}


	@Override
	public void onClick(View v) {
		// With no listener set, a press is ignored.
		if (onBuyClickListener != null){
			onBuyClickListener.onBuy(priceStars, priceCoins);
		}
	}
}
