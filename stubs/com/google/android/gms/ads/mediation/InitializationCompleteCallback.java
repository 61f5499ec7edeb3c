// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.InitializationCompleteCallback: only the members this project calls.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {

    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
