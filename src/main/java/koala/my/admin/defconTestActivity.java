/*
 * Test screen for the Koala's defcon and for simulated shop purchases. Two buttons buy an item
 * built by getShopItem, which takes its supplement value from the text field. Two others step the
 * defcon up or down and refresh the label.
 */
package koala.my.admin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.my.Koala;
import koala.my.KoalaProvider;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;

public class defconTestActivity extends GeneralActivity{

	Koala koala;
	Context context = this;
	EditText eText;
	Button game;
	Button eat;
	Button defInc;
	Button defDec;
	Button setAlarmSleep;
	TextView defInfo;
	KoalaProvider provider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up after this call, so the layout from setContentView() must be in
		// place by then.
		super.onCreate(savedInstanceState);
		koala = Koala.getInstance(this);
		eText = (EditText)findViewById(R.id.eText);
		defInfo = (TextView)findViewById(R.id.defconInfo);
		provider = new KoalaProvider(this);
		game = (Button)findViewById(R.id.game30);
		game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buys a type 5 item with buying time 10000; the supplement defaults to 5000 when
				// the field is empty, unparseable or 0.
				koala.executeItemBuying(getShopItem(10000, 5000, 5),context , true);
			}
		});
		eat = (Button)findViewById(R.id.eat30);
		eat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as above, with type 4 and a default supplement of 30000.
				koala.executeItemBuying(getShopItem(10000, 30000, 4), context , true);
			}
		});
		defInc = (Button)findViewById(R.id.defconInc);
		defInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No bounds are checked here; the label shows whatever getDefcon returns after the
				// set.
				koala.setDefcon(koala.getDefcon()+1);
				updateDefInfo();
			}
		});
		defDec = (Button)findViewById(R.id.defconDec);
		defDec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				koala.setDefcon(koala.getDefcon()-1);
				updateDefInfo();
			}
		});
		
	}
	
	private ShopItemModel getShopItem(long buyingTime,long shopSuplemention,int shopType)
	{
		long l = 0;
		try
		{
			l = Long.parseLong(eText.getText().toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// A value of 0 means no usable input. For example, empty text with default 30000 gives
		// 30000, while "1200" gives 1200; negative numbers pass through unchanged.
		if(l==0)l = shopSuplemention;
		

		return new ShopItemModel(this,1,"patyk",0,0,0,0,buyingTime, l ,shopType,0,"","");
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.defcon_test_activity);
	}
	
	private void updateDefInfo(){
		defInfo.setText("defcon: " + koala.getDefcon());
	}
}
