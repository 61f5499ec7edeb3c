// Stand-in for the Amazon Publisher Services SDK interface com.amazon.device.ads.DTBAdCallback: only the members this project calls.
package com.amazon.device.ads;

/** Told the outcome of DTBAdRequest.loadAd, exactly once. */
public interface DTBAdCallback {

    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
