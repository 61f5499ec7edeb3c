// Stand-in for the AppMonet bidder SDK class com.monet.bidder.AppMonet: only the members this project calls.
package com.monet.bidder;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Keeps the configuration it is given. The stand-in has no bid source, so addBids hands back the
 * request it was given.
 */
public final class AppMonet {

    private static final String TAG = "AppMonet";

    private static volatile AppMonetConfiguration configuration;
    private static volatile Application application;

    private AppMonet() {
    }

    public static void init(Context context, AppMonetConfiguration configuration) {
        AppMonet.configuration = configuration;
    }

    public static void registerCallbacks(Application application) {
        AppMonet.application = application;
    }

    public static void addBids(PublisherAdView adView, PublisherAdRequest request, int timeoutMs,
                               ValueCallback<PublisherAdRequest> callback) {
        deliver(request, callback);
    }

    public static void addBids(PublisherInterstitialAd interstitialAd, PublisherAdRequest request,
                               int timeoutMs, ValueCallback<PublisherAdRequest> callback) {
        deliver(request, callback);
    }

    /** Calls the callback exactly once, on a new background thread, with the given request. */
    private static void deliver(final PublisherAdRequest request,
                                final ValueCallback<PublisherAdRequest> callback) {
        if (configuration == null) {
            Log.w(TAG, "addBids called before AppMonet.init; no bids are added");
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onReceiveValue(request);
                }
            }
        }, TAG);
        worker.setDaemon(true);
        worker.start();
    }

    static AppMonetConfiguration getConfiguration() {
        return configuration;
    }

    static Application getApplication() {
        return application;
    }
}
