// Stand-in for the Facebook SDK 3.x sign-in (com.facebook.Session): there is no Facebook sign-in
// here, so opening a session always ends closed, as if the user cancelled it.
package com.facebook;

import android.app.Activity;

public class Session {

	public interface StatusCallback {
		void call(Session session, Exception exception);
	}

	private Session() {
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		callback.call(session, new Exception("Facebook sign-in cancelled"));
		return session;
	}

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}
}
