// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationRewardedAdCallback: only the members this project calls.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Receives the events of a loaded mediated rewarded ad. */
public interface MediationRewardedAdCallback {

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(String error);

    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward(RewardItem rewardItem);

    void reportAdImpression();

    void reportAdClicked();
}
