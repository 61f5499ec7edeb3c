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
   final BravoTraAdapter adapter;

   BravoTraAdapter$3(BravoTraAdapter adapter) {
      this.adapter = adapter;
   }

   public void onInterstitialClicked(BravotraSDK.MFXInterstitial interstitial, String url) {
      // The rewarded callback is stored only in onInterstitialLoaded. A click that arrives before
      // a successful load is dropped, and nothing is logged for it.
      if(BravoTraAdapter.access$500(this.adapter) != null) {
         Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video clicked");
         safedk_MediationRewardedAdCallback_reportAdClicked_4a706e15c5cfb44531c8dcd1835e4775(BravoTraAdapter.access$500(this.adapter));
      }

   }

   public void onInterstitialClosed(BravotraSDK.MFXInterstitial interstitial) {
      // Same guard: a close event with no stored callback is ignored.
      if(BravoTraAdapter.access$500(this.adapter) != null) {
         Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video closed");
         safedk_MediationRewardedAdCallback_onAdClosed_b7fdbe272ba4f22bbd9f4bdc14266b90(BravoTraAdapter.access$500(this.adapter));
      }

   }

   public void onInterstitialFinished(BravotraSDK.MFXInterstitial interstitial) {
      // Every finished event grants a reward, and a second finished event would grant it again.
      if(BravoTraAdapter.access$500(this.adapter) != null) {
         // Each event gets a fresh reward item. Its type and amount come from BravoTraRewardItem.
         BravoTraAdapter.BravoTraRewardItem rewardItem = this.adapter.new BravoTraRewardItem();
         Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video finished");
         // Completion is reported before the reward, so listeners see the video end first.
         safedk_MediationRewardedAdCallback_onVideoComplete_b9f4a7d16bbb0bd1881694c6b8b7e1db(BravoTraAdapter.access$500(this.adapter));
         safedk_MediationRewardedAdCallback_onUserEarnedReward_93fb3ed357b330c67bc106136030066c(BravoTraAdapter.access$500(this.adapter), rewardItem);
      }

   }

   public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial interstitial, String message) {
      // The prefixed text is both logged and passed to onFailure, so the AdMob side sees the same
      // message as logcat. Unlike the other events, this one needs no stored callback; it uses the
      // load callback from access$400.
      message = "BravoTra AdMob Adapter >> on rewarded video load failed: " + message;
      Log.e("BravotraSDK", message);
      safedk_MediationAdLoadCallback_onFailure_327d39c37ab5d95b8484390ff47ec333(BravoTraAdapter.access$400(this.adapter), message);
   }

   public void onInterstitialLoaded(BravotraSDK.MFXInterstitial interstitial) {
      Log.e("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video loaded");
      // The adapter itself is handed to onSuccess as the loaded ad. The callback it returns is
      // stored through access$502, and every later show, click, close and finish event depends on
      // this assignment.
      BravoTraAdapter.access$502(this.adapter, (MediationRewardedAdCallback)safedk_MediationAdLoadCallback_onSuccess_4e0bc2391a27c80dfc5c4d29c89fbb7f(BravoTraAdapter.access$400(this.adapter), this.adapter));
   }

   public void onInterstitialShown(BravotraSDK.MFXInterstitial interstitial) {
      Log.i("BravotraSDK", "BravoTra AdMob Adapter >> on rewarded video shown");
      // A single shown event reports opened, then video start, then impression, in this order.
      if(BravoTraAdapter.access$500(this.adapter) != null) {
         safedk_MediationRewardedAdCallback_onAdOpened_f1e14dbc2887a91768510408b59f90b6(BravoTraAdapter.access$500(this.adapter));
         safedk_MediationRewardedAdCallback_onVideoStart_e9aff17b408fd4ead8957cfe3910dc7d(BravoTraAdapter.access$500(this.adapter));
         safedk_MediationRewardedAdCallback_reportAdImpression_2a82f104045391340662d49f769a8d36(BravoTraAdapter.access$500(this.adapter));
      }

   }

   /**
    * Each wrapper below logs the call first. It invokes the target only while the com.google.ads
    * SDK is enabled, timing the call between startMeasure and stopMeasure.
    */
   public static void safedk_MediationAdLoadCallback_onFailure_327d39c37ab5d95b8484390ff47ec333(MediationAdLoadCallback mediationAdLoadCallback, String message) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
      // While the Google Ads SDK is disabled, the failure is not delivered at all. The load
      // callback then hears nothing from this path.
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
         mediationAdLoadCallback.onFailure(message);
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onFailure(Ljava/lang/String;)V");
      }
   }

   // When the Google Ads SDK is disabled, an empty stand-in callback is returned instead.
   public static Object safedk_MediationAdLoadCallback_onSuccess_4e0bc2391a27c80dfc5c4d29c89fbb7f(MediationAdLoadCallback mediationAdLoadCallback, Object value) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onSuccess(Ljava/lang/Object;)Ljava/lang/Object;");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onSuccess(Ljava/lang/Object;)Ljava/lang/Object;");
         // onSuccess returns the callback the adapter must keep, and this wrapper passes it back
         // unchanged.
         value = mediationAdLoadCallback.onSuccess(value);
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationAdLoadCallback;->onSuccess(Ljava/lang/Object;)Ljava/lang/Object;");
         return value;
      } else {
         // With Google Ads disabled, a generated empty MediationRewardedAdCallback is returned.
         // The assignment in onInterstitialLoaded therefore still receives a callback-typed value.
         return (MediationRewardedAdCallback)DexBridge.generateEmptyObject("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;");
      }
   }

   public static void safedk_MediationRewardedAdCallback_onAdClosed_b7fdbe272ba4f22bbd9f4bdc14266b90(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdClosed()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdClosed()V");
         mediationRewardedAdCallback.onAdClosed();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdClosed()V");
      }
   }

   public static void safedk_MediationRewardedAdCallback_onAdOpened_f1e14dbc2887a91768510408b59f90b6(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdOpened()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdOpened()V");
         mediationRewardedAdCallback.onAdOpened();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onAdOpened()V");
      }
   }

   /**
    * The reward item is passed through as given. While the SDK is disabled, no reward is reported.
    */
   public static void safedk_MediationRewardedAdCallback_onUserEarnedReward_93fb3ed357b330c67bc106136030066c(MediationRewardedAdCallback mediationRewardedAdCallback, RewardItem rewardItem) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onUserEarnedReward(Lcom/google/android/gms/ads/rewarded/RewardItem;)V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onUserEarnedReward(Lcom/google/android/gms/ads/rewarded/RewardItem;)V");
         mediationRewardedAdCallback.onUserEarnedReward(rewardItem);
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onUserEarnedReward(Lcom/google/android/gms/ads/rewarded/RewardItem;)V");
      }
   }

   public static void safedk_MediationRewardedAdCallback_onVideoComplete_b9f4a7d16bbb0bd1881694c6b8b7e1db(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoComplete()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoComplete()V");
         mediationRewardedAdCallback.onVideoComplete();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoComplete()V");
      }
   }

   public static void safedk_MediationRewardedAdCallback_onVideoStart_e9aff17b408fd4ead8957cfe3910dc7d(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoStart()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoStart()V");
         mediationRewardedAdCallback.onVideoStart();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->onVideoStart()V");
      }
   }

   public static void safedk_MediationRewardedAdCallback_reportAdClicked_4a706e15c5cfb44531c8dcd1835e4775(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdClicked()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdClicked()V");
         mediationRewardedAdCallback.reportAdClicked();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdClicked()V");
      }
   }

   public static void safedk_MediationRewardedAdCallback_reportAdImpression_2a82f104045391340662d49f769a8d36(MediationRewardedAdCallback mediationRewardedAdCallback) {
      Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdImpression()V");
      if(DexBridge.isSDKEnabled("com.google.ads")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdImpression()V");
         mediationRewardedAdCallback.reportAdImpression();
         stats.stopMeasure("Lcom/google/android/gms/ads/mediation/MediationRewardedAdCallback;->reportAdImpression()V");
      }
   }
}
