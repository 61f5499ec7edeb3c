// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd: only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** An interstitial ad. Every callback goes to the listener on the main looper. */
public class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Fails with ERROR_CODE_INVALID_REQUEST when the ad unit id is null or empty, else loads. */
    public void loadAd(AdRequest request) {
        load(request != null);
    }

    protected void load(boolean hasRequest) {
        final boolean valid = hasRequest && !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = valid;
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** On a loaded ad reports opened, then closed, and the ad is used up. Otherwise does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            }
        });
    }

    /** No mediation adapter serves the stand-in's ads, so this is always null. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
