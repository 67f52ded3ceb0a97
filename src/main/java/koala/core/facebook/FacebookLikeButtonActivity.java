package koala.core.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

import koala.core.android.ActivityKoala;
import koala.core.config.CoreKoalaApplication;
import koala.core.config.PreferenceKeyHolder;

/**
 * Signs the user in to Facebook and checks that they like the application's page (its id is the
 * Facebook app id). The first confirmed like is remembered in preferences and rewarded once
 * through rewardForAction().
 */
public abstract class FacebookLikeButtonActivity extends ActivityKoala {

	private static final String LOG_TAG = "FacebookLikeButtonActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// true allows the sign-in screen. The callback runs on every change of session state.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			public void call(Session session, Exception exception) {
				// Neither open nor closed means sign-in is still going on, so wait for the next
				// call.
				if (!session.isOpened()) {
					if (session.isClosed()) {
						Log.w(LOG_TAG, "Facebook sign-in failed: " + exception);
						finish();
					}
					return;
				}
				// The reply's data array holds the page only when the user likes it.
				new Request(session, "me/likes/" + CoreKoalaApplication.fbAppKey, null, "GET", new Request.Callback() {
					public void onCompleted(JSONObject result, Exception error) {
						// A failed request gives a null result and counts as not liked.
						JSONArray likes = result == null ? null : result.optJSONArray("data");
						if (likes != null && likes.length() > 0) {
							onPageLiked();
						} else {
							Log.w(LOG_TAG, "Fan page not liked: " + error);
						}
						// Finishes either way. RESULT_OK is set only for a confirmed like.
						finish();
					}
				}).executeAsync();
			}
		});
	}

	private void onPageLiked() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored flag limits the reward to the first like ever. The flag is committed before
		// rewarding.
		if (!prefs.getBoolean(PreferenceKeyHolder.FACEBOOK_LIKE_FUNPAGE, false)) {
			prefs.edit().putBoolean(PreferenceKeyHolder.FACEBOOK_LIKE_FUNPAGE, true).commit();
			rewardForAction();
		}
		// Every confirmed like returns RESULT_OK, even after the reward was given.
		setResult(RESULT_OK);
	}

	/**
	 * Called once, after the first confirmed like of the fan page
	 */
	protected abstract void rewardForAction();
}
