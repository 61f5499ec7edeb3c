// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationInterstitialAdapter: only the members this project calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public interface MediationInterstitialAdapter {

    void requestInterstitialAd(Context context, MediationInterstitialListener listener,
                               Bundle serverParameters, MediationAdRequest mediationAdRequest,
                               Bundle mediationExtras);

    void showInterstitial();
}
