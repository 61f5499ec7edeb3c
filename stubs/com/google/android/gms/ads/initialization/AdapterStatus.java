// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.initialization.AdapterStatus: only the members this project calls.
package com.google.android.gms.ads.initialization;

/** The initialization state of one mediation adapter. */
public class AdapterStatus {

    public enum State {
        NOT_READY,
        READY
    }

    private final State initializationState;
    private final String description;
    private final int latency;

    public AdapterStatus(State initializationState, String description, int latency) {
        this.initializationState = initializationState;
        this.description = description;
        this.latency = latency;
    }

    public State getInitializationState() {
        return initializationState;
    }

    public String getDescription() {
        return description;
    }

    /** Milliseconds the adapter took to initialize. */
    public int getLatency() {
        return latency;
    }
}
