// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationBannerAdapter: only the members this project calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public interface MediationBannerAdapter {

    void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters,
                         AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras);

    View getBannerView();
}
