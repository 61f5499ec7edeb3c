// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener: only the members this project calls.
package com.google.android.gms.ads;

/** Receives the events of an ad view or interstitial. Every method is a no-op here. */
public abstract class AdListener {

    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
