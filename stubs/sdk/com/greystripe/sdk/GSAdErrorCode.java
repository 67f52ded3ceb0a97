// Stand-in for the Greystripe SDK: the reason a fetch failed (here there is never an ad).
package com.greystripe.sdk;

public enum GSAdErrorCode {
	NO_AD
}
