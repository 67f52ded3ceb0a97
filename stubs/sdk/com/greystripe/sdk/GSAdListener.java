// Stand-in for the Greystripe SDK: callbacks of a full-screen ad.
package com.greystripe.sdk;

public interface GSAdListener {
	void onFetchedAd(GSAd ad);

	void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);

	void onAdDismissal(GSAd ad);

	void onAdClickthrough(GSAd ad);
}
