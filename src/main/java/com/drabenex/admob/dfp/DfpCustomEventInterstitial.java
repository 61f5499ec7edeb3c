/*
 * Loads and shows an ad manager interstitial on behalf of a mediation custom event.
 * loadInterstitial takes the ad unit id from the "unitId" field of the decoded data, builds a
 * PublisherInterstitialAd, and attaches a DfpAdListener that relays its events to the mediation
 * listener. showInterstitial only shows an ad that reports itself loaded. onDestroy drops the ad
 * and detaches the relay, so later SDK callbacks go nowhere.
 */
package com.drabenex.admob.dfp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabenex.admob.custom.BaseCustomEventInterstitial;
import com.drabenex.ads.core.config.domain.AdServer;
import com.drabenex.ads.core.config.domain.AdType;
import com.drabenex.ads.core.utils.AdsLogger;
import com.drabenex.ads.core.utils.AdsLoggerTag;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONObject;

public class DfpCustomEventInterstitial extends BaseCustomEventInterstitial {

    private static final String logTag = AdsLoggerTag.from(AdServer.dfp, AdType.INTERSTITIAL);

    private PublisherInterstitialAd interstitialAd;
    private DfpAdListener adListener;

    @Override
    protected void loadInterstitial(CustomEventInterstitialListener listener, Context context, String serverParameter, JSONObject data, MediationAdRequest mediationAdRequest, Bundle extras) {

        AdsLogger.debug(logTag, "DfpCustomEventInterstitial - loading dfp interstitial - id: " + data);

        // A null data object and a missing or empty "unitId" both fail at once with the internal
        // error code, before any ad object is made. optString returns "" for a missing key, which
        // isEmpty catches.
        if (data == null) {
            AdsLogger.debug(logTag, "DfpCustomEventInterstitial - null parameters");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        String adUnitId = data.optString("unitId");
        if (TextUtils.isEmpty(adUnitId)) {
            AdsLogger.debug(logTag, "DfpCustomEventInterstitial - empty adUnitId");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        // Each call replaces the previous ad and relay. The listener is set before loadAd so that
        // load results reach the mediation listener.
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
        adListener = new DfpAdListener(listener);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(publisherAdRequest);
    }

    @Override
    public void onDestroy() {
        interstitialAd = null;
        if (adListener != null) {
            adListener.destroy();
            adListener = null;
        }
    }

    @Override
    public void showInterstitial() {
        // Before the ad has loaded, or after onDestroy, this does nothing and reports no failure.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            AdsLogger.debug(logTag, "DfpCustomEventInterstitial - showInterstitial");
            interstitialAd.show();
        }
    }

    /**
     * Every forwarding method checks for null because destroy clears the listener while the ad may
     * still deliver callbacks.
     */
    public class DfpAdListener extends AdListener {
        private CustomEventInterstitialListener listener;

        public DfpAdListener(CustomEventInterstitialListener listener) {
            this.listener = listener;
        }

        public void destroy() {
            this.listener = null;
        }

        @Override
        public void onAdClosed() {
            AdsLogger.debug(logTag, "DfpCustomEventInterstitial - onAdClosed");
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdsLogger.debug(logTag, "DfpCustomEventInterstitial - onAdFailedToLoad, error code " + errorCode);
            if (listener != null) {
                listener.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdLeftApplication() {
            AdsLogger.debug(logTag, "DfpCustomEventInterstitial - onAdLeftApplication");
            if (listener != null) {
                listener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdLoaded() {
            AdsLogger.debug(logTag, "DfpCustomEventInterstitial - onAdLoaded");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            // Opening is only logged, under a fixed tag instead of logTag, and is not forwarded to
            // the mediation listener.
            AdsLogger.debug("admob ads", "DfpCustomEventInterstitial - onAdOpened");
        }
    }
}
