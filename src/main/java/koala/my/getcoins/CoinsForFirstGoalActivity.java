/*
 * Full-screen activity whose caption shows the coin amount granted for a first goal.
 */
package koala.my.getcoins;

import android.view.WindowManager;
import android.widget.TextView;

import koala.my.GeneralMyActivity;
import koala.my.ru.R;

public class CoinsForFirstGoalActivity extends GeneralMyActivity{

	@Override
	protected void setContentView() {
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
		
		setContentView(R.layout.coins_for_first_goal_activity);
		TextView textView = (TextView) findViewById(R.id.textViewGetCoins);
		// Appends the constant to the layout's caption, e.g. the caption text followed directly by
		// 5, with no separator added.
		String extraCaption = Integer.toString(GetCoinsActivity.COINS_FOR_FIRST_GOAL);
		textView.setText(textView.getText()+extraCaption);
		
	}

	
}
