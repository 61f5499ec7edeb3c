// Stand-in for the Amazon Publisher Services SDK class com.amazon.device.ads.DTBAdRequest: only the members this project calls.
package com.amazon.device.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bid request for one or more slots. The stand-in's only bid source is test mode
 * (AdRegistration.enableTesting(true)): it bids the lowest price point on every requested slot.
 */
public class DTBAdRequest {

    private static final String TAG = "DTBAdRequest";
    /** The price point of a test bid. */
    private static final int TEST_PRICE_POINT = 1;
    private static final String SLOTS_KEY = "amznslots";

    private final List<DTBAdSize> sizes = new ArrayList<>();

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        if (sizes != null) {
            this.sizes.addAll(Arrays.asList(sizes));
        }
    }

    /** Answers exactly once, on a new background thread. */
    public void loadAd(final DTBAdCallback callback) {
        final List<DTBAdSize> requested = new ArrayList<>(sizes);
        final String appKey = AdRegistration.getAppKey();
        final boolean testMode = AdRegistration.isTestMode();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                if (appKey == null || appKey.isEmpty()) {
                    failure = "No app key: call AdRegistration.getInstance first";
                } else if (requested.isEmpty() || requested.contains(null)) {
                    failure = "No ad size set on the request";
                } else if (!testMode) {
                    failure = "No bid: the stand-in bids only in test mode";
                }
                if (AdRegistration.isLoggingEnabled()) {
                    Log.d(TAG, "Sizes " + requested + ": " + (failure == null ? "test bid" : failure));
                }
                if (callback == null) {
                    return;
                }
                if (failure != null) {
                    callback.onFailure(new AdError(failure));
                } else {
                    callback.onSuccess(testBid(requested));
                }
            }
        }, TAG);
        worker.setDaemon(true);
        worker.start();
    }

    private static DTBAdResponse testBid(List<DTBAdSize> requested) {
        List<String> displaySlots = new ArrayList<>();
        List<String> videoSlots = new ArrayList<>();
        for (DTBAdSize size : requested) {
            String slot = size.targetingSlot(TEST_PRICE_POINT);
            (size.isVideo() ? videoSlots : displaySlots).add(slot);
        }
        return new DTBAdResponse(requested, slotParams(displaySlots), slotParams(videoSlots));
    }

    private static Map<String, String> slotParams(List<String> slots) {
        Map<String, String> params = new HashMap<>();
        if (!slots.isEmpty()) {
            params.put(SLOTS_KEY, String.join(",", slots));
        }
        return params;
    }
}
