// Stand-in for the HyprMX SDK class com.hyprmx.android.sdk.core.HyprMX: only the members this
// project calls (reached through the static field INSTANCE), plus a reader for the consent status.
package com.hyprmx.android.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.placement.Placement;

import java.util.HashMap;
import java.util.Map;

public final class HyprMX {

    public static final HyprMX INSTANCE = new HyprMX();

    private final Map<String, Placement> placements = new HashMap<>();

    private volatile HyprMXState state = HyprMXState.NOT_INITIALIZED;
    private volatile ConsentStatus consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN;

    private HyprMX() {
    }

    public HyprMXState getInitializationState() {
        return state;
    }

    /**
     * Moves the state to INITIALIZING, then (on the main looper) to INITIALIZATION_COMPLETE and
     * calls initializationComplete(). A null context or a null or empty distributor id fails: the
     * state returns to NOT_INITIALIZED and initializationFailed() is called.
     */
    public void initialize(Context context, String distributorId, String userId,
                           ConsentStatus consentStatus,
                           final HyprMXIf.HyprMXInitializationListener listener) {
        state = HyprMXState.INITIALIZING;
        final boolean valid = context != null && distributorId != null && !distributorId.isEmpty();
        if (valid && consentStatus != null) {
            this.consentStatus = consentStatus;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = valid ? HyprMXState.INITIALIZATION_COMPLETE : HyprMXState.NOT_INITIALIZED;
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.initializationComplete();
                } else {
                    listener.initializationFailed();
                }
            }
        });
    }

    /** Returns the one Placement for this name, creating it on first use. */
    public synchronized Placement getPlacement(String placementName) {
        Placement placement = placements.get(placementName);
        if (placement == null) {
            placement = new Placement(placementName);
            placements.put(placementName, placement);
        }
        return placement;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }
}
