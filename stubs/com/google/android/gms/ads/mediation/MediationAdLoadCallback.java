// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationAdLoadCallback: only the members this project calls.
package com.google.android.gms.ads.mediation;

/**
 * Told the outcome of a mediated load. onSuccess returns the callback the adapter reports the
 * loaded ad's events to (a MediationRewardedAdCallback for rewarded ads).
 */
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {

    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(String error);
}
