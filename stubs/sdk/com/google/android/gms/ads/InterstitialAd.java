// Stand-in for Google Mobile Ads (Google Play services): an interstitial that never loads, so
// isLoaded() is always false and show() shows nothing. No listener is set by the callers.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
