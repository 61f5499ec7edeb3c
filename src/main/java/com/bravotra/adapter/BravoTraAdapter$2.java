/*
 * Bridges BravotraSDK interstitial callbacks to AdMob mediation events. SDK clicked, closed,
 * loaded and shown become AdMob onAdClicked, onAdClosed, onAdLoaded and onAdOpened. Finished is
 * only logged, and a load failure goes to the adapter's notifyInterstitialLoadFailed with code 0,
 * the SDK error text reaching only the log. Each forwarded event passes through a static wrapper
 * that logs a debug line and calls the listener, timed with StartTimeStats, only when DexBridge
 * reports "com.google.ads" enabled. Unlike the banner path, no view is built here.
 */
package com.bravotra.adapter;

import android.util.Log;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.bravotra.android.BravotraSDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Forwards BravotraSDK interstitial callbacks to the AdMob interstitial listener held on the
 * adapter. With a null listener, events are only logged.
 */
class BravoTraAdapter$2
  implements BravotraSDK.MFXInterstitialListener
{
  /**
   * The adapter whose AdMob interstitial listener these callbacks read; it is set once in the
   * constructor.
   */
  final BravoTraAdapter adapter;
  
  BravoTraAdapter$2(BravoTraAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  /**
   * An interstitial click reports only onAdClicked, unlike the banner path, which also sends
   * onAdLeftApplication.
   */
  public void onInterstitialClicked(BravotraSDK.MFXInterstitial interstitial, String url)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on mBravotraInterstitialAd clicked");
    if (adapter.mAdMobInterstitialListener != null) {
      safedk_MediationInterstitialListener_onAdClicked(adapter.mAdMobInterstitialListener, adapter);
    }
  }
  
  public void onInterstitialClosed(BravotraSDK.MFXInterstitial interstitial)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on mBravotraInterstitialAd closed");
    if (adapter.mAdMobInterstitialListener != null) {
      safedk_MediationInterstitialListener_onAdClosed(adapter.mAdMobInterstitialListener, adapter);
    }
  }
  
  /**
   * Finished has no AdMob counterpart and is only logged.
   */
  public void onInterstitialFinished(BravotraSDK.MFXInterstitial interstitial)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on mBravotraInterstitialAd finished");
  }
  
  public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial interstitial, String error)
  {
    Log.e("BravotraSDK", "BravoTra AdMob Adapter >> on mBravotraInterstitialAd failed: " + error);
    // Code 0 is sent whatever the SDK error was, and no listener null check is made here.
    BravoTraAdapter.notifyInterstitialLoadFailed(adapter, 0);
  }
  
  public void onInterstitialLoaded(BravotraSDK.MFXInterstitial interstitial)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on mBravotraInterstitialAd loaded");
    if (adapter.mAdMobInterstitialListener != null) {
      safedk_MediationInterstitialListener_onAdLoaded(adapter.mAdMobInterstitialListener, adapter);
    }
  }
  
  /**
   * The SDK "shown" event is what AdMob receives as onAdOpened.
   */
  public void onInterstitialShown(BravotraSDK.MFXInterstitial interstitial)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on mBravotraInterstitialAd shown");
    if (adapter.mAdMobInterstitialListener != null) {
      safedk_MediationInterstitialListener_onAdOpened(adapter.mAdMobInterstitialListener, adapter);
    }
  }
  
  /**
   * Each wrapper in this class logs the intended call, checks the enabled flag, and only then
   * times and makes the listener call.
   */
  public static void safedk_MediationInterstitialListener_onAdClicked(MediationInterstitialListener listener, MediationInterstitialAdapter interstitialAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdClicked(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
    // With the flag off, the listener is never called and the event is dropped after the debug
    // line.
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      // The measurement covers only the listener call. If the listener throws, stopMeasure is
      // skipped.
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdClicked(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      listener.onAdClicked(interstitialAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdClicked(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      return;
    }
  }
  
  /**
   * Same pattern, for onAdClosed.
   */
  public static void safedk_MediationInterstitialListener_onAdClosed(MediationInterstitialListener listener, MediationInterstitialAdapter interstitialAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdClosed(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdClosed(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      listener.onAdClosed(interstitialAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdClosed(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      return;
    }
  }
  
  /**
   * Same pattern, for onAdLoaded.
   */
  public static void safedk_MediationInterstitialListener_onAdLoaded(MediationInterstitialListener listener, MediationInterstitialAdapter interstitialAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdLoaded(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdLoaded(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      listener.onAdLoaded(interstitialAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdLoaded(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      return;
    }
  }
  
  /**
   * Same pattern, for onAdOpened; it is reached from onInterstitialShown.
   */
  public static void safedk_MediationInterstitialListener_onAdOpened(MediationInterstitialListener listener, MediationInterstitialAdapter interstitialAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdOpened(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdOpened(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      listener.onAdOpened(interstitialAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationInterstitialListener;->onAdOpened(Lcom/google/android/gms/ads/mediation/MediationInterstitialAdapter;)V");
      return;
    }
  }
}
