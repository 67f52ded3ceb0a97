// Stand-in for Google Analytics (Google Play services): a tracker whose settings are accepted and ignored.
package com.google.android.gms.analytics;

public class Tracker {
	Tracker() {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void setAnonymizeIp(boolean anonymize) {
	}

	public void setSampleRate(double sampleRate) {
	}
}
