// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationInterstitialListener: only the members this project calls.
package com.google.android.gms.ads.mediation;

/** Receives the events of a mediated interstitial. */
public interface MediationInterstitialListener {

    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode);

    void onAdOpened(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);

    void onAdClicked(MediationInterstitialAdapter adapter);

    void onAdLeftApplication(MediationInterstitialAdapter adapter);
}
