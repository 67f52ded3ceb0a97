package koala.core.session;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import koala.core.config.PreferenceKeyHolder;

/**
 * Reads and clears the session key that AsyncLogin stores in preferences, and opens
 * LoginActivity when a screen needs a logged-in user.
 */
public class SessionHelper {

	private final SharedPreferences sharedPreferences;

	private SessionHelper(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	public static SessionHelper getInstance(SharedPreferences sharedPreferences) {
		// Each call wraps the given preferences in a new helper, so no instance is shared.
		return new SessionHelper(sharedPreferences);
	}

	public String getSessionKey() {
		// The empty default means no session, which is what isLoggedIn tests for.
		return sharedPreferences.getString(PreferenceKeyHolder.SESSION_KEY, "");
	}

	public boolean isLoggedIn() {
		return getSessionKey().length() > 0;
	}

	public void logout() {
		// commit writes before returning, so isLoggedIn is false right after logout.
		sharedPreferences.edit().remove(PreferenceKeyHolder.SESSION_KEY).commit();
	}

	/**
	 * LoginActivity finishes with result code 11 once the user is logged in.
	 */
	public void logInForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
	}
}
