/*
 * Offers two ways to get coins, buying them or getting them free, as two RelativeLayout buttons
 * that share the same inner image and text ids. Each button is looked up inside its own root,
 * given the coin image and its label, and made visible. Either click opens GetCoinsActivity and
 * closes the dialog; the two clicks differ only in a boolean extra.
 */
package koala.my.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.my.getcoins.GetCoinsActivity;
import koala.my.ru.R;

public class NoCoinsDialog
extends MyDialog
implements View.OnClickListener
{

	private RelativeLayout getPaidCoinsButton;
	private RelativeLayout getFreeCoinsButton;

	public NoCoinsDialog()
	{
		super(R.layout.no_coins_dialog);

		getPaidCoinsButton = (RelativeLayout)findViewById(R.id.get_coins_buy_button);
		getFreeCoinsButton = (RelativeLayout)findViewById(R.id.get_coins_free_button);

		getPaidCoinsButton.setVisibility(View.VISIBLE);
		getFreeCoinsButton.setVisibility(View.VISIBLE);
		getPaidCoinsButton.setOnClickListener(this);
		getFreeCoinsButton.setOnClickListener(this);

		// Searching inside each button root keeps the two children with the same id apart.
		ImageView paidCoinsImage = (ImageView)getPaidCoinsButton.findViewById(R.id.upgradeButtonImage);
		paidCoinsImage.setImageResource(R.drawable.koala_coin);
		ImageView freeCoinsImage = (ImageView)getFreeCoinsButton.findViewById(R.id.upgradeButtonImage);
		freeCoinsImage.setImageResource(R.drawable.koala_coin);

		TextView paidCoinsText = (TextView)getPaidCoinsButton.findViewById(R.id.upgradeButtonText);
		paidCoinsText.setText(koala.core.R.string.buy);

		TextView freeCoinsText = (TextView)getFreeCoinsButton.findViewById(R.id.upgradeButtonText);
		freeCoinsText.setText(koala.core.R.string.get_free);
		
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		if(id == R.id.get_coins_buy_button)
		{
			Intent intentGetCoinsPaid = new Intent(getContext(), GetCoinsActivity.class);
			intentGetCoinsPaid.putExtra("swap_free_and_paid", false);
			// The new-task flag lets the activity start from a context that is not itself an
			// Activity.
			intentGetCoinsPaid.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intentGetCoinsPaid);

			dismiss();
		}
		else if(id == R.id.get_coins_free_button)
		{
			Intent intentGetCoinsFree = new Intent(getContext(), GetCoinsActivity.class);
			// true for the free button and false for the paid one; no other value is sent.
			intentGetCoinsFree.putExtra("swap_free_and_paid", true);
			intentGetCoinsFree.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intentGetCoinsFree);

			dismiss();
		}
	}
}
