/*
 * Admin screen for the Koala's hunger, fun and sleep ratios. Set applies each text field that
 * holds a positive number to the shared Ratios object. Save stamps a wakeup time and calls the
 * three save methods. Three preset buttons put all ratios at 0, 50000 or Ratios.RATIO_MAX_LEVEL.
 */
package koala.my.admin;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import koala.core.GeneralActivity;
import koala.my.Koala;
import koala.my.Ratios;
import koala.my.ru.R;

public class ratioAdminActivity extends GeneralActivity {

	private EditText etFood;
	private EditText etFun;
	private EditText etSleep;
	private Ratios ratios;
	
	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		etFood = (EditText)findViewById(R.id.editText1);
		etFun = (EditText)findViewById(R.id.editText2);
		etSleep = (EditText)findViewById(R.id.editText3);
		
		// The Ratios object of the Koala singleton, shared by all handlers below.
		ratios = Koala.getInstance().getRatios();
		
		Button b = (Button)findViewById(R.id.setButton);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// checkET gives -1 for an empty field, so only values above 0 are applied; 0 or a
				// negative number leaves that ratio unchanged.
				int temp = checkET(etFood);
				if(temp > 0)
					ratios.setHungerRatio(temp);
				temp = checkET(etFun);
				if(temp > 0)
					ratios.setFunRatio(temp);
				temp = checkET(etSleep);
				if(temp > 0)
					ratios.setSleepRatio(temp);
				
			}
		});
		
		b = (Button)findViewById(R.id.saveButton);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wakeupTime preference is written with the current time before the three
				// ratios are saved.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("wakeupTime", System.currentTimeMillis()).commit();
				ratios.saveHunger();
				ratios.saveFun();
				ratios.saveSleep();
			}
		});
		
		b = (Button)findViewById(R.id.setMin);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Presets bypass the positive-value check, so Min can set 0, which Set cannot.
				setAllRatiosAtValue(0);
			}
		});
		
		b = (Button)findViewById(R.id.setMid);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllRatiosAtValue(50000);
			}
		});
		
		b = (Button)findViewById(R.id.setMax);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllRatiosAtValue(Ratios.RATIO_MAX_LEVEL);
			}
		});

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.ratios_admin_activity);
	}
	
	private void setAllRatiosAtValue(int value){
		ratios.setHungerRatio(value);
		ratios.setFunRatio(value);
		ratios.setSleepRatio(value);
	}
	
	private int checkET(EditText e){
		// An empty field means skip; non-numeric text makes parseInt throw NumberFormatException
		// out of the click handler.
		if(e.getText().toString().equals(""))
			return -1;
		else
			return Integer.parseInt(e.getText().toString());
	}

}
