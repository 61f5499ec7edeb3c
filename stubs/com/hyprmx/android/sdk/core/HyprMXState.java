// Stand-in for the HyprMX SDK enum com.hyprmx.android.sdk.core.HyprMXState: the two states this
// project compares against, plus the starting state.
package com.hyprmx.android.sdk.core;

public enum HyprMXState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZATION_COMPLETE
}
