// Stand-in for the Facebook SDK 3.x Graph API request (com.facebook.Request): nothing is sent
// (no network, and no session is ever open here); every request completes with an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(JSONObject result, Exception error);
	}

	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, String httpMethod, Callback callback) {
		this.callback = callback;
	}

	/**
	 * Calls back before returning, unlike the SDK, which calls back later.
	 */
	public void executeAsync() {
		callback.onCompleted(null, new Exception("Facebook is not available"));
	}
}
