// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.admob.AdMobExtras: only the members this project calls.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

/** Extra parameters for the AdMob network, carried as a Bundle. */
public class AdMobExtras {

    private final Bundle extras;

    public AdMobExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
