/*
 * Turns raw ad network identifiers (adapter class names, mediation adapter tags with or without
 * "DFP-" or "APS_DFP-" prefixes, and a few lowercase variants) into short network names for
 * tracking. The lookup is exact and case-sensitive against one fixed table. Any identifier missing
 * from the table is returned unchanged, so callers always get a string back and new adapters still
 * show up under their raw name.
 */
package com.drabenex.ads.google.utils

object AdNetworkMapper {

    /**
     * Keys must match exactly, so each casing or prefix variant needs its own entry. For example,
     * "admob" and "AdMob" both give "AdMob", but "ADMOB" matches nothing and passes through as
     * "ADMOB". Several different keys can share one name: the APS_DFP-, DFP- and bare
     * GADMAdapterFacebook tags all become "FB". The custom-events adapters and "undefined" map to
     * "Unknown" rather than keeping their raw text.
     */
    private val adNetworkAliases = mapOf(
        "AdMob" to "AdMob",
        "admob" to "AdMob",
        "APS_DFP" to "DFP",
        "aps_dfp" to "DFP",
        "APS_DFP-GADMAdapterAppLovin" to "AppLovin",
        "APS_DFP-GADMAdapterChartboost" to "ChartBoost",
        "APS_DFP-GADMAdapterCustomEvents" to "Unknown",
        "APS_DFP-GADMAdapterFacebook" to "FB",
        "APS_DFP-GADMAdapterInMobi" to "InMobi",
        "APS_DFP-GADMAdapterMoPub" to "MoPub",
        "com.admob.PresageInterstitialCustomEvent" to "Ogury",
        "com.applovin.mediation.ApplovinAdapter" to "AppLovin",
        "com.drabenex.admob.dfp.DfpCustomEventInterstitial" to "DFP",
        "com.drabenex.admob.dfp.HyprMXCustomEventRewardedVideo" to "HyprMX",
        "com.drabenex.admob.ogury.OguryCustomEventInterstitial" to "Ogury",
        "com.google.ads.mediation.admob.AdMobAdapter" to "AdMob",
        "com.google.ads.mediation.chartboost.ChartboostAdapter" to "ChartBoost",
        "com.google.ads.mediation.facebook.FacebookAdapter" to "FB",
        "com.google.ads.mediation.inmobi.InMobiAdapter" to "InMobi",
        "com.google.ads.mediation.ironsource.IronSourceRewardedAdapter" to "IronSource",
        "com.google.ads.mediation.mopub.MoPubMediationAdapter" to "MoPub",
        "com.google.ads.mediation.tapjoy.TapjoyAdapter" to "Tapjoy",
        "com.google.ads.mediation.unity.UnityAdapter" to "Unity",
        "com.google.ads.mediation.fyber.FyberMediationAdapter" to "Fyber",
        "com.jirbo.adcolony.AdColonyAdapter" to "AdColony",
        "com.bravotra.adapter.BravoTraAdapter" to "BravoTra",
        "com.monet.bidder.CustomEventBanner" to "AppMonet",
        "com.monet.bidder.CustomEventInterstitial" to "AppMonet",
        "com.mopub.mobileads.dfp.adapters.MoPubAdapter" to "MoPub",
        "DFP" to "DFP",
        "dfp" to "DFP",
        "DFP-DFPAdMobRewarded" to "AdMob",
        "DFP-GADMAdapterAppLovin" to "AppLovin",
        "DFP-GADMAdapterChartboost" to "ChartBoost",
        "DFP-GADMAdapterCustomEvents" to "Unknown",
        "DFP-GADMAdapterFacebook" to "FB",
        "DFP-GADMAdapterInMobi" to "InMobi",
        "DFP-GADMAdapterMoPub" to "MoPub",
        "DFP-GADMAdapterUnity" to "Unity",
        "DFP-GADMediationAdapterAdColony" to "AdColony",
        "DFP-GADMediationAdapterAppLovin" to "AppLovin",
        "DFP-GADMediationAdapterFacebook" to "FB",
        "DFP-GADMediationAdapterIronSource" to "IronSource",
        "DFP-GADMediationAdapterMoPub" to "MoPub",
        "DFP-GADMediationAdapterTapjoy" to "Tapjoy",
        "DFP-GADMediationAdapterUnity" to "Unity",
        "DFP-HYPRAdMobVideoAdapter" to "HyprMX",
        "DFPAdMobRewarded" to "AdMob",
        "GADMAdapterAppLovin" to "AppLovin",
        "GADMAdapterChartboost" to "ChartBoost",
        "GADMAdapterCustomEvents" to "Unknown",
        "GADMAdapterFacebook" to "FB",
        "GADMAdapterGoogleAdMobAds" to "AdMob",
        "GADMAdapterInMobi" to "InMobi",
        "GADMAdapterIronSource" to "IronSource",
        "GADMAdapterMoPub" to "MoPub",
        "GADMAdapterUnity" to "Unity",
        "GADMediationAdapterAdColony" to "AdColony",
        "GADMediationAdapterAppLovin" to "AppLovin",
        "GADMediationAdapterFacebook" to "FB",
        "GADMediationAdapterIronSource" to "IronSource",
        "GADMediationAdapterMoPub" to "MoPub",
        "GADMediationAdapterTapjoy" to "Tapjoy",
        "GADMediationAdapterUnity" to "Unity",
        "HYPRAdMobVideoAdapter" to "HyprMX",
        "ironsource" to "IronSource",
        "MintegralCustomEventRewardedVideo" to "Mintegral",
        "mopub" to "MoPub",
        "MoPub" to "MoPub",
        "undefined" to "Unknown",
        "com.google.android.gms.ads.MobileAds" to "AdMob",
        "com.google.ads.mediation.vungle.VungleMediationAdapter" to "Vungle",
        "com.google.ads.mediation.chartboost.ChartboostMediationAdapter" to "ChartBoost",
        "com.google.ads.mediation.facebook.FacebookMediationAdapter" to "FB",
        "com.google.ads.mediation.ironsource.IronSourceMediationAdapter" to "IronSource",
        "com.google.ads.mediation.applovin.AppLovinMediationAdapter" to "AppLovin",
        "com.google.ads.mediation.adcolony.AdColonyMediationAdapter" to "AdColony",
        "com.google.ads.mediation.unity.UnityMediationAdapter" to "Unity",
        "com.google.ads.mediation.inmobi.InMobiMediationAdapter" to "InMobi",
        "com.google.ads.mediation.tapjoy.TapjoyMediationAdapter" to "Tapjoy"
    )

    /**
     * Looks up the exact key and falls back to the input itself. For example,
     * "DFP-GADMediationAdapterTapjoy" returns "Tapjoy", while an unlisted "com.example.NewAdapter"
     * comes back unchanged.
     */
    fun map(adNetwork: String): String =
        adNetworkAliases[adNetwork] ?: adNetwork
}
