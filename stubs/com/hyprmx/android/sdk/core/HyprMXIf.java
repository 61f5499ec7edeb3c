// Stand-in for the HyprMX SDK type com.hyprmx.android.sdk.core.HyprMXIf: only the nested listener
// this project implements.
package com.hyprmx.android.sdk.core;

public interface HyprMXIf {

    interface HyprMXInitializationListener {
        void initializationComplete();

        void initializationFailed();
    }
}
