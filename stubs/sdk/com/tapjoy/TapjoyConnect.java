// Stand-in for the Tapjoy SDK: connecting does nothing and the offer wall never opens (no network).
// Coins earned through Tapjoy reach the app from the server, not through this class.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static final TapjoyConnect INSTANCE = new TapjoyConnect();

	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return INSTANCE;
	}

	public void showOffers() {
	}
}
