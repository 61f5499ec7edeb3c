// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationBannerListener: only the members this project calls.
package com.google.android.gms.ads.mediation;

/** Receives the events of a mediated banner. */
public interface MediationBannerListener {

    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

    void onAdClicked(MediationBannerAdapter adapter);

    void onAdLeftApplication(MediationBannerAdapter adapter);
}
