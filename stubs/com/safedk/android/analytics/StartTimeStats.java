// Stand-in for the SafeDK class com.safedk.android.analytics.StartTimeStats: only the members this
// project calls, plus a reader for the times it records.
package com.safedk.android.analytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StartTimeStats {

    private static final StartTimeStats INSTANCE = new StartTimeStats();

    /** Start time (System.nanoTime) of each measurement still running, by signature. */
    private final Map<String, Long> running = new HashMap<>();
    /** Total measured time in nanoseconds, by signature. */
    private final Map<String, Long> totals = new LinkedHashMap<>();

    private StartTimeStats() {
    }

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    /**
     * Starts measuring the call named by signature. sdkKey names the SDK the call belongs to.
     */
    public synchronized void startMeasure(String sdkKey, String signature) {
        if (signature == null) {
            return;
        }
        running.put(signature, System.nanoTime());
    }

    /**
     * Stops the measurement started for signature and adds the elapsed time to its total.
     * A stop without a matching start is ignored.
     */
    public synchronized void stopMeasure(String signature) {
        if (signature == null) {
            return;
        }
        Long start = running.remove(signature);
        if (start == null) {
            return;
        }
        long elapsed = System.nanoTime() - start;
        Long total = totals.get(signature);
        totals.put(signature, total == null ? elapsed : total + elapsed);
    }

    /**
     * Returns a copy of the measured times: total nanoseconds per signature, in first-measured order.
     */
    public synchronized Map<String, Long> getMeasuredTimes() {
        return new LinkedHashMap<>(totals);
    }
}
