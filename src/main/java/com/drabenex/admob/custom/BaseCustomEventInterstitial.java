package com.drabenex.admob.custom;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONObject;

/**
 * Custom event interstitial whose server parameter is the JSON read by BaseAdEvent: it loads only
 * when the app meets the minimum version "v", handing on the data "d".
 */
public abstract class BaseCustomEventInterstitial extends BaseAdEvent implements CustomEventInterstitial {

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        loadConfig(context, serverParameter);
        if (isVersionValid()) {
            loadInterstitial(listener, context, serverParameter, getData(), mediationAdRequest, customEventExtras);
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    protected abstract void loadInterstitial(CustomEventInterstitialListener listener, Context context, String serverParameter, JSONObject data, MediationAdRequest mediationAdRequest, Bundle extras);

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
