// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.rewarded.RewardItem: only the members this project calls.
package com.google.android.gms.ads.rewarded;

/** A reward earned by watching a rewarded ad. */
public interface RewardItem {

    String getType();

    int getAmount();
}
