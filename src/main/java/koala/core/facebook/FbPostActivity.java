package koala.core.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONObject;

import koala.core.android.ActivityKoala;

/**
 * Posts an Open Graph action (extra "fbActivityType", e.g. "me/edukoala:learned") with an amount
 * (extra "fbActivityAmount") to the signed-in user's timeline, then finishes. It is started from
 * the background, so it never opens the sign-in screen: without an open session nothing is posted.
 */
public class FbPostActivity extends ActivityKoala {

	private static final String LOG_TAG = "FbPostActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String action = getIntent().getStringExtra("fbActivityType");
		// 0 when the extra is missing.
		final int amount = getIntent().getIntExtra("fbActivityAmount", 0);

		// false keeps the sign-in screen from opening. A null return means no session was opened;
		// that case is handled below.
		Session opened = Session.openActiveSession(this, false, new Session.StatusCallback() {
			public void call(Session session, Exception exception) {
				// Without an action extra there is nothing to post.
				if (session.isOpened() && action != null) {
					Bundle params = new Bundle();
					// The amount goes as a string parameter.
					params.putString("amount", Integer.toString(amount));
					new Request(session, action, params, "POST", new Request.Callback() {
						public void onCompleted(JSONObject result, Exception error) {
							Log.i(LOG_TAG, "Posted " + action + ": " + (error == null ? result : error));
						}
					}).executeAsync();
				} else {
					Log.w(LOG_TAG, "Not posted, no Facebook session: " + action);
				}
				// Finishes at once; the request runs on asynchronously and only logs its outcome.
				finish();
			}
		});
		if (opened == null) {
			Log.w(LOG_TAG, "Not posted, no Facebook session: " + action);
			finish();
		}
	}
}
