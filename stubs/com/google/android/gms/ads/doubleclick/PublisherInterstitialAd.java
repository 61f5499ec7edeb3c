// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.doubleclick.PublisherInterstitialAd: only the members this project calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/** A publisher interstitial ad: an interstitial loaded with a publisher request. */
public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    /** Fails with ERROR_CODE_INVALID_REQUEST when the ad unit id is null or empty, else loads. */
    public void loadAd(PublisherAdRequest request) {
        load(request != null);
    }
}
