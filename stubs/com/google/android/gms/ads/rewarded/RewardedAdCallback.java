// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.rewarded.RewardedAdCallback: only the members this project calls.
package com.google.android.gms.ads.rewarded;

/** Receives the events of a shown rewarded ad. Every method is a no-op here. */
public abstract class RewardedAdCallback {

    /** Passed to onRewardedAdFailedToShow when show is called on an ad that is not loaded. */
    public static final int ERROR_CODE_NOT_READY = 1;

    public RewardedAdCallback() {
    }

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }
}
