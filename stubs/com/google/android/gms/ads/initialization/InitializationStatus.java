// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.initialization.InitializationStatus: only the members this project calls.
package com.google.android.gms.ads.initialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** The status of every adapter known at initialization, keyed by adapter class name. */
public class InitializationStatus {

    private final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        this.adapterStatusMap = new LinkedHashMap<>(adapterStatusMap);
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
