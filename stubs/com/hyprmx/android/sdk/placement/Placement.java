// Stand-in for the HyprMX SDK class com.hyprmx.android.sdk.placement.Placement: only the members this
// project calls.
package com.hyprmx.android.sdk.placement;

import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.core.HyprMXState;

public class Placement {

    private static final String REWARD_TYPE = "reward";
    private static final int REWARD_AMOUNT = 1;

    private final String name;
    private volatile RewardedPlacementListener listener;
    private volatile boolean adAvailable;

    /** Placements are obtained from HyprMX.INSTANCE.getPlacement(name). */
    public Placement(String name) {
        this.name = name;
    }

    public void setPlacementListener(RewardedPlacementListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onAdAvailable on the main looper when the SDK is initialized and the placement has a
     * name; otherwise onAdNotAvailable. isAdAvailable() follows the report.
     */
    public void loadAd() {
        final boolean available = HyprMX.INSTANCE.getInitializationState() == HyprMXState.INITIALIZATION_COMPLETE
                && name != null && !name.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adAvailable = available;
                RewardedPlacementListener l = listener;
                if (l == null) {
                    return;
                }
                if (available) {
                    l.onAdAvailable(Placement.this);
                } else {
                    l.onAdNotAvailable(Placement.this);
                }
            }
        });
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    /**
     * With an ad available: uses it up and reports onAdStarted, onAdRewarded and onAdClosed(finished
     * = true) on the main looper. Without one: reports onAdDisplayError.
     */
    public void showAd() {
        final boolean available = adAvailable;
        adAvailable = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedPlacementListener l = listener;
                if (l == null) {
                    return;
                }
                if (!available) {
                    l.onAdDisplayError(Placement.this, HyprMXErrors.NO_AD_AVAILABLE);
                    return;
                }
                l.onAdStarted(Placement.this);
                l.onAdRewarded(Placement.this, REWARD_TYPE, REWARD_AMOUNT);
                l.onAdClosed(Placement.this, true);
            }
        });
    }
}
