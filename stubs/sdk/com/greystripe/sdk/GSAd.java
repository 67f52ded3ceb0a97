// Stand-in for the Greystripe SDK: the common type of its ads.
package com.greystripe.sdk;

public interface GSAd {
}
