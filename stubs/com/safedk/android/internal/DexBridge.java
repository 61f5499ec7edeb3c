// Stand-in for the SafeDK class com.safedk.android.internal.DexBridge: only the members this
// project calls.
package com.safedk.android.internal;

import android.location.Location;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DexBridge {

    /** The SDKs present in this project; each is reported enabled. */
    private static final Set<String> ENABLED_SDKS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("com.bravotra", "com.google.ads", "com.android.volley")));

    private DexBridge() {
    }

    public static boolean isSDKEnabled(String sdkKey) {
        return sdkKey != null && ENABLED_SDKS.contains(sdkKey);
    }

    /**
     * Takes "sdkKey|signature" and starts measuring signature when that SDK is enabled.
     */
    public static void startMeasureIfSDKEnabled(String keyAndSignature) {
        if (keyAndSignature == null) {
            return;
        }
        int bar = keyAndSignature.indexOf('|');
        if (bar < 0) {
            return;
        }
        String sdkKey = keyAndSignature.substring(0, bar);
        String signature = keyAndSignature.substring(bar + 1);
        if (isSDKEnabled(sdkKey)) {
            StartTimeStats.getInstance().startMeasure(sdkKey, signature);
        }
    }

    /**
     * Returns an empty instance for the type descriptor (for example "Ljava/lang/String;"), or
     * null for a type that has no plain empty value.
     */
    public static Object generateEmptyObject(String typeDescriptor) {
        if (typeDescriptor == null) {
            return null;
        }
        switch (typeDescriptor) {
            case "Ljava/lang/String;":
                return "";
            case "Ljava/util/Set;":
                return new HashSet<Object>();
            case "Landroid/os/Bundle;":
                return new Bundle();
            case "Landroid/location/Location;":
                return new Location("");
            default:
                return null;
        }
    }
}
