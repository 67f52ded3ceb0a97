// Stand-in for the Flurry Analytics SDK: every call is accepted and nothing is recorded or sent.
package com.flurry.android;

import java.util.Map;

import android.content.Context;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}

	public static void setUserId(String userId) {
	}
}
