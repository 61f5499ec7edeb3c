// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.initialization.OnInitializationCompleteListener: only the members this project calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
