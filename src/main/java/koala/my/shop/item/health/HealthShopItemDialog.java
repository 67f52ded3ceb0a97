/*
 * Offers a health item chosen by the koala's defcon level, buyable with coins or stars, and while
 * focused updates the hunger and time-till-death text once a second. resumeAction loads the item
 * and publishes it as Koala's want-to-use item. A successful purchase either way respawns a koala
 * at defcon 1 and otherwise sets defcon 6. Every click is logged to the events logger and
 * analytics, then passed to the base click handler before the main screen is refreshed.
 */
package koala.my.shop.item.health;

import android.os.Handler;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.WeakHashMap;

import koala.core.statistic.EventsLogger;
import koala.core.statistic.TimeTracker;
import koala.my.HealthManager;
import koala.my.Koala;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemDialog;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;
import koala.my.sound.MySoundManager;

public class HealthShopItemDialog extends ShopItemDialog {

	private String hungryString;
	private String dieString;
	private MainScreenActivity mainscreen;
	private long timeTillKoalaDie;
	private long koalaIsHungryTime;
	private Handler handler = new Handler();
	private StringBuilder stringBuilder;
	private final String BUY_HEALTH_ITEM = "buyHealthItem";
	public HealthShopItemDialog(MainScreenActivity context) {
		super(context, R.layout.health_shop_item_dialog);
		mainscreen = context;
		hungryString = getString(koala.core.R.string.koala_hungry_for);
		dieString = getString(koala.core.R.string.koala_will_die_in);
		findViewById(R.id.buttonUseCoins).setOnClickListener(this);
		findViewById(R.id.buttonUseStars).setOnClickListener(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus reseeds both counters from the koala state and starts the ticker. Losing
		// focus removes it, so the ticker runs only while the dialog is in front.
		if (hasFocus) {
			koalaIsHungryTime = koalaState.getTimeKoalaIsHungry();
			timeTillKoalaDie = HealthManager.getTimeTillKoalaDie(getContext());
			handler.post(runnableHungryTime);
			if (getShopItem() == null) {
				dismiss();
			} else if (getShopItem().getCoinsToPay() == 0) {
				this.findViewById(R.id.LayoutUseCoins).setVisibility(View.GONE);
			}
		} else {
			handler.removeCallbacks(runnableHungryTime);
		}
	}

	@Override
	protected void resumeAction() {
		this.setShopItemModel(ShopItemProvider.getHealthShopItem(getContext(), koalaState.getDefcon()));
		if (getShopItem() == null) {
			dismiss();
		} else {
			Koala.setWantToUseShopItem(getShopItem());
			this.setTextViewValues(getShopItem());
			this.textViewButtonSecond.setText(Integer.toString(getShopItem().getCoinsToPay()));
		}
	}

    @Override
    protected void setTextViewValues(ShopItemModel shopItem) {
        textViewItemName.setTextSize(16 );
	    linearLayoutTime.setVisibility(View.VISIBLE);
        linearLayoutInUse.setVisibility(View.VISIBLE);
        textViewTime.setText(shopItem.getDescription());

        imageShopItem.setImageBitmap(shopItem.getBitmapDrawable());
        // At defcon 1 or below, the stars button reads as play again and drops the star icon.
        if (koalaState.getDefcon() <= 1) {
            textViewButtonFirst.setText(this.getString(koala.core.R.string.play_again));
            imageButtonIconFirst.setVisibility(View.GONE);
        } else {
            textViewButtonFirst.setText(Integer.toString(shopItem.getStarsToPay()));
            imageButtonIconFirst.setImageResource(R.drawable.koala_star);
        }
    }

	private void setHungryTimeText(long timeLeft) {
		stringBuilder = new StringBuilder();
		stringBuilder.append(hungryString);
		stringBuilder.append(" ");
		stringBuilder.append(TimeTracker.convertTimeToReadableFormat(timeLeft));
		textViewItemName.setText(stringBuilder.toString());
	}

	private void setDieTimeText(long timeLeft) {
		stringBuilder = new StringBuilder();
		stringBuilder.append(dieString);
		stringBuilder.append(" ");
		stringBuilder.append(TimeTracker.convertTimeToReadableFormat(timeLeft));
		textViewInUse.setText(stringBuilder.toString());
	}

	@Override
	public void onClick(View view) {
		// The hunger ratio is updated and saved before any purchase changes the state.
		healthShop = true;
		koalaState.getRatios().update();
		koalaState.getRatios().saveHunger();
		WeakHashMap<String, String> map = new WeakHashMap<String, String>();
		map.put("param_id", Integer.toString(this.getShopItem().getServerId()));


		switch (view.getId()) {
		case R.id.buttonUseCoins: {
			// addCoins with a negative amount deducts the price, and its result decides whether
			// the purchase goes ahead. On false, the dialog stays open.
			if (koalaState.addCoins(0, getShopItem().getServerId(), -getShopItem().getCoinsToPay())) {
				MySoundManager.getInstance(getContext().getApplicationContext()).playSound(109);

				if(koalaState.getDefcon() == 1){
					koalaState.respawn();
				}else{
					koalaState.setDefcon(6);
				}

				map.put("param_cash", "buy_coins");
				dismiss();
			}
			break;
		}
		case R.id.buttonUseStars: {
			if (koalaState.isEnoughStarsToBuy(getShopItem())) {
				MySoundManager.getInstance(getContext().getApplicationContext()).playSound(109);

				if(koalaState.getDefcon() == 1){
					koalaState.respawn();
				}else{
					koalaState.setDefcon(6);
				}

				// Only the star path calls executeItemBuying, passing false where the food
				// speed-up passes true.
				koalaState.executeItemBuying(this.getShopItem(), getContext(), false);

				map.put("param_cash", "buy_stars");
				dismiss();
			}
			break;
		}
		}
		// Logging runs after the switch whatever the outcome, so a click without a purchase is
		// still logged, just without param_cash.
		map.put("type", "health_item");
		EventsLogger.saveEventLog(getContext(), map);
		FlurryAgent.logEvent(BUY_HEALTH_ITEM, map);
		super.onClick(view);
		if (mainscreen != null) {
			mainscreen.doOnResume();
		}
	}

	private Runnable runnableHungryTime = new Runnable() {

		@Override
		public void run() {
			// Hunger time grows and death time shrinks by one second per tick, with death time
			// clamped at 0. The death line is refreshed only when the koala can die.
			koalaIsHungryTime += 1000;
			timeTillKoalaDie = (timeTillKoalaDie > 0) ? (timeTillKoalaDie - 1000) : 0;
			if (koalaState.canDie()) {
				setDieTimeText(timeTillKoalaDie);
			}
			setHungryTimeText(koalaIsHungryTime);
			// Reposting itself keeps the loop going until onWindowFocusChanged removes it.
			handler.postDelayed(this, 1000);
		}

	};

}
