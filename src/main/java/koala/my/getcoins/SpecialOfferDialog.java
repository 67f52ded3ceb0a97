/*
 * A dialog that counts down from 20 and closes itself at zero, offering a button that leads to an
 * offer wall in the meantime. A Handler re-posts one Runnable each second while the window has
 * focus, so the countdown pauses when focus is lost and resumes from the remaining value. The exit
 * control needs two clicks: the first swaps in a confirmation message and the second closes. The
 * offer button stores a deadline in default SharedPreferences. It then opens the Tapjoy offer wall
 * when online, or returns to the main screen with a toast when not, and closes the dialog either
 * way.
 */
package koala.my.getcoins;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;

import koala.core.Utilities;
import koala.core.config.CoreKoalaApplication;
import koala.my.config.MyKoalaApplication;
import koala.my.dialog.MyDialog;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;

public class SpecialOfferDialog extends MyDialog implements View.OnClickListener {

	private TextView textViewNotEnough;
	private TextView textViewGetNow;
	private ImageView imageViewCoin;
	private TextView textViewOfferTimer;
	private Button buttonSpecialOffer;

	/**
	 * Countdown length in ticks and tick interval in milliseconds, so the dialog lasts 20 seconds
	 * of focused time.
	 */
	private final int SPECIAL_OFFER_TIME = 20;
	private final long COUNT_INTERVAL = 1000;

	/**
	 * This is not reset on focus changes, which is what lets a paused countdown resume where it
	 * stopped.
	 */
	private int specialOfferTimeLeft = SPECIAL_OFFER_TIME;

	/**
	 * The first exit click sets this, and the second exit click sees it and dismisses.
	 */
	private boolean isConfirmedExit = false;

	private Handler hanlder;
	private Runnable runnableSpecialOffer;

	public SpecialOfferDialog() {
		super(R.layout.special_offer_dialog);

		hanlder = new Handler();

		runnableSpecialOffer = new Runnable() {
			public void run() {
				// Clears any other queued post of this Runnable so only one tick chain runs, even
				// after repeated focus gains.
				hanlder.removeCallbacks(this); 

				--specialOfferTimeLeft;
				textViewOfferTimer.setText(Integer.toString(specialOfferTimeLeft));

				// Starting at 20, the first tick shows 19 and the twentieth shows 0 and dismisses,
				// about 20 focused seconds after focus.
				if (specialOfferTimeLeft <= 0) {
					SpecialOfferDialog.this.dismiss();
				} else {
					hanlder.postDelayed(runnableSpecialOffer, COUNT_INTERVAL);
				}
			}
		};

		//Make underlined str
		TextView textButton2 = (TextView)findViewById(R.id.textButton2);
		String str = getContext().getString(koala.core.R.string.for_free);
		SpannableString underlinedText = new SpannableString(str);
		// The underline spans the whole for_free string, from index 0 to its length.
		underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), 0);
		textButton2.setText(underlinedText);

		textViewNotEnough = (TextView) findViewById(R.id.not_enough_text);
		textViewGetNow = (TextView) findViewById(R.id.get_them_now_text);
		imageViewCoin = (ImageView) findViewById(R.id.coin);
		textViewOfferTimer = (TextView) findViewById(R.id.count_text_view);
		textViewOfferTimer.setText(Integer.toString(specialOfferTimeLeft));

		buttonSpecialOffer = (Button) findViewById(R.id.buttonUse);
		buttonSpecialOffer.setOnClickListener(this);

		// onClick tells the exit control apart by R.id.exit_button.
		setOnExitClickListener(this);
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Each focus gain schedules a tick one second later, and losing focus removes the pending
		// tick.
		if(hasFocus){
			hanlder.postDelayed(runnableSpecialOffer, COUNT_INTERVAL);
		} else{
			hanlder.removeCallbacks(runnableSpecialOffer);
		}
	}

	public void onClick(View v) {
		int id = v.getId();

		if(id == R.id.exit_button){

			if(isConfirmedExit){

				this.dismiss();	

			} else {
				// Hiding the coin and rewriting both texts turns the dialog into the confirmation
				// step.
				imageViewCoin.setVisibility(View.GONE);
				textViewNotEnough.setText(getContext().getString(koala.core.R.string.are_you_sure));

				textViewGetNow.setText(
						getContext().getString(koala.core.R.string.we_are_not_showing));

				isConfirmedExit = true;
			}

		}
		else if(id == R.id.buttonUse){
			//Show offer wall
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
			// The deadline is 900000 ms, that is 15 minutes, after the click. It is written before
			// the connectivity check, so it is stored whether or not the device is online.
			long maxSpecialOfferTime = System.currentTimeMillis() + 900000L;
			preferences.edit().putLong("specialOfferMaxActiveTime", maxSpecialOfferTime).commit();

			if(Utilities.isOnline(getContext(), true)){
				TapjoyConnect.requestTapjoyConnect(
						MyKoalaApplication.getInstance(), 
						"YOUR_TAPJOY_APP_ID", 
						"YOUR_TAPJOY_SECRET_KEY");
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
			else{

				//Go to main menu
				Intent mainscreenIntent = new Intent(getContext(), MainScreenActivity.class);
				mainscreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// CLEAR_TOP returns to an existing MainScreenActivity by finishing the activities
				// above it rather than stacking a new one on top.
				mainscreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(mainscreenIntent);

				CoreKoalaApplication.showToast(getContext(), R.string.you_need_internet_connection);
			}
			
			// Both branches reach this line, so the dialog closes whether or not the offer wall
			// opened.
			this.dismiss();
		}	
	}
}
