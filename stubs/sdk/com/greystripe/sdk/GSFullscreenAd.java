// Stand-in for the Greystripe SDK: an ad that never loads. fetch() reports onFailedToFetchAd to the
// listeners so the caller's flow goes on; isAdReady() is always false and display() shows nothing.
package com.greystripe.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class GSFullscreenAd implements GSAd {
	private final List<GSAdListener> listeners = new ArrayList<GSAdListener>();

	public GSFullscreenAd(Context context) {
	}

	public void addListener(GSAdListener listener) {
		listeners.add(listener);
	}

	public void fetch() {
		for (GSAdListener listener : new ArrayList<GSAdListener>(listeners))
			listener.onFailedToFetchAd(this, GSAdErrorCode.NO_AD);
	}

	public boolean isAdReady() {
		return false;
	}

	public void display() {
	}
}
