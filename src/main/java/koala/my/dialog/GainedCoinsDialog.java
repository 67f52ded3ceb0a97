/*
 * Shows how many coins were just gained and why, and closes on any touch. The constructor formats
 * the amount, reveals the special-offer block when asked, and fills a map of event parameters. The
 * reason lookup then adds the source and logs that map, so the map has to be filled before that
 * lookup runs.
 */
package koala.my.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

import koala.core.statistic.EventsLogger;
import koala.my.ru.R;

public class GainedCoinsDialog extends MyDialog {

	private TextView textViewForUsing;
	private WeakHashMap<String, String> map;

	/**
	 * Method code 20 narrows the window to a width of 250, a raw layout value.
	 */
	public GainedCoinsDialog(float numberOfCoins, boolean isSpecial, int getCoinsMethod) {
		super(R.layout.gained_coins_dialog);
		if (getCoinsMethod == 20) {
			getWindowManagerLayoutParams().width = 250;
		}

		map = new WeakHashMap<String, String>();
		map.put("type", "get_coins");
		// The logged amount is truncated to an int, so 2.5 coins logs "2" while the label shows
		// "+2.5".
		map.put("param_get_amount", Integer.toString((int) numberOfCoins));
		StringBuilder sb = new StringBuilder("+");
		// Whole amounts drop the decimal part: 5.0 shows as "+5", while 2.5 stays "+2.5".
		if (numberOfCoins == Math.ceil(numberOfCoins)) {
			sb.append((int) numberOfCoins);
		} else {
			sb.append(numberOfCoins);
		}
		if (isSpecial) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.special_offer_layout);
			layout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_view_coins_special_offer)).setText(sb.toString());
			map.put("param_get_special", "true");
		} else {
			map.put("param_get_special", "false");
		}
		TextView textViewCoins = (TextView) findViewById(R.id.text_view_coins);
		textViewCoins.setText(sb.toString());
		textViewForUsing = (TextView) findViewById(R.id.text_view_for_using);

		textViewForUsing.setText(genereateProperGetCoinsMethodString(getCoinsMethod));
	}

	/**
	 * Codes 10, 11, 12, 13 and 17 add param_get_type and save the event log before picking their
	 * text. Code 16 returns its text without logging. Any other code logs nothing and returns an
	 * empty string.
	 */
	private String genereateProperGetCoinsMethodString(int getCoinsMethod) {
		Context c = getContext();
		String result = "";
		switch (getCoinsMethod) {
		case 10:
			map.put("param_get_type", "google");
			EventsLogger.saveEventLog(c, map);
			result = c.getString(koala.core.R.string.for_buying_with_google_wallet);
			break;
		case 11:
			map.put("param_get_type", "tapjoy");
			EventsLogger.saveEventLog(c, map);
			result = c.getString(koala.core.R.string.for_using_tapjoy);
			break;
		case 12:
			map.put("param_get_type", "recomendation");
			EventsLogger.saveEventLog(c, map);
			result = c.getString(koala.core.R.string.for_inviting_a_friend);
			break;

		case 13:
			map.put("param_get_type", "fb_like");
			EventsLogger.saveEventLog(c, map);
			result = c.getString(koala.core.R.string.for_like_on_our_fanpage);
			break;
		case 17:
			map.put("param_get_type", "fb_connect");
			EventsLogger.saveEventLog(c, map);
			result = c.getString(koala.core.R.string.for_connecting_with_facebook);
			break;
		case 16:
			result = c.getString(koala.core.R.string.for_admin_test);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return true;
	}
}
