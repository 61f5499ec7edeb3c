// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds: only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Initializes the stand-in SDK. The only adapter it knows is its own, named after this class,
 * which is READY once initialization completes.
 */
public class MobileAds {

    private static volatile InitializationStatus status =
            new InitializationStatus(new LinkedHashMap<String, AdapterStatus>());

    private MobileAds() {
    }

    /** Completes on the main looper and calls the listener once with the resulting status. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final long start = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int latency = (int) (SystemClock.elapsedRealtime() - start);
                Map<String, AdapterStatus> adapters = new LinkedHashMap<>();
                adapters.put(MobileAds.class.getName(),
                        new AdapterStatus(AdapterStatus.State.READY, "Ready", latency));
                InitializationStatus completed = new InitializationStatus(adapters);
                status = completed;
                if (listener != null) {
                    listener.onInitializationComplete(completed);
                }
            }
        });
    }

    /** The status of the last completed initialization; before that, a status with no adapters. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
