/*
 * Shows the device id from TelephonyManager so the user can read it. A null or empty id is
 * replaced with the imei_error string.
 */
package koala.core.edukoala4parents;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;

public class MyImeiActivity extends GeneralActivity {

	TextView textViewImei;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.my_imei_activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textViewImei = (TextView) findViewById(R.id.imei);
	    TelephonyManager telephonyManager  = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    String imei = telephonyManager.getDeviceId();
	    if (imei == null || imei.compareTo("") == 0)
	    	imei = getString(R.string.imei_error);
	    textViewImei.setText(imei);
	}

}
