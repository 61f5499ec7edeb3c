// Stand-in for the BravoTra SDK class com.bravotra.android.BravotraSDK: only the members this project
// calls, with the nested handle and listener types it uses.
package com.bravotra.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class BravotraSDK {

    private static final String TAG = "BravotraSDK";

    private static Context appContext;
    private static boolean coppa;
    private static String demoAge;
    private static String demoGender;
    private static String demoKeywords;
    private static double latitude;
    private static double longitude;

    private BravotraSDK() {
    }

    // ---- handles ----

    /** A banner created by createBanner. It keeps its listener until released. */
    public static final class MFXBanner {
        final Context context;
        final int width;
        final int height;
        final String invh;
        MFXBannerListener listener;
        float floorPrice;
        String adapterName;
        int refresh;
        View view;
        boolean released;

        private MFXBanner(Context context, int width, int height, String invh, MFXBannerListener listener) {
            this.context = context;
            this.width = width;
            this.height = height;
            this.invh = invh;
            this.listener = listener;
        }
    }

    /** An interstitial created by createInterstitial. It keeps its listener until released. */
    public static final class MFXInterstitial {
        final Context context;
        final String invh;
        MFXInterstitialListener listener;
        float floorPrice;
        String adapterName;
        boolean loaded;
        boolean released;

        private MFXInterstitial(Context context, String invh, MFXInterstitialListener listener) {
            this.context = context;
            this.invh = invh;
            this.listener = listener;
        }
    }

    /** A native ad handle. This project only ever releases one. */
    public static final class MFXNative {
        boolean released;

        private MFXNative() {
        }
    }

    // ---- listeners ----

    public interface MFXBannerListener {
        void onBannerReady(MFXBanner banner, String bidFacility, String clickURL, boolean textAd, View adView);

        void onBannerImpression(MFXBanner banner);

        void onBannerClick(MFXBanner banner);

        void onBannerFinished(MFXBanner banner);

        void onBannerError(MFXBanner banner, String message);

        void onBannerActivate(MFXBanner banner);

        void onBannerDeactivate(MFXBanner banner);
    }

    public interface MFXInterstitialListener {
        void onInterstitialLoaded(MFXInterstitial interstitial, String info);

        void onInterstitialStarted(MFXInterstitial interstitial, String clickURL);

        void onInterstitialClick(MFXInterstitial interstitial);

        void onInterstitialFinished(MFXInterstitial interstitial);

        void onInterstitialClosed(MFXInterstitial interstitial);

        void onInterstitialError(MFXInterstitial interstitial, String message);

        void onInterstitialActivate(MFXInterstitial interstitial);

        void onInterstitialDeactivate(MFXInterstitial interstitial);
    }

    // ---- settings ----

    public static synchronized void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static synchronized void setCOPPA(boolean value) {
        coppa = value;
    }

    public static synchronized void setDemoAge(String value) {
        demoAge = value;
    }

    public static synchronized void setDemoGender(String value) {
        demoGender = value;
    }

    public static synchronized void setDemoKeywords(String value) {
        demoKeywords = value;
    }

    public static synchronized void setLatitude(double value) {
        latitude = value;
    }

    public static synchronized void setLongitude(double value) {
        longitude = value;
    }

    // ---- banners ----

    public static MFXBanner createBanner(Context context, int width, int height, String invh,
                                         MFXBannerListener listener) {
        return new MFXBanner(context, width, height, invh, listener);
    }

    public static void setBannerFloorPrice(MFXBanner banner, float floorPrice) {
        if (banner != null) {
            banner.floorPrice = floorPrice;
        }
    }

    public static void setBannerAdapterName(MFXBanner banner, String adapterName) {
        if (banner != null) {
            banner.adapterName = adapterName;
        }
    }

    public static void setBannerRefresh(MFXBanner banner, int seconds) {
        if (banner != null) {
            banner.refresh = seconds;
        }
    }

    /**
     * On the main looper: onBannerReady with a plain view of the banner's size, or onBannerError
     * when the banner has no context, no inventory hash (pubid) or no positive size.
     */
    public static void loadBanner(final MFXBanner banner) {
        if (banner == null) {
            return;
        }
        final String error = bannerError(banner);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MFXBannerListener listener = banner.listener;
                if (banner.released || listener == null) {
                    return;
                }
                if (error != null) {
                    Log.d(TAG, "banner load failed: " + error);
                    listener.onBannerError(banner, error);
                    return;
                }
                View view = new View(banner.context);
                view.setLayoutParams(new ViewGroup.LayoutParams(banner.width, banner.height));
                banner.view = view;
                listener.onBannerReady(banner, null, null, false, view);
            }
        });
    }

    private static String bannerError(MFXBanner banner) {
        if (banner.released) {
            return "banner released";
        }
        if (banner.context == null) {
            return "no context";
        }
        if (banner.invh == null || banner.invh.isEmpty()) {
            return "missing inventory hash";
        }
        if (banner.width <= 0 || banner.height <= 0) {
            return "invalid size " + banner.width + "x" + banner.height;
        }
        return null;
    }

    /** Calls onBannerImpression on the main looper for a banner whose view is ready. */
    public static void show(final MFXBanner banner) {
        if (banner == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MFXBannerListener listener = banner.listener;
                if (banner.released || banner.view == null || listener == null) {
                    return;
                }
                listener.onBannerImpression(banner);
            }
        });
    }

    public static void releaseBanner(MFXBanner banner) {
        if (banner != null) {
            banner.released = true;
            banner.listener = null;
            banner.view = null;
        }
    }

    // ---- interstitials ----

    public static MFXInterstitial createInterstitial(Context context, String invh,
                                                     MFXInterstitialListener listener) {
        return new MFXInterstitial(context, invh, listener);
    }

    public static void setInterstitialFloorPrice(MFXInterstitial interstitial, float floorPrice) {
        if (interstitial != null) {
            interstitial.floorPrice = floorPrice;
        }
    }

    public static void setInterstitialAdapterName(MFXInterstitial interstitial, String adapterName) {
        if (interstitial != null) {
            interstitial.adapterName = adapterName;
        }
    }

    /**
     * On the main looper: onInterstitialLoaded, or onInterstitialError when the interstitial has no
     * context or no inventory hash.
     */
    public static void loadInterstitial(final MFXInterstitial interstitial) {
        if (interstitial == null) {
            return;
        }
        final String error;
        if (interstitial.released) {
            error = "interstitial released";
        } else if (interstitial.context == null) {
            error = "no context";
        } else if (interstitial.invh == null || interstitial.invh.isEmpty()) {
            error = "missing inventory hash";
        } else {
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MFXInterstitialListener listener = interstitial.listener;
                if (interstitial.released || listener == null) {
                    return;
                }
                if (error != null) {
                    Log.d(TAG, "interstitial load failed: " + error);
                    listener.onInterstitialError(interstitial, error);
                    return;
                }
                interstitial.loaded = true;
                listener.onInterstitialLoaded(interstitial, null);
            }
        });
    }

    /**
     * For a loaded interstitial: uses it up and calls onInterstitialStarted, onInterstitialFinished
     * and onInterstitialClosed on the main looper. Does nothing when it is not loaded.
     */
    public static void showInterstitial(final MFXInterstitial interstitial) {
        if (interstitial == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MFXInterstitialListener listener = interstitial.listener;
                if (interstitial.released || !interstitial.loaded || listener == null) {
                    Log.d(TAG, "showInterstitial: nothing loaded");
                    return;
                }
                interstitial.loaded = false;
                listener.onInterstitialStarted(interstitial, null);
                listener.onInterstitialFinished(interstitial);
                listener.onInterstitialClosed(interstitial);
            }
        });
    }

    public static void releaseInterstitial(MFXInterstitial interstitial) {
        if (interstitial != null) {
            interstitial.released = true;
            interstitial.loaded = false;
            interstitial.listener = null;
        }
    }

    // ---- natives and lifecycle ----

    public static void releaseNative(MFXNative nativeAd) {
        if (nativeAd != null) {
            nativeAd.released = true;
        }
    }

    /** Nothing runs in the background, so there is nothing to pause. The context may be null. */
    public static void onPause(Context context) {
    }

    /** Nothing was paused, so there is nothing to resume. The context may be null. */
    public static void onResume(Context context) {
    }
}
