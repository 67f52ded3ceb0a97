/*
 * Tells the user the koala is too hungry, either to sleep or to use a named feature, and offers
 * one button that opens the shop. Pressing it closes the dialog and finishes the activity that
 * opened it.
 */
package koala.my.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.my.ru.R;
import koala.my.shop.ShopActivity;
import koala.my.view.ButtonKoala;

public class HungryDialog extends MyDialogWithButtons implements View.OnClickListener {

	private GeneralActivity activity;

	public HungryDialog(GeneralActivity activity, String message) {
		super(R.layout.gamefication_hungry_dialog);
		this.activity = activity;

		StringBuilder sb = new StringBuilder();
		// message must be non-null. The literal "sleepMode" selects the two-line can't-sleep text
		// in one view; anything else is quoted as the feature name in another view, so Play gives
		// feed_me, before_i_can_use and "Play".
		if (message.equals("sleepMode")) {
			sb.append(getResources().getString(koala.core.R.string.cant_sleep)).append("\n");
			sb.append(getResources().getString(koala.core.R.string.i_am_hungry));
			TextView tv = (TextView) findViewById(R.id.i_am_hungry_text);
			tv.setText(sb);
		} else {
			sb.append(getResources().getString(koala.core.R.string.feed_me)).append(" ");
			sb.append(getResources().getString(koala.core.R.string.before_i_can_use)).append(" ").append("\"").append(message).append("\"");
			TextView tv = (TextView) findViewById(R.id.hungry_text);
			tv.setText(sb.toString());
		}
		ButtonKoala button = addButton(1, getString(koala.core.R.string.feed_stummy));
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ShopActivity.class);
		// These flags let the shop start from the dialog's context and bring an existing shop
		// activity forward instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getContext().startActivity(intent);
		dismiss();
		if (activity != null)
			activity.finish();
	}

}
