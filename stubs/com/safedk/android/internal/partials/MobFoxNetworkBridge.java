// Stand-in for the SafeDK class com.safedk.android.internal.partials.MobFoxNetworkBridge: only the
// members this project calls.
package com.safedk.android.internal.partials;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class MobFoxNetworkBridge {

    private MobFoxNetworkBridge() {
    }

    /** Adds the request to the queue and returns what the queue returns. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Request volleyRequestQueueAdd(RequestQueue queue, Request request) {
        return queue.add(request);
    }
}
