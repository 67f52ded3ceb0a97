/*
 * A full-screen screen that shows the steps for buying coins on a website as one block of text.
 * The device ID from TelephonyManager is inserted after the step that asks for it. onCreate
 * assembles the text from string resources and sets it on the TextView of the layout that
 * setContentView names.
 */
package koala.my.getcoins;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;

import koala.my.GeneralMyActivity;
import koala.my.ru.R;

public class GetCoinsWebsiteActivity extends GeneralMyActivity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Adding the fullscreen flag and clearing the force-not-fullscreen flag together keep the
		// window from being held out of fullscreen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		StringBuilder phoneOptions = new StringBuilder();
		// Steps are separated by three line breaks; only the device ID sits a single line below
		// its prompt.
		phoneOptions.append(getString(koala.core.R.string.buy_coins_on_website)).append("\n\n\n")
		.append(getString(koala.core.R.string.go_edukoala_com)).append("\n\n\n")
		.append(getString(koala.core.R.string.register_login)).append("\n\n\n")
		.append(getString(koala.core.R.string.go_monitor)).append("\n\n\n")
		.append(getString(koala.core.R.string.enter_your_imei)).append("\n").append(mngr.getDeviceId()).append("\n\n\n")
		.append(getString(koala.core.R.string.buy_coins));
		
		// findViewById returns null unless get_coins_website_activity is already the content view
		// at this point.
		TextView textView = (TextView) findViewById(R.id.website_coins_text);
				
		textView.setText(phoneOptions.toString());
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.get_coins_website_activity);
	}
}
