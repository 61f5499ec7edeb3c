/*
 * Translates interstitial listener events from BravotraSDK into the AdMob mediation callbacks kept
 * on the enclosing BravoTraAdapter. A load result comes first: success hands the adapter to the
 * stored load callback and keeps the returned rewarded callback on the adapter, while failure
 * reports a prefixed message instead. Shown, clicked, finished and closed events then read that
 * callback back through getRewardedAdCallback and are skipped while it is still null. Every call
 * into an AdMob callback goes through a static wrapper that logs the call, checks
 * DexBridge.isSDKEnabled for the Google Ads SDK and times the real call with StartTimeStats; when
 * the check fails, nothing is forwarded.
 */
package com.bravotra.adapter;

import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.bravotra.android.BravotraSDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Routes BravoTra interstitial events to the AdMob rewarded-ad callbacks, so the interstitial is
 * presented as a rewarded video. Events other than the two load results are forwarded only after a
 * rewarded callback has been stored.
 */
class BravoTraAdapter$3 implements BravotraSDK.MFXInterstitialListener {
   /**
    * Enclosing adapter, set once in the constructor; its load callback and rewarded callback are
    * read and written only through BravoTraAdapter's static accessors, never held in this
    * listener.
    */
   final BravoTraAdapter adapter;

   BravoTraAdapter$3(BravoTraAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * Clicks reach AdMob only after a successful load has stored a rewarded callback; the url
    * argument is not used.
    */
   public void onInterstitialClicked(BravotraSDK.MFXInterstitial interstitial, String url) {
      if(BravoTraAdapter.getRewardedAdCallback(this.adapter) != null) {
         Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video clicked");
         safedk_MediationRewardedAdCallback_reportAdClicked(BravoTraAdapter.getRewardedAdCallback(this.adapter));
      }

   }

   /**
    * Forwards onAdClosed only; nothing here clears the stored rewarded callback, so it stays on
    * the adapter after the ad closes.
    */
   public void onInterstitialClosed(BravotraSDK.MFXInterstitial interstitial) {
      if(BravoTraAdapter.getRewardedAdCallback(this.adapter) != null) {
         Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video closed");
         safedk_MediationRewardedAdCallback_onAdClosed(BravoTraAdapter.getRewardedAdCallback(this.adapter));
      }

   }

   /**
    * The order is fixed: onVideoComplete first, then onUserEarnedReward with the new item, so
    * completion is reported before the reward. The callback is fetched again through
    * getRewardedAdCallback for each call rather than kept in a local.
    */
   public void onInterstitialFinished(BravotraSDK.MFXInterstitial interstitial) {
      if(BravoTraAdapter.getRewardedAdCallback(this.adapter) != null) {
         // Each event gets a fresh reward item. Its type and amount come from BravoTraRewardItem.
         BravoTraAdapter.BravoTraRewardItem rewardItem = this.adapter.new BravoTraRewardItem();
         Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video finished");
         safedk_MediationRewardedAdCallback_onVideoComplete(BravoTraAdapter.getRewardedAdCallback(this.adapter));
         safedk_MediationRewardedAdCallback_onUserEarnedReward(BravoTraAdapter.getRewardedAdCallback(this.adapter), rewardItem);
      }

   }

   public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial interstitial, String message) {
      // The prefixed text is both logged and passed to onFailure, so the AdMob side sees the same
      // message as logcat. Unlike the other events, this one needs no stored callback; it uses the
      // load callback from getAdLoadCallback.
      message = "BravoTra AdMob Adapter >> on rewarded video load failed: " + message;
      Log.e("BravotraSDK", message);
      // If the Google Ads SDK is reported disabled, the wrapper skips onFailure, so the load
      // callback is never told about the failure and only the log line remains.
      safedk_MediationAdLoadCallback_onFailure(BravoTraAdapter.getAdLoadCallback(this.adapter), message);
   }

   /**
    * Runs on a successful load; the interstitial argument is not used.
    */
   public void onInterstitialLoaded(BravotraSDK.MFXInterstitial interstitial) {
      Log.e("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video loaded");
      // The adapter itself is handed to onSuccess as the loaded ad. The callback it returns is
      // stored through setRewardedAdCallback, and every later show, click, close and finish event depends on
      // this assignment.
      BravoTraAdapter.setRewardedAdCallback(this.adapter, (MediationRewardedAdCallback)safedk_MediationAdLoadCallback_onSuccess(BravoTraAdapter.getAdLoadCallback(this.adapter), this.adapter));
   }

   /**
    * Unlike clicked, closed and finished, the log line here is written before the null check, so
    * it appears even when no rewarded callback is stored. With a callback, three calls follow in
    * this order: onAdOpened, onVideoStart, reportAdImpression.
    */
   public void onInterstitialShown(BravotraSDK.MFXInterstitial interstitial) {
      Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video shown");
      if(BravoTraAdapter.getRewardedAdCallback(this.adapter) != null) {
         safedk_MediationRewardedAdCallback_onAdOpened(BravoTraAdapter.getRewardedAdCallback(this.adapter));
         safedk_MediationRewardedAdCallback_onVideoStart(BravoTraAdapter.getRewardedAdCallback(this.adapter));
         safedk_MediationRewardedAdCallback_reportAdImpression(BravoTraAdapter.getRewardedAdCallback(this.adapter));
      }

   }

   /**
    * Logs the call, then calls onFailure only when DexBridge reports the Google Ads SDK enabled,
    * with startMeasure and stopMeasure around it under the same signature string; when disabled,
    * the message is dropped.
    */
   public static void safedk_MediationAdLoadCallback_onFailure(MediationAdLoadCallback mediationAdLoadCallback, String message) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
         mediationAdLoadCallback.onFailure(message);
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
      }
   }

   // When the Google Ads SDK is disabled, an empty stand-in callback is returned instead.
   public static Object safedk_MediationAdLoadCallback_onSuccess(MediationAdLoadCallback mediationAdLoadCallback, Object value) {
      // Returns whatever onSuccess returns, which onInterstitialLoaded casts to
      // MediationRewardedAdCallback and stores; if that result were null, every later show, click,
      // finish and close event would be skipped.
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onSuccess(Ljava/lang/Object;)Ljava/lang/Object;");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onSuccess(Ljava/lang/Object;)Ljava/lang/Object;");
         // The value parameter is reused for the result, so after this line it holds the returned
         // callback rather than the adapter that was passed in.
         value = mediationAdLoadCallback.onSuccess(value);
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onSuccess(Ljava/lang/Object;)Ljava/lang/Object;");
         return value;
      } else {
         return (MediationRewardedAdCallback)DexBridge.generateEmptyObject("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;");
      }
   }

   /**
    * Same pattern as the onFailure wrapper: log, check the Google Ads SDK flag, time the call;
    * with the flag off, onAdClosed is not called.
    */
   public static void safedk_MediationRewardedAdCallback_onAdClosed(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdClosed()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdClosed()V");
         mediationRewardedAdCallback.onAdClosed();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdClosed()V");
      }
   }

   /**
    * Called from onInterstitialShown as the first of its three calls; skipped when the Google Ads
    * SDK is reported disabled.
    */
   public static void safedk_MediationRewardedAdCallback_onAdOpened(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdOpened()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdOpened()V");
         mediationRewardedAdCallback.onAdOpened();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdOpened()V");
      }
   }

   /**
    * The reward item is passed through unchanged; this wrapper does not read its type or amount.
    */
   public static void safedk_MediationRewardedAdCallback_onUserEarnedReward(MediationRewardedAdCallback mediationRewardedAdCallback, RewardItem rewardItem) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onUserEarnedReward(Lcom/google/android/gms/ads/rewarded/RewardItem;)V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onUserEarnedReward(Lcom/google/android/gms/ads/rewarded/RewardItem;)V");
         mediationRewardedAdCallback.onUserEarnedReward(rewardItem);
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onUserEarnedReward(Lcom/google/android/gms/ads/rewarded/RewardItem;)V");
      }
   }

   /**
    * Called from onInterstitialFinished before the reward wrapper, so a disabled SDK check skips
    * both the same way.
    */
   public static void safedk_MediationRewardedAdCallback_onVideoComplete(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoComplete()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoComplete()V");
         mediationRewardedAdCallback.onVideoComplete();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoComplete()V");
      }
   }

   /**
    * Second of the three show-time calls, after onAdOpened and before reportAdImpression.
    */
   public static void safedk_MediationRewardedAdCallback_onVideoStart(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoStart()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoStart()V");
         mediationRewardedAdCallback.onVideoStart();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoStart()V");
      }
   }

   /**
    * Reached only from onInterstitialClicked, after its null check on the stored callback.
    */
   public static void safedk_MediationRewardedAdCallback_reportAdClicked(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdClicked()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdClicked()V");
         mediationRewardedAdCallback.reportAdClicked();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdClicked()V");
      }
   }

   /**
    * Last of the show-time calls; with the Google Ads SDK disabled no impression is reported.
    */
   public static void safedk_MediationRewardedAdCallback_reportAdImpression(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdImpression()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdImpression()V");
         mediationRewardedAdCallback.reportAdImpression();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdImpression()V");
      }
   }
}
