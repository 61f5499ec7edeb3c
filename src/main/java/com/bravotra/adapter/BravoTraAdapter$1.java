/*
 * Bridges a BravotraSDK banner's lifecycle to AdMob mediation. The SDK calls these listener
 * methods, and each one either only logs or, when the adapter's AdMob banner listener is set,
 * forwards the event through a static wrapper. Each wrapper logs a debug line, and only when
 * DexBridge reports "com.google.ads" enabled does it call the listener, with a StartTimeStats
 * measurement around that call; otherwise the event stops after the log line. On load, a new
 * FrameLayout built from the adapter's context becomes the adapter's banner container and receives
 * the SDK banner view before AdMob hears onAdLoaded.
 */
package com.bravotra.adapter;

import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.bravotra.android.BravotraSDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Forwards BravotraSDK banner callbacks to the AdMob banner listener held on the adapter. While that
 * listener is null, these events are only logged and never reach AdMob.
 */
class BravoTraAdapter$1
  implements BravotraSDK.MFXBannerListener
{
  /**
   * The adapter whose listener fields and banner container these callbacks read and write; it is
   * set once in the constructor and never reassigned.
   */
  final BravoTraAdapter adapter;
  
  BravoTraAdapter$1(BravoTraAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public void onBannerClicked(BravotraSDK.MFXBanner banner, String url)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> Banner clicked");
    if (adapter.mAdMobBannerListener != null)
    {
      // A click reports two AdMob events, onAdClicked and then onAdLeftApplication, and each goes
      // through its own wrapper, so each is checked against the enabled flag on its own.
      safedk_MediationBannerListener_onAdClicked(adapter.mAdMobBannerListener, adapter);
      safedk_MediationBannerListener_onAdLeftApplication(adapter.mAdMobBannerListener, adapter);
    }
  }
  
  public void onBannerClosed(BravotraSDK.MFXBanner banner)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> Banner closed");
    if (adapter.mAdMobBannerListener != null) {
      safedk_MediationBannerListener_onAdClosed(adapter.mAdMobBannerListener, adapter);
    }
  }
  
  /**
   * Finished produces no AdMob event, only the log line; onBannerShown below does nothing at all.
   */
  public void onBannerFinished(BravotraSDK.MFXBanner banner)
  {
    Log.i("BravotraSDK", "BravoTra AdMob Adapter >> Banner finished");
  }
  
  /**
   * The BravotraSDK error text reaches only the log. AdMob always gets code 0, whatever the failure
   * was.
   */
  public void onBannerLoadFailed(BravotraSDK.MFXBanner banner, String error)
  {
    Log.e("BravotraSDK", "BravoTra AdMob Adapter >> Banner error " + error);
    // Unlike the other callbacks, this one makes no listener null check here; the failure goes to
    // BravoTraAdapter.notifyBannerLoadFailed.
    BravoTraAdapter.notifyBannerLoadFailed(adapter, 0);
  }
  
  public void onBannerLoaded(BravotraSDK.MFXBanner banner)
  {
    // Each load builds a fresh FrameLayout and stores it on the adapter. The next lines read it
    // back through getBannerContainer to set its layout params and add the banner view.
    BravoTraAdapter.setBannerContainer(adapter, new FrameLayout(BravoTraAdapter.getContext(adapter)));
    // Wrap-content for both width and height, so the container takes the banner's own size.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    BravoTraAdapter.getBannerContainer(adapter).setLayoutParams(params);
    // The banner view is attached before onAdLoaded is sent below, so the container already holds
    // the banner when AdMob is told the ad loaded.
    BravotraSDK.addBannerViewTo(adapter.mBravotraBannerAd, BravoTraAdapter.getBannerContainer(adapter));
    if (adapter.mAdMobBannerListener != null) {
      safedk_MediationBannerListener_onAdLoaded(adapter.mAdMobBannerListener, adapter);
    }
  }
  
  public void onBannerShown(BravotraSDK.MFXBanner banner) {}
  
  /**
   * All four wrappers in this class follow one pattern: log the intended call, check the enabled
   * flag, then time and make the listener call.
   */
  public static void safedk_MediationBannerListener_onAdClicked(MediationBannerListener listener, MediationBannerAdapter bannerAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdClicked(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
    // When the flag is off, the listener is never called and the event is dropped, though the
    // debug line above still records the attempt.
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      // The measurement covers only the listener call. If onAdClicked throws, stopMeasure is
      // skipped.
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdClicked(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      listener.onAdClicked(bannerAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdClicked(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      return;
    }
  }
  
  /**
   * Same pattern as the click wrapper, for onAdClosed.
   */
  public static void safedk_MediationBannerListener_onAdClosed(MediationBannerListener listener, MediationBannerAdapter bannerAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdClosed(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdClosed(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      listener.onAdClosed(bannerAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdClosed(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      return;
    }
  }
  
  /**
   * Same pattern, for onAdLeftApplication; it is reached only from the click path.
   */
  public static void safedk_MediationBannerListener_onAdLeftApplication(MediationBannerListener listener, MediationBannerAdapter bannerAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdLeftApplication(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdLeftApplication(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      listener.onAdLeftApplication(bannerAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdLeftApplication(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      return;
    }
  }
  
  /**
   * Same pattern, for onAdLoaded; it is reached only after the banner view has been placed in its
   * container.
   */
  public static void safedk_MediationBannerListener_onAdLoaded(MediationBannerListener listener, MediationBannerAdapter bannerAdapter)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdLoaded(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
    if (DexBridge.isSDKEnabled("com.google.ads"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdLoaded(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      listener.onAdLoaded(bannerAdapter);
      instance.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationBannerListener;->onAdLoaded(Lcom/google/android/gms/ads/mediation/MediationBannerAdapter;)V");
      return;
    }
  }
}
