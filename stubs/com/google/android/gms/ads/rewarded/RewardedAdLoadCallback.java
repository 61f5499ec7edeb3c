// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.rewarded.RewardedAdLoadCallback: only the members this project calls.
package com.google.android.gms.ads.rewarded;

/** Told the outcome of RewardedAd.loadAd. Both methods are no-ops here. */
public abstract class RewardedAdLoadCallback {

    public RewardedAdLoadCallback() {
    }

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
