// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.MediationConfiguration: only the members this project calls.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdFormat;

/** One ad format an adapter is configured for, as handed to Adapter.initialize. */
public class MediationConfiguration {

    private final AdFormat format;

    public MediationConfiguration(AdFormat format) {
        this.format = format;
    }

    public AdFormat getFormat() {
        return format;
    }
}
