package koala.core.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.Session;

import koala.core.android.ActivityKoala;
import koala.core.config.PreferenceKeyHolder;

/**
 * Signs the user in to Facebook and finishes. The first successful sign-in is remembered in
 * preferences and rewarded once through rewardForAction().
 */
public abstract class FbLoginActivity extends ActivityKoala {

	private static final String LOG_TAG = "FbLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Session.openActiveSession(this, true, new Session.StatusCallback() {
			public void call(Session session, Exception exception) {
				// Neither open nor closed means sign-in is still going on, so wait for the next
				// call.
				if (!session.isOpened() && !session.isClosed()) {
					return;
				}
				if (session.isOpened()) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FbLoginActivity.this);
					// The stored flag limits the reward to the first sign-in ever.
					if (!prefs.getBoolean(PreferenceKeyHolder.FACEBOOK_LOGGED_SUCCESSFUL_BOOLEAN, false)) {
						prefs.edit().putBoolean(PreferenceKeyHolder.FACEBOOK_LOGGED_SUCCESSFUL_BOOLEAN, true).commit();
						rewardForAction();
					}
					setResult(RESULT_OK);
				} else {
					// Closed without opening: the activity finishes without setting RESULT_OK.
					Log.w(LOG_TAG, "Facebook sign-in failed: " + exception);
				}
				finish();
			}
		});
	}

	/**
	 * Called once, after the first successful sign-in
	 */
	protected abstract void rewardForAction();
}
