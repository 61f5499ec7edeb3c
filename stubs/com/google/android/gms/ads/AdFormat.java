// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdFormat: only the members this project calls.
package com.google.android.gms.ads;

/** Ad formats a mediation configuration can be for. */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
