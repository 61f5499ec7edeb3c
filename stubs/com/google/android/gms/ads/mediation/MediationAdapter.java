// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationAdapter: only the members this project calls.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {

    void onDestroy();

    void onPause();

    void onResume();
}
