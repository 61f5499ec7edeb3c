// Stand-in for the HyprMX SDK interface com.hyprmx.android.sdk.placement.RewardedPlacementListener:
// exactly the six methods this project implements.
package com.hyprmx.android.sdk.placement;

import com.hyprmx.android.sdk.core.HyprMXErrors;

public interface RewardedPlacementListener {

    void onAdAvailable(Placement placement);

    void onAdNotAvailable(Placement placement);

    void onAdDisplayError(Placement placement, HyprMXErrors error);

    void onAdRewarded(Placement placement, String rewardType, int rewardAmount);

    void onAdStarted(Placement placement);

    void onAdClosed(Placement placement, boolean finished);
}
