/*
 * Bridges the Google Mobile Ads mediation interfaces to the static BravotraSDK API for banner,
 * interstitial and rewarded ads. Each public override first checks DexBridge.isSDKEnabled for
 * "com.bravotra" and returns early when it is false. Otherwise it runs the matching
 * safedk_MobFoxAdapter_* method between StartTimeStats startMeasure and stopMeasure calls. The
 * static safedk_* helpers at the end wrap each Google Mobile Ads call the same way under
 * "com.google.ads". A request stores the AdMob listener or callback in a field, sends targeting to
 * BravotraSDK setters, creates an SDK ad object whose anonymous listener forwards events back, and
 * loads it; later show, getBannerView and onDestroy calls use those fields.
 */
package com.bravotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.bravotra.android.BravotraSDK;
import com.bravotra.android.core.MFXStorage;
import com.bravotra.utils.AdMobUtils;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Set;

/**
 * BravoTra mediation adapter for AdMob banners, interstitials and rewarded ads.
 */
public class BravoTraAdapter
        extends Adapter
        implements MediationAdapter, MediationBannerAdapter,
        MediationRewardedAd, MediationInterstitialAdapter {

    /**
     * The same name is set on banner, interstitial and rewarded SDK objects before each load, so
     * every format reports under one adapter name.
     */
    private static final String ADAPTER_NAME = "admob";      // adapter name reported to the BravoTra SDK
    /**
     * safedk_MobFoxAdapter_getVersionInfo splits this on dots and reads four parts as ints, so it
     * must keep exactly four numeric parts or that method throws.
     */
    private static final String ADAPTER_VERSION = "4.1.1.0";
    /**
     * safedk_MobFoxAdapter_getSDKVersionInfo splits this into three parts and parses each as an
     * int, so it must keep three numeric parts.
     */
    private static final String SDK_VERSION = "4.1.1";

    private static final String MOPUB_NETWORK_NAME = "bravotra";
    private static final String BANNER_FACILITY = "AdMobBannerAdapter";
    private static final String INTERSTITIAL_FACILITY = "AdMobInterstitialAdapter";

    /**
     * Tag shared by every android.util.Log call in this class, including the callbacks inside the
     * anonymous SDK listeners.
     */
    private static final String TAG = "BravotraSDK";

    /**
     * Key the rewarded path reads from the server parameters to get its inventory hash. Banner and
     * interstitial requests read "pubid" instead, in readInventoryHash, so the two paths expect
     * different server keys.
     */
    private static final String SAMPLE_AD_UNIT_KEY = "parameter";
    /**
     * Replaced on each loadRewardedAd call. The rewarded listener reads this field when an event
     * arrives, so a newer load also redirects events of an earlier SDK object to the newer
     * callback.
     */
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mAdLoadCallback;

    /**
     * Stays null until onInterstitialLoaded stores the value returned by onSuccess. Until then the
     * open, click, close and reward events are dropped by their null checks.
     */
    private MediationRewardedAdCallback mMediationRewardedAdCallback;
    /**
     * Set only by requestBannerAd and cleared by onDestroy. It is used to build bannerFrame and is
     * handed to BravotraSDK.onPause and onResume, which therefore get null if no banner was
     * requested.
     */
    private Context mAppCtx;
    /**
     * Reset to null at the start of every banner request and filled only when onBannerReady gets a
     * non-null view, so getBannerView returns null until a banner is ready.
     */
    private FrameLayout bannerFrame = null;
    /**
     * Inventory hash of the most recent request of any format; each banner, interstitial or
     * rewarded request overwrites it before creating its SDK object.
     */
    String invh;
    /**
     * Banner width and height chosen in requestBannerAd from the AdSize or from
     * AdMobUtils.parseAdSize, then passed to createBanner and the log line.
     */
    int width;
    int height;

    /**
     * Rewarded configuration from the last loadRewardedAd call, read for server parameters,
     * context, extras, child-directed tag and location.
     */
    private MediationRewardedAdConfiguration adConfiguration;
    /**
     * Set to true only after the rewarded SDK object has been configured, just before
     * loadInterstitial; the early failure returns leave it unchanged.
     */
    boolean rewardedInitialized = false;


    /**
     * Reward passed to onUserEarnedReward when a rewarded ad finishes. Its values are fixed and do
     * not come from the SDK event.
     */
    public class BravoTraRewardItem implements RewardItem {

        @Override
        public String getType() {
            return "";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }

    /**
     * Interstitial SDK object used by showInterstitial. While it is null, a show call reports
     * ERROR_CODE_INTERNAL_ERROR to the interstitial listener.
     */
    BravotraSDK.MFXInterstitial mBravotraInterstitialAd;
    /**
     * Only onDestroy touches this field here: it is released with releaseNative if set.
     */
    BravotraSDK.MFXNative mBravotraNativeAd;
    /**
     * Banner SDK object created per request. getBannerView treats a null value as an invalid
     * request, and onDestroy frees it with releaseBanner.
     */
    BravotraSDK.MFXBanner mBravotraBannerAd;
    /**
     * Rewarded ads are built with createInterstitial, so this holds an interstitial-type object
     * and onDestroy frees it with releaseInterstitial.
     */
    BravotraSDK.MFXInterstitial mBravotraRewardedAd;
    /**
     * Stored at the start of requestBannerAd, before any check, so the early API-level failure and
     * the later SDK callbacks all reach the same listener.
     */
    MediationBannerListener mAdMobBannerListener;
    /**
     * Stored at the start of requestInterstitialAd. The SDK listener reads it when events arrive,
     * so a new request redirects events of an older interstitial as well.
     */
    MediationInterstitialListener mAdMobInterstitialListener;
    MediationNativeListener mAdMobNativeListener;

    /**
     * The no-arg constructor delegates to the private overload, which starts the SafeDK
     * measurement, and then stops that measurement here once construction is done.
     */
    public BravoTraAdapter() {
        this(StartTimeStats.getInstance());
        StartTimeStats.getInstance().stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;-><init>()V");
    }

    // SafeDK starts measuring construction time only while the BravoTra SDK is enabled
    private BravoTraAdapter(StartTimeStats stats) {
        // The StartTimeStats argument only selects this overload; the body logs and starts the
        // measure if the SDK is enabled.
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.bravotra|Lcom/bravotra/adapter/BravoTraAdapter;-><init>()V");
    }

    /**
     * SafeDK gate around readInventoryHash. When the BravoTra SDK is disabled it returns the
     * object DexBridge.generateEmptyObject makes for String, and the callers' null-or-empty check
     * then decides whether the request continues.
     */
    private String getInventoryHash(Bundle bundle) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->getInventoryHash(Landroid/os/Bundle;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra",
                "Lcom/bravotra/adapter/BravoTraAdapter;->getInventoryHash(Landroid/os/Bundle;)Ljava/lang/String;");
        String hash = readInventoryHash(bundle);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->getInventoryHash(Landroid/os/Bundle;)Ljava/lang/String;");
        return hash;
    }

    /**
     * Returns the "pubid" string from the server bundle. The result is null for a null bundle or a
     * missing key, and an empty string if reading throws, so callers must treat both null and
     * empty as no hash.
     */
    private String readInventoryHash(Bundle bundle) {

        if (bundle == null) return null;

        try {
            return bundle.getString("pubid");
        } catch (Exception e) {
            Log.i(TAG, "BravoTra AdMob Adapter >> no invh available");
            return "";
        }
    }

    /**
     * Skips the report when no banner listener has been stored, for example when getBannerView is
     * called before any banner request.
     */
    private void notifyBannerFailed(int err) {
        if (mAdMobBannerListener != null) {
            safedk_MediationBannerListener_onAdFailedToLoad(mAdMobBannerListener, this, err);
        }
    }

    /**
     * Notifies AdMob only while the BravoTra SDK is enabled; otherwise the failure is dropped.
     */
    private void tryReportBannerError(int err) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->tryReportBannerError(I)V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->tryReportBannerError(I)V");
        notifyBannerFailed(err);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->tryReportBannerError(I)V");
    }

    /**
     * Skips the report when no interstitial listener has been stored, such as a showInterstitial
     * call before any request.
     */
    private void notifyInterstitialFailed(int err) {
        if (mAdMobInterstitialListener != null) {
            safedk_MediationInterstitialListener_onAdFailedToLoad(mAdMobInterstitialListener, this, err);
        }
    }

    /**
     * Notifies AdMob only while the BravoTra SDK is enabled.
     */
    private void tryReportInterstitialError(int err) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->tryReportInterstitialError(I)V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->tryReportInterstitialError(I)V");
        notifyInterstitialFailed(err);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->tryReportInterstitialError(I)V");
    }

    // adapters implementation

    public void safedk_MobFoxAdapter_requestBannerAd(Context context, MediationBannerListener mediationBannerListener, Bundle bundle, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {

        // Stored before the API-level check so even the earliest failure, and every later SDK
        // callback, goes to this listener.
        mAdMobBannerListener = mediationBannerListener;
        // Below API 19 the request fails as no fill, and the BravoTra SDK is never initialised.
        if (Build.VERSION.SDK_INT < 19) {
            // Calls the Google wrapper directly, skipping the "com.bravotra" enabled check that
            // tryReportBannerError adds, and returns before BravotraSDK.init or any field other
            // than the listener is touched.
            safedk_MediationBannerListener_onAdFailedToLoad(mAdMobBannerListener, this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }

        // The context is kept for building bannerFrame in onBannerReady and for pause and resume;
        // the old frame is dropped so a previous banner's view is not returned for this request.
        mAppCtx = context;
        bannerFrame = null;
        // Passed unchanged to setBannerRefresh below, so every banner is configured with a refresh
        // value of 0.
        int warm_up = 0;

        try {

            Log.i(TAG, "BravoTra AdMob Adapter >> requestBannerAd ");

            // A null size fails as an invalid request before the BravoTra SDK is initialised.
            if (adSize == null) {
                tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            // Initialisation happens only after the null-size check, but before the hash check, so
            // a request with a size but no hash still initialises the SDK.
            BravotraSDK.init(context);

            // If either dimension is positive both are used as given, so a 300 by 0 size yields
            // width 300 and height 0. Only when both are zero or negative does
            // AdMobUtils.parseAdSize decide, and a null result falls back to 320 by 50. The width
            // and height wrappers return 0 while the Google SDK is disabled, which also sends the
            // request down the parseAdSize path.
            if (safedk_AdSize_getWidth(adSize) > 0 || safedk_AdSize_getHeight(adSize) > 0) {
                width = safedk_AdSize_getWidth(adSize);
                height = safedk_AdSize_getHeight(adSize);
            } else {
                Point res = AdMobUtils.parseAdSize(adSize);
                if (res == null) {
                    width = 320;
                    height = 50;
                } else {
                    width = res.x;
                    height = res.y;
                }
            }

            // The hash comes from the "pubid" server parameter. A null or empty result ends the
            // request with ERROR_CODE_INVALID_REQUEST through the gated error path, after the size
            // has already been stored.
            invh = getInventoryHash(bundle);
            if (invh == null || invh.isEmpty()) {
                tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            bundle.toString();

            // The log line prints the hash together with the chosen width and height, useful for
            // matching a request to its size decision.
            Log.i(TAG, "BravoTra AdMob Adapter >> init mBravotraBannerAd h:" + invh + " w:" + width + " h:" + height);

            // Child-directed and demographic settings are applied only when mediationExtras is
            // present, even though the tag itself is read from mediationAdRequest. Any tag other
            // than the two constants leaves the SDK's COPPA setting as an earlier request left it,
            // because setCOPPA is a static, shared setting.
            if (mediationExtras != null) {
                switch (safedk_MediationAdRequest_taggedForChildDirectedTreatment(mediationAdRequest)) {
                    case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE:
                        BravotraSDK.setCOPPA(false);
                        break;
                    case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE:
                        BravotraSDK.setCOPPA(true);
                        break;
                    default:
                        break;
                }
                // Values must be strings; Bundle.getString returns null for a key whose value has
                // another type, and that null is what the SDK setter then receives.
                if (mediationExtras.containsKey("demo_age"))
                    BravotraSDK.setDemoAge(mediationExtras.getString("demo_age"));
                if (mediationExtras.containsKey("demo_gender"))
                    BravotraSDK.setDemoGender(mediationExtras.getString("demo_gender"));
            }

            // A request without a location writes 0 and 0 explicitly, so coordinates from an
            // earlier request of any format are not carried over in the SDK's static settings.
            if (mediationAdRequest != null) {
                if (safedk_MediationAdRequest_getLocation(mediationAdRequest) != null) {
                    Location loc = safedk_MediationAdRequest_getLocation(mediationAdRequest);
                    BravotraSDK.setLatitude(loc.getLatitude());
                    BravotraSDK.setLongitude(loc.getLongitude());
                } else {
                    BravotraSDK.setLatitude(0);
                    BravotraSDK.setLongitude(0);
                }

                // The keyword set is sent as its toString text; for the standard Java sets a set
                // of "a" and "b" becomes a single string such as "[a, b]". The wrapper is called
                // twice, once for the null check and once for the value.
                if (safedk_MediationAdRequest_getKeywords(mediationAdRequest) != null) {
                    BravotraSDK.setDemoKeywords(safedk_MediationAdRequest_getKeywords(mediationAdRequest).toString());
                }

            }

            // The listener reads the adapter's fields when each event arrives, not values captured
            // now, so a later request or onDestroy changes where these events go.
            mBravotraBannerAd = BravotraSDK.createBanner(context, width, height, invh, new BravotraSDK.MFXBannerListener() {
                @Override
                public void onBannerReady(BravotraSDK.MFXBanner mfxBanner, String bidFacility, String clickURL, boolean textAd, View adView) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> banner onBannerReady");
                    if (mAdMobBannerListener != null) {
                        // bannerFrame is filled before onAdLoaded is sent, so a getBannerView call
                        // made from inside that callback already returns the frame;
                        // BravotraSDK.show is called on the SDK banner only after AdMob has been
                        // told.
                        if (adView != null) {
                            bannerFrame = new FrameLayout(mAppCtx);
                            bannerFrame.addView(adView);
                            mAdMobBannerListener.onAdLoaded(BravoTraAdapter.this);
                            BravotraSDK.show(mfxBanner);
                        } else {
                            // A ready event without a view is reported as no fill, calling the
                            // listener directly rather than through the gated error path.
                            mAdMobBannerListener.onAdFailedToLoad(BravoTraAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                        }
                    }
                }


                @Override
                public void onBannerImpression(BravotraSDK.MFXBanner mfxBanner) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> banner onBannerImpression");
                }

                @Override
                public void onBannerClick(BravotraSDK.MFXBanner mfxBanner) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> banner onClick");
                    if (mAdMobBannerListener != null) {
                        // Each SDK click is reported to AdMob as a click followed by leaving the
                        // application.
                        mAdMobBannerListener.onAdClicked(BravoTraAdapter.this);
                        mAdMobBannerListener.onAdLeftApplication(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onBannerFinished(BravotraSDK.MFXBanner mfxBanner) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> banner onBannerFinished");
                    // A finished banner is reported to AdMob as a no-fill failure through the
                    // gated error path.
                    tryReportBannerError(AdRequest.ERROR_CODE_NO_FILL);
                }

                @Override
                public void onBannerError(BravotraSDK.MFXBanner mfxBanner, String message) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> banner onBannerError ");
                    // The SDK message is not passed on; every banner error becomes
                    // ERROR_CODE_NO_FILL.
                    tryReportBannerError(AdRequest.ERROR_CODE_NO_FILL);
                }

                @Override
                public void onBannerActivate(BravotraSDK.MFXBanner mfxBanner) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> banner onBannerActivate");
                }

                @Override
                public void onBannerDeactivate(BravotraSDK.MFXBanner mfxBanner) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> banner onBannerDeactivate");
                }
            });

            // The floor must be a string that parses as a float, for example "0.5" sets a floor of
            // 0.5. A missing, empty or non-numeric value leaves the floor unset, and a non-string
            // value reads as null through getString; parse errors are caught and ignored.
            if (mediationExtras != null && mediationExtras.containsKey("r_floor")) {
                String s_r_floor = mediationExtras.getString("r_floor");
                if (s_r_floor != null && s_r_floor.length() > 0) {
                    try {
                        float r_floor = Float.valueOf(s_r_floor);
                        BravotraSDK.setBannerFloorPrice(mBravotraBannerAd, r_floor);
                    } catch (NumberFormatException nfe) {

                    }
                }
            }

            // Floor, adapter name and refresh are all set on the newly created banner before
            // loadBanner starts the request, so they apply to that load.
            BravotraSDK.setBannerAdapterName(mBravotraBannerAd, ADAPTER_NAME);

            BravotraSDK.setBannerRefresh(mBravotraBannerAd, warm_up);

            BravotraSDK.loadBanner(mBravotraBannerAd);

        } catch (Exception ex) {
            Log.i(TAG, "BravoTra AdMob Adapter >> error in request: " + ex.getMessage());
            tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }

    }


    /**
     * Returns bannerFrame, which is null until onBannerReady has delivered a view. With no SDK
     * banner or no context, as before any request or after onDestroy, it also reports an
     * invalid-request failure to the banner listener before returning null.
     */
    public View safedk_MobFoxAdapter_getBannerView() {
        Log.i(TAG, "BravoTra AdMob Adapter >> getBannerView");
        if (mBravotraBannerAd == null || mAppCtx == null) {
            tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
            Log.i(TAG, "BravoTra AdMob Adapter >> bravoTra mBravotraBannerAd returned null");
            return null;
        }

        return bannerFrame;
    }

    /**
     * Same flow as the banner request without any size handling: API check, hash check, init,
     * targeting, createInterstitial, floor, adapter name, then loadInterstitial. Results arrive
     * later through the SDK listener.
     */
    @SuppressWarnings("deprecation")
    public void safedk_MobFoxAdapter_requestInterstitialAd(Context context, MediationInterstitialListener mediationInterstitialListener, Bundle bundle, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {

        mAdMobInterstitialListener = mediationInterstitialListener;
        // Below API 19 the request fails as no fill, through the direct wrapper call that skips
        // the BravoTra enabled check.
        if (Build.VERSION.SDK_INT < 19) {
            safedk_MediationInterstitialListener_onAdFailedToLoad(mAdMobInterstitialListener, this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }

        try {

            Log.i(TAG, "BravoTra AdMob Adapter >> requestInterstitialAd");

            // The hash is checked before BravotraSDK.init, so a missing hash never initialises the
            // SDK.
            invh = getInventoryHash(bundle);
            if (invh == null || invh.isEmpty()) {
                tryReportInterstitialError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            BravotraSDK.init(context);

            // As in the banner path, the child-directed tag is read from mediationAdRequest but
            // only when mediationExtras is present, and unknown tag values leave COPPA unchanged.
            if (mediationExtras != null) {
                switch (safedk_MediationAdRequest_taggedForChildDirectedTreatment(mediationAdRequest)) {
                    case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE:
                        BravotraSDK.setCOPPA(false);
                        break;
                    case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE:
                        BravotraSDK.setCOPPA(true);
                        break;
                    default:
                        break;
                }
                if (mediationExtras.containsKey("demo_age"))
                    BravotraSDK.setDemoAge(mediationExtras.getString("demo_age"));
                if (mediationExtras.containsKey("demo_gender"))
                    BravotraSDK.setDemoGender(mediationExtras.getString("demo_gender"));
            }

            // A request without a location clears the shared coordinates to 0 and 0; keywords are
            // sent as the set's toString text.
            if (mediationAdRequest != null) {
                if (safedk_MediationAdRequest_getLocation(mediationAdRequest) != null) {
                    Location loc = safedk_MediationAdRequest_getLocation(mediationAdRequest);
                    BravotraSDK.setLatitude(loc.getLatitude());
                    BravotraSDK.setLongitude(loc.getLongitude());
                } else {
                    BravotraSDK.setLatitude(0);
                    BravotraSDK.setLongitude(0);
                }

                if (safedk_MediationAdRequest_getKeywords(mediationAdRequest) != null) {
                    BravotraSDK.setDemoKeywords(safedk_MediationAdRequest_getKeywords(mediationAdRequest).toString());
                }
            }

            // SDK events map onto AdMob as loaded to onAdLoaded, started to onAdOpened, click to
            // onAdClicked plus onAdLeftApplication, and both closed and finished to onAdClosed;
            // each of those two events sends its own onAdClosed.
            mBravotraInterstitialAd = BravotraSDK.createInterstitial(context, invh, new BravotraSDK.MFXInterstitialListener() {
                @Override
                public void onInterstitialClosed(BravotraSDK.MFXInterstitial mfxInterstitial) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialClosed");
                    if (mAdMobInterstitialListener != null) {
                        mAdMobInterstitialListener.onAdClosed(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onInterstitialLoaded(BravotraSDK.MFXInterstitial mfxInterstitial, String info) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialLoaded");
                    if (mAdMobInterstitialListener != null) {
                        mAdMobInterstitialListener.onAdLoaded(BravoTraAdapter.this);
                    }

                }

                @Override
                public void onInterstitialStarted(BravotraSDK.MFXInterstitial mfxInterstitial, String clickURL) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialStarted");
                    if (mAdMobInterstitialListener != null) {
                        mAdMobInterstitialListener.onAdOpened(BravoTraAdapter.this);
                    }

                }

                @Override
                public void onInterstitialClick(BravotraSDK.MFXInterstitial mfxInterstitial) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialClick");
                    if (mAdMobInterstitialListener != null) {
                        mAdMobInterstitialListener.onAdClicked(BravoTraAdapter.this);
                        mAdMobInterstitialListener.onAdLeftApplication(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onInterstitialFinished(BravotraSDK.MFXInterstitial mfxInterstitial) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialFinished");
                    if (mAdMobInterstitialListener != null) {
                        mAdMobInterstitialListener.onAdClosed(BravoTraAdapter.this);
                    }

                }

                @Override
                public void onInterstitialError(BravotraSDK.MFXInterstitial mfxInterstitial, String message) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialError: " + message);
                    // The SDK message is only logged; AdMob always receives ERROR_CODE_NO_FILL
                    // through the gated error path.
                    tryReportInterstitialError(AdRequest.ERROR_CODE_NO_FILL);
                }

                @Override
                public void onInterstitialActivate(BravotraSDK.MFXInterstitial mfxInterstitial) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialActivate");
                }

                @Override
                public void onInterstitialDeactivate(BravotraSDK.MFXInterstitial mfxInterstitial) {
                    Log.i(TAG, "BravoTra AdMob Adapter >> interstitial onInterstitialDeactivate");
                }
            });

            // The floor parsing matches the banner path: only a non-empty string that parses as a
            // float, such as "1.25", sets a floor, and parse errors are ignored.
            if (mediationExtras != null && mediationExtras.containsKey("r_floor")) {
                String s_r_floor = mediationExtras.getString("r_floor");
                if (s_r_floor != null && s_r_floor.length() > 0) {
                    try {
                        float r_floor = Float.valueOf(s_r_floor);
                        BravotraSDK.setInterstitialFloorPrice(mBravotraInterstitialAd, r_floor);
                    } catch (NumberFormatException nfe) {

                    }
                }
            }

            BravotraSDK.setInterstitialAdapterName(mBravotraInterstitialAd, ADAPTER_NAME);

            // Loading starts only after the floor and adapter name are set on this interstitial
            // object.
            BravotraSDK.loadInterstitial(mBravotraInterstitialAd);

        } catch (Exception e) {
            // Any exception thrown during setup becomes ERROR_CODE_INVALID_REQUEST; the exception
            // message is not logged here.
            Log.i(TAG, "BravoTra AdMob Adapter >> error in request");
            tryReportInterstitialError(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    /**
     * Needs an earlier requestInterstitialAd that created the SDK object. Without one, or after
     * onDestroy cleared it, AdMob is told ERROR_CODE_INTERNAL_ERROR through the load-failure
     * callback.
     */
    public void safedk_MobFoxAdapter_showInterstitial() {
        if (mBravotraInterstitialAd != null) {
            Log.i(TAG, "BravoTra AdMob Adapter >> showInterstitial");
            BravotraSDK.showInterstitial(mBravotraInterstitialAd);

        } else {
            tryReportInterstitialError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            Log.i(TAG, "BravoTra AdMob Adapter >> bravoTra showInterstitial Interstitial null");
        }
    }

    /**
     * Releases each SDK object that is set and nulls its field, so a second call does nothing
     * more. The ad view is removed from bannerFrame before the banner is released. The listener
     * and callback fields are not cleared here.
     */
    public void safedk_MobFoxAdapter_onDestroy() {
        if (bannerFrame != null) {
            bannerFrame.removeAllViews();
            bannerFrame = null;
        }
        if (mBravotraBannerAd != null) {
            BravotraSDK.releaseBanner(mBravotraBannerAd);
            mBravotraBannerAd = null;
        }
        if (mBravotraInterstitialAd != null) {
            BravotraSDK.releaseInterstitial(mBravotraInterstitialAd);
            mBravotraInterstitialAd = null;
        }
        if (mBravotraRewardedAd != null) {
            BravotraSDK.releaseInterstitial(mBravotraRewardedAd);
            mBravotraRewardedAd = null;
        }
        if (mBravotraNativeAd != null) {
            BravotraSDK.releaseNative(mBravotraNativeAd);
            mBravotraNativeAd = null;
        }

        mAppCtx = null;
    }

    /**
     * Passes mAppCtx, which only requestBannerAd sets; before any banner request and after
     * onDestroy the SDK receives null.
     */
    public void safedk_MobFoxAdapter_onPause() {
        BravotraSDK.onPause(mAppCtx);
    }

    /**
     * Uses the same mAppCtx as onPause, with the same null cases.
     */
    public void safedk_MobFoxAdapter_onResume() {
        BravotraSDK.onResume(mAppCtx);
    }


    public VersionInfo safedk_MobFoxAdapter_getVersionInfo() {
        Log.i(TAG, "BravoTra AdMob Adapter >> getVersionInfo");
        String[] versionParts = ADAPTER_VERSION.split("\\.");
        return safedk_VersionInfo_init(Integer.parseInt(versionParts[0]),
                Integer.parseInt(versionParts[1]),
                Integer.parseInt(versionParts[2]) * 100 + Integer.parseInt(versionParts[3]));
    }

    /**
     * The three parts of SDK_VERSION map directly, so "4.1.1" gives 4, 1 and 1. The result is null
     * when the Google SDK wrapper is gated.
     */
    public VersionInfo safedk_MobFoxAdapter_getSDKVersionInfo() {
        Log.i(TAG, "BravoTra AdMob Adapter >> getSDKVersionInfo");
        String[] versionParts = SDK_VERSION.split("\\.");
        return safedk_VersionInfo_init(Integer.parseInt(versionParts[0]),
                Integer.parseInt(versionParts[1]),
                Integer.parseInt(versionParts[2]));
    }

    /**
     * The context must be an Activity. Otherwise initialisation fails with a message and
     * BravotraSDK.init is not called.
     */
    public void safedk_MobFoxAdapter_initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        Log.i(TAG, "BravoTra AdMob Adapter >> adapter initialize");
        if (!(context instanceof Activity)) {
            Log.e(TAG, "BravoTra AdMob Adapter >> BravoTra SDK requires an Activity context to initialize");
            safedk_InitializationCompleteCallback_onInitializationFailed(initializationCompleteCallback,
                    "BravoTra SDK requires an Activity context to initialize");
            return;
        }

        // The loop only logs for rewarded configurations and changes no setup; the list must not
        // be null, since the for-each loop would throw on it.
        for (MediationConfiguration config : list) {
            if (safedk_MediationConfiguration_getFormat(config) == safedk_getSField_AdFormat_REWARDED()) {
                Log.i(TAG, "BravoTra AdMob Adapter >> configuration...");
            }
        }
        // Initialisation and the success report happen whatever formats the configurations hold,
        // once the Activity check has passed.
        BravotraSDK.init(context);
        safedk_InitializationCompleteCallback_onInitializationSucceeded(initializationCompleteCallback);
    }

    /**
     * Validates in order: API level, server parameters, the hash under SAMPLE_AD_UNIT_KEY and an
     * Activity context. Each failure calls onFailure with its message and returns before
     * BravotraSDK.init, and the rewarded result later arrives through the SDK listener.
     */
    public void safedk_MobFoxAdapter_loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Log.i(TAG, "BravoTra AdMob Adapter >> adapter loadRewardedAd");
        // The configuration and callback are stored first so each failure branch below, and the
        // SDK listener, can report through them.
        adConfiguration = mediationRewardedAdConfiguration;
        mAdLoadCallback = mediationAdLoadCallback;

        if (Build.VERSION.SDK_INT < 19) {
            Log.e(TAG, "BravoTra AdMob Adapter >> too old OS");
            safedk_MediationAdLoadCallback_onFailure(mAdLoadCallback,
                    "BravoTra AdMob Adapter >> too old OS");
            return;
        }

        // Only a null bundle takes this branch; when the Google SDK is disabled the wrapper's
        // generated object is used instead.
        Bundle serverParams = safedk_MediationRewardedAdConfiguration_getServerParameters(adConfiguration);
        if (serverParams == null) {
            Log.e(TAG, "BravoTra AdMob Adapter >> no serverParameters");
            safedk_MediationAdLoadCallback_onFailure(mAdLoadCallback,
                    "BravoTra AdMob Adapter >> no serverParameters");
            return;
        }

        String hash = serverParams.getString(SAMPLE_AD_UNIT_KEY);
        // TextUtils.isEmpty covers both a missing key (null) and an empty string, so either one
        // fails the load with "No hash code".
        if (TextUtils.isEmpty(hash)) {
            Log.w(TAG, "BravoTra AdMob Adapter >> No hash code");
            safedk_MediationAdLoadCallback_onFailure(
                    mAdLoadCallback,
                    "BravoTra AdMob Adapter >> No hash code");
            return;
        }
        invh = hash;


        Context ctx = safedk_MediationRewardedAdConfiguration_getContext(adConfiguration);

        // instanceof is false for null as well, so a missing context and a non-Activity context
        // both fail with "no context".
        if (!(ctx instanceof Activity)) {
            Log.e(TAG, "BravoTra AdMob Adapter >> no context");
            safedk_MediationAdLoadCallback_onFailure(mAdLoadCallback, "BravoTra AdMob Adapter >> no context");
            return;
        }

        BravotraSDK.init(ctx);

        // Rewarded ads reuse the SDK interstitial type; its events are mapped onto the rewarded
        // callback returned by onSuccess.
        mBravotraRewardedAd = BravotraSDK.createInterstitial(ctx, invh, new BravotraSDK.MFXInterstitialListener() {

            @Override
            public void onInterstitialActivate(BravotraSDK.MFXInterstitial mfxInterstitial) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialActivate");
            }

            @Override
            public void onInterstitialClosed(BravotraSDK.MFXInterstitial mfxInterstitial) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialClosed");
                if(mMediationRewardedAdCallback!=null) {
                    mMediationRewardedAdCallback.onAdClosed();
                }
            }

            @Override
            public void onInterstitialLoaded(BravotraSDK.MFXInterstitial mfxInterstitial, String clickURL) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialLoaded");
                // The callback returned by onSuccess is what every later open, click, close and
                // reward event is sent to.
                mMediationRewardedAdCallback = mAdLoadCallback.onSuccess(BravoTraAdapter.this);
            }

            @Override
            public void onInterstitialStarted(BravotraSDK.MFXInterstitial mfxInterstitial, String info) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialStarted");
                if (mMediationRewardedAdCallback != null) {
                    mMediationRewardedAdCallback.onAdOpened();
                }
            }

            @Override
            public void onInterstitialClick(BravotraSDK.MFXInterstitial mfxInterstitial) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialClick");
                if (mMediationRewardedAdCallback != null) {
                    mMediationRewardedAdCallback.reportAdClicked();
                }
            }

            @Override
            public void onInterstitialFinished(BravotraSDK.MFXInterstitial mfxInterstitial) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialFinished");
                // onVideoComplete must come before onUserEarnedReward. The reward is always a
                // BravoTraRewardItem with amount 1 and an empty type.
                if (mMediationRewardedAdCallback != null) {
                    // Both calls run on each finished event, so every finished SDK interstitial
                    // grants one reward.
                    mMediationRewardedAdCallback.onVideoComplete();
                    mMediationRewardedAdCallback.onUserEarnedReward(new BravoTraRewardItem());
                }
            }

            @Override
            public void onInterstitialDeactivate(BravotraSDK.MFXInterstitial mfxInterstitial) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialDeactivate");
            }

            @Override
            public void onInterstitialError(BravotraSDK.MFXInterstitial mfxInterstitial, String message) {
                Log.i(TAG, "BravoTra AdMob Adapter >> rewarded onInterstitialError: " + message);
                // Every SDK error, whenever it arrives, is sent to the load callback's onFailure
                // with the SDK message added after "MFX load error: ".
                safedk_MediationAdLoadCallback_onFailure(mAdLoadCallback, "MFX load error: " + message);
            }
        });

        // The child-directed tag here comes from the rewarded configuration itself; as in the
        // other paths, only the two constants change the COPPA setting.
        Bundle rewardedExtras = safedk_MediationRewardedAdConfiguration_getMediationExtras(adConfiguration);
        if (rewardedExtras != null) {
            switch (safedk_MediationRewardedAdConfiguration_taggedForChildDirectedTreatment(adConfiguration)) {
                case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE:
                    BravotraSDK.setCOPPA(false);
                    break;
                case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE:
                    BravotraSDK.setCOPPA(true);
                    break;
                default:
                    break;
            }

            // Bundle.getFloat returns 0 when the stored value is not a float, so a string "0.5"
            // first sets a floor of 0 here and the string parse further down then sets 0.5.
            if (rewardedExtras.containsKey("r_floor")) {
                    float r_floor = rewardedExtras.getFloat("r_floor");
                    BravotraSDK.setInterstitialFloorPrice(mBravotraRewardedAd, r_floor);
            }

            if (rewardedExtras.containsKey("demo_age"))
                BravotraSDK.setDemoAge(rewardedExtras.getString("demo_age"));
            if (rewardedExtras.containsKey("demo_gender"))
                BravotraSDK.setDemoGender(rewardedExtras.getString("demo_gender"));
            // Keywords for rewarded ads come from the "demo_keywords" extra as one string, not
            // from a keyword set as in the banner and interstitial paths.
            if (rewardedExtras.containsKey("demo_keywords"))
                BravotraSDK.setDemoKeywords(rewardedExtras.getString("demo_keywords"));
        }

        // As in the other paths, a missing location clears the shared coordinates to 0 and 0.
        if (adConfiguration != null) {
            if (safedk_MediationRewardedAdConfiguration_getLocation(adConfiguration) != null) {
                Location loc = safedk_MediationRewardedAdConfiguration_getLocation(adConfiguration);
                BravotraSDK.setLatitude(loc.getLatitude());
                BravotraSDK.setLongitude(loc.getLongitude());
            } else {
                BravotraSDK.setLatitude(0);
                BravotraSDK.setLongitude(0);
            }
        }

        // This string parse runs after the getFloat step, so a valid numeric string decides the
        // final floor; empty or unparsable strings keep the value set above.
        if (rewardedExtras != null && rewardedExtras.containsKey("r_floor")) {
            String s_r_floor = rewardedExtras.getString("r_floor");
            if (s_r_floor != null && s_r_floor.length() > 0) {
                try {
                    float r_floor = Float.valueOf(s_r_floor);
                    BravotraSDK.setInterstitialFloorPrice(mBravotraRewardedAd, r_floor);
                } catch (NumberFormatException nfe) {

                }
            }
        }

        BravotraSDK.setInterstitialAdapterName(mBravotraRewardedAd, ADAPTER_NAME);
        // Writes "1" under "v_rewarded" in the SDK's shared storage for this context before the
        // load starts.
        MFXStorage.sharedInstance(ctx).setPrefString("v_rewarded","1");
        rewardedInitialized = true;

        // Loading starts only after all settings are in place; success or failure then arrives
        // through the listener above.
        BravotraSDK.loadInterstitial(mBravotraRewardedAd);
    }

    /**
     * Shows the rewarded SDK object if one was created; without one the call returns silently and
     * nothing is reported to AdMob.
     */
    public void safedk_MobFoxAdapter_showAd(Context context) {
        if (mBravotraRewardedAd != null) {
            BravotraSDK.showInterstitial(mBravotraRewardedAd);
        }
    }

    // SafeDK-measured entry points: each call is skipped while the BravoTra SDK is disabled

    @Override
    public View getBannerView() {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->getBannerView()Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->getBannerView()Landroid/view/View;");
        View view = safedk_MobFoxAdapter_getBannerView();
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->getBannerView()Landroid/view/View;");
        return view;
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->getSDKVersionInfo()Lcom/google/android/gms/ads/mediation/VersionInfo;");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            // Returns null while the BravoTra SDK is disabled.
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra",
                "Lcom/bravotra/adapter/BravoTraAdapter;->getSDKVersionInfo()Lcom/google/android/gms/ads/mediation/VersionInfo;");
        VersionInfo info = safedk_MobFoxAdapter_getSDKVersionInfo();
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->getSDKVersionInfo()Lcom/google/android/gms/ads/mediation/VersionInfo;");
        return info;
    }

    @Override
    public VersionInfo getVersionInfo() {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->getVersionInfo()Lcom/google/android/gms/ads/mediation/VersionInfo;");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra",
                "Lcom/bravotra/adapter/BravoTraAdapter;->getVersionInfo()Lcom/google/android/gms/ads/mediation/VersionInfo;");
        VersionInfo info = safedk_MobFoxAdapter_getVersionInfo();
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->getVersionInfo()Lcom/google/android/gms/ads/mediation/VersionInfo;");
        return info;
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> list) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->initialize(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;Ljava/util/List;)V");
        // While the BravoTra SDK is disabled this returns without calling the callback, so neither
        // success nor failure is reported.
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra",
                "Lcom/bravotra/adapter/BravoTraAdapter;->initialize(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;Ljava/util/List;)V");
        safedk_MobFoxAdapter_initialize(context, callback, list);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->initialize(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;Ljava/util/List;)V");
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->loadRewardedAd(Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;)V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra",
                "Lcom/bravotra/adapter/BravoTraAdapter;->loadRewardedAd(Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;)V");
        safedk_MobFoxAdapter_loadRewardedAd(configuration, callback);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->loadRewardedAd(Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;)V");
    }

    @Override
    public void onDestroy() {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->onDestroy()V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->onDestroy()V");
        safedk_MobFoxAdapter_onDestroy();
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->onDestroy()V");
    }

    @Override
    public void onPause() {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->onPause()V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->onPause()V");
        safedk_MobFoxAdapter_onPause();
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->onPause()V");
    }

    @Override
    public void onResume() {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->onResume()V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->onResume()V");
        safedk_MobFoxAdapter_onResume();
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->onResume()V");
    }

    /**
     * While the BravoTra SDK is disabled the listener is not stored and receives no result at all.
     */
    @Override
    public void requestBannerAd(Context context, MediationBannerListener listener, Bundle bundle, AdSize size,
            MediationAdRequest request, Bundle mediationExtras) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->requestBannerAd(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/MediationBannerListener;Landroid/os/Bundle;Lcom/google/android/gms/ads/AdSize;Lcom/google/android/gms/ads/mediation/MediationAdRequest;Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra",
                "Lcom/bravotra/adapter/BravoTraAdapter;->requestBannerAd(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/MediationBannerListener;Landroid/os/Bundle;Lcom/google/android/gms/ads/AdSize;Lcom/google/android/gms/ads/mediation/MediationAdRequest;Landroid/os/Bundle;)V");
        safedk_MobFoxAdapter_requestBannerAd(context, listener, bundle, size, request,
                mediationExtras);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->requestBannerAd(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/MediationBannerListener;Landroid/os/Bundle;Lcom/google/android/gms/ads/AdSize;Lcom/google/android/gms/ads/mediation/MediationAdRequest;Landroid/os/Bundle;)V");
    }

    /**
     * While the BravoTra SDK is disabled the listener is not stored and receives no result at all.
     */
    @Override
    public void requestInterstitialAd(Context context, MediationInterstitialListener listener, Bundle bundle,
            MediationAdRequest request, Bundle mediationExtras) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->requestInterstitialAd(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;Landroid/os/Bundle;Lcom/google/android/gms/ads/mediation/MediationAdRequest;Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra",
                "Lcom/bravotra/adapter/BravoTraAdapter;->requestInterstitialAd(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;Landroid/os/Bundle;Lcom/google/android/gms/ads/mediation/MediationAdRequest;Landroid/os/Bundle;)V");
        safedk_MobFoxAdapter_requestInterstitialAd(context, listener, bundle, request,
                mediationExtras);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->requestInterstitialAd(Landroid/content/Context;Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;Landroid/os/Bundle;Lcom/google/android/gms/ads/mediation/MediationAdRequest;Landroid/os/Bundle;)V");
    }

    @Override
    public void showAd(Context context) {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->showAd(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->showAd(Landroid/content/Context;)V");
        safedk_MobFoxAdapter_showAd(context);
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->showAd(Landroid/content/Context;)V");
    }

    @Override
    public void showInterstitial() {
        Logger.d("BravoTra|SafeDK: Execution> Lcom/bravotra/adapter/BravoTraAdapter;->showInterstitial()V");
        if (!DexBridge.isSDKEnabled("com.bravotra")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bravotra", "Lcom/bravotra/adapter/BravoTraAdapter;->showInterstitial()V");
        safedk_MobFoxAdapter_showInterstitial();
        stats.stopMeasure("Lcom/bravotra/adapter/BravoTraAdapter;->showInterstitial()V");
    }

    // SafeDK-measured calls into the Google Mobile Ads SDK, skipped while it is disabled

    public static int safedk_AdSize_getHeight(AdSize adSize) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdSize;->getHeight()I");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdSize;->getHeight()I");
        int height = adSize.getHeight();
        stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->getHeight()I");
        return height;
    }

    /**
     * Returns 0 while the Google SDK is disabled, with the same effect on the banner size choice
     * as the height wrapper.
     */
    public static int safedk_AdSize_getWidth(AdSize adSize) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdSize;->getWidth()I");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdSize;->getWidth()I");
        int width = adSize.getWidth();
        stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->getWidth()I");
        return width;
    }

    /**
     * While the Google SDK is disabled the callback is not invoked, so initialisation reports
     * nothing.
     */
    public static void safedk_InitializationCompleteCallback_onInitializationFailed(InitializationCompleteCallback callback,
            String message) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;->onInitializationFailed(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;->onInitializationFailed(Ljava/lang/String;)V");
        callback.onInitializationFailed(message);
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;->onInitializationFailed(Ljava/lang/String;)V");
    }

    /**
     * While the Google SDK is disabled the success report is skipped even after BravotraSDK.init
     * has run.
     */
    public static void safedk_InitializationCompleteCallback_onInitializationSucceeded(InitializationCompleteCallback callback) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;->onInitializationSucceeded()V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;->onInitializationSucceeded()V");
        callback.onInitializationSucceeded();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/InitializationCompleteCallback;->onInitializationSucceeded()V");
    }

    /**
     * Takes the raw callback type so it serves any callback; while the Google SDK is disabled each
     * rewarded failure is dropped.
     */
    public static void safedk_MediationAdLoadCallback_onFailure(MediationAdLoadCallback mediationAdLoadCallback,
            String message) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
        mediationAdLoadCallback.onFailure(message);
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
    }

    /**
     * While the Google SDK is disabled this returns the object DexBridge.generateEmptyObject makes
     * for Set; the request paths call it twice, once to test for null and once to read the value.
     */
    public static Set safedk_MediationAdRequest_getKeywords(MediationAdRequest mediationAdRequest) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdRequest;->getKeywords()Ljava/util/Set;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Set) DexBridge.generateEmptyObject("Ljava/util/Set;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationAdRequest;->getKeywords()Ljava/util/Set;");
        Set<String> keywords = mediationAdRequest.getKeywords();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdRequest;->getKeywords()Ljava/util/Set;");
        return keywords;
    }

    /**
     * Called twice per request, once for the null check and once to read the coordinates; while
     * the Google SDK is disabled it returns the generated Location object.
     */
    public static Location safedk_MediationAdRequest_getLocation(MediationAdRequest mediationAdRequest) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdRequest;->getLocation()Landroid/location/Location;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Location) DexBridge.generateEmptyObject("Landroid/location/Location;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationAdRequest;->getLocation()Landroid/location/Location;");
        Location location = mediationAdRequest.getLocation();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdRequest;->getLocation()Landroid/location/Location;");
        return location;
    }

    /**
     * Returns 0 while the Google SDK is disabled; the callers' switch statements act only on the
     * two child-directed constants.
     */
    public static int safedk_MediationAdRequest_taggedForChildDirectedTreatment(MediationAdRequest mediationAdRequest) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdRequest;->taggedForChildDirectedTreatment()I");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationAdRequest;->taggedForChildDirectedTreatment()I");
        int tag = mediationAdRequest.taggedForChildDirectedTreatment();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdRequest;->taggedForChildDirectedTreatment()I");
        return tag;
    }

    /**
     * While the Google SDK is disabled the failure is dropped; this is the last step of both the
     * gated banner error path and the direct calls.
     */
    public static void safedk_MediationBannerListener_onAdFailedToLoad(MediationBannerListener listener,
            MediationBannerAdapter bannerAdapter, int errorCode) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdFailedToLoad(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;I)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdFailedToLoad(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;I)V");
        listener.onAdFailedToLoad(bannerAdapter, errorCode);
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdFailedToLoad(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;I)V");
    }

    /**
     * Used only by initialize's logging loop, where the result is compared by reference with the
     * REWARDED constant.
     */
    public static AdFormat safedk_MediationConfiguration_getFormat(MediationConfiguration configuration) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationConfiguration;->getFormat()Lcom/google/android/gms/ads/AdFormat;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (AdFormat) DexBridge.generateEmptyObject("Lcom/google/android/gms/ads/AdFormat;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationConfiguration;->getFormat()Lcom/google/android/gms/ads/AdFormat;");
        AdFormat format = configuration.getFormat();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationConfiguration;->getFormat()Lcom/google/android/gms/ads/AdFormat;");
        return format;
    }

    /**
     * While the Google SDK is disabled the interstitial failure is dropped.
     */
    public static void safedk_MediationInterstitialListener_onAdFailedToLoad(MediationInterstitialListener listener,
            MediationInterstitialAdapter interstitialAdapter, int errorCode) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdFailedToLoad(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;I)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdFailedToLoad(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;I)V");
        listener.onAdFailedToLoad(interstitialAdapter, errorCode);
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdFailedToLoad(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;I)V");
    }

    /**
     * The result goes through loadRewardedAd's instanceof Activity check, which rejects null and
     * non-Activity contexts.
     */
    public static Context safedk_MediationRewardedAdConfiguration_getContext(MediationRewardedAdConfiguration configuration) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getContext()Landroid/content/Context;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Context) DexBridge.generateEmptyObject("Landroid/content/Context;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getContext()Landroid/content/Context;");
        Context context = configuration.getContext();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getContext()Landroid/content/Context;");
        return context;
    }

    /**
     * Read twice by loadRewardedAd, once for the null check and once for the coordinates.
     */
    public static Location safedk_MediationRewardedAdConfiguration_getLocation(MediationRewardedAdConfiguration configuration) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getLocation()Landroid/location/Location;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Location) DexBridge.generateEmptyObject("Landroid/location/Location;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getLocation()Landroid/location/Location;");
        Location location = configuration.getLocation();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getLocation()Landroid/location/Location;");
        return location;
    }

    /**
     * loadRewardedAd skips all extras handling, including COPPA and floor, when this returns null.
     */
    public static Bundle safedk_MediationRewardedAdConfiguration_getMediationExtras(MediationRewardedAdConfiguration configuration) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getMediationExtras()Landroid/os/Bundle;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getMediationExtras()Landroid/os/Bundle;");
        Bundle mediationExtras = configuration.getMediationExtras();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getMediationExtras()Landroid/os/Bundle;");
        return mediationExtras;
    }

    /**
     * loadRewardedAd fails with "no serverParameters" only when this returns null.
     */
    public static Bundle safedk_MediationRewardedAdConfiguration_getServerParameters(MediationRewardedAdConfiguration configuration) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getServerParameters()Landroid/os/Bundle;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getServerParameters()Landroid/os/Bundle;");
        Bundle serverParameters = configuration.getServerParameters();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->getServerParameters()Landroid/os/Bundle;");
        return serverParameters;
    }

    /**
     * Returns 0 while the Google SDK is disabled; loadRewardedAd's switch acts only on the two
     * child-directed constants.
     */
    public static int safedk_MediationRewardedAdConfiguration_taggedForChildDirectedTreatment(MediationRewardedAdConfiguration configuration) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->taggedForChildDirectedTreatment()I");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->taggedForChildDirectedTreatment()I");
        int tag = configuration.taggedForChildDirectedTreatment();
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdConfiguration;->taggedForChildDirectedTreatment()I");
        return tag;
    }

    /**
     * Returns null while the Google SDK is disabled, which the version methods pass straight back
     * to AdMob.
     */
    public static VersionInfo safedk_VersionInfo_init(int major, int minor, int micro) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/VersionInfo;-><init>(III)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/VersionInfo;-><init>(III)V");
        VersionInfo info = new VersionInfo(major, minor, micro);
        stats.stopMeasure("Lcom/google/android/gms/ads/mediation/VersionInfo;-><init>(III)V");
        return info;
    }

    /**
     * Reads AdFormat.REWARDED for the reference comparison in initialize; while the Google SDK is
     * disabled the generated object is returned instead.
     */
    public static AdFormat safedk_getSField_AdFormat_REWARDED() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdFormat;->REWARDED:Lcom/google/android/gms/ads/AdFormat;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (AdFormat) DexBridge.generateEmptyObject("Lcom/google/android/gms/ads/AdFormat;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdFormat;->REWARDED:Lcom/google/android/gms/ads/AdFormat;");
        AdFormat format = AdFormat.REWARDED;
        stats.stopMeasure("Lcom/google/android/gms/ads/AdFormat;->REWARDED:Lcom/google/android/gms/ads/AdFormat;");
        return format;
    }

}
