// Stand-in for the Amazon Publisher Services SDK class com.amazon.device.ads.AdRegistration: only the members this project calls.
package com.amazon.device.ads;

import android.content.Context;

/** Keeps the app key and the SDK-wide flags that DTBAdRequest reads. */
public class AdRegistration {

    private static AdRegistration instance;
    private static volatile boolean loggingEnabled;
    private static volatile boolean testMode;
    private static volatile MRAIDPolicy mraidPolicy;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    /** Registers the app key. A call with another key replaces the registration. */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !equal(instance.appKey, appKey)) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static void enableLogging(boolean enable) {
        loggingEnabled = enable;
    }

    /** In test mode every DTBAdRequest gets a test bid; otherwise there is no bid source. */
    public static void enableTesting(boolean enable) {
        testMode = enable;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    /** The registered app key, or null before getInstance. */
    static synchronized String getAppKey() {
        return instance == null ? null : instance.appKey;
    }

    static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    static boolean isTestMode() {
        return testMode;
    }

    static MRAIDPolicy getMRAIDPolicy() {
        return mraidPolicy;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
