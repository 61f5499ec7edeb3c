// Stand-in for the HyprMX SDK enum com.hyprmx.android.sdk.core.HyprMXErrors: this project uses it only
// as a parameter type; the single constant is what Placement.showAd reports when no ad is available.
package com.hyprmx.android.sdk.core;

public enum HyprMXErrors {
    NO_AD_AVAILABLE
}
