/*
 * Acts as an AdMob mediation adapter that loads a rewarded ad with a PublisherAdRequest and relays
 * its events back to the mediation layer. loadRewardedAd stores the RewardedAd and, once loading
 * succeeds, keeps the MediationRewardedAdCallback returned by onSuccess. showAd then forwards the
 * ad's open, reward, close and show-failure events to that stored callback. Because both fields
 * start null, showAd is only meaningful after a successful load.
 */
package com.drabenex.admob.dfp

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class DfpCustomEventRewarded : Adapter(), MediationRewardedAd {

    private var rewardedAd: RewardedAd? = null
    /**
     * Set only when a load succeeds; every forwarded event uses a safe call, so events before that
     * point reach no one.
     */
    private var callback: MediationRewardedAdCallback? = null

    override fun getSDKVersionInfo(): VersionInfo {
        return VersionInfo(18, 3, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        return VersionInfo(18, 3, 0)
    }

    override fun loadRewardedAd(
        mediationConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // The ad unit id comes from the server parameter keyed "parameter"; if that key is absent,
        // the Bundle returns null.
        val id = mediationConfiguration.serverParameters.getString("parameter")

        // The ad object is assigned before loading finishes, so rewardedAd is non-null while the
        // request is pending and after it fails.
        rewardedAd = RewardedAd(mediationConfiguration.context, id).also {
            it.loadAd(PublisherAdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    // The numeric error code is passed on as its decimal string, so 3 becomes "3".
                    mediationAdLoadCallback.onFailure(errorCode.toString())
                }

                override fun onRewardedAdLoaded() {
                    // onSuccess returns the callback that showAd later reports to.
                    callback = mediationAdLoadCallback.onSuccess(this@DfpCustomEventRewarded)
                }
            })
        }
    }

    override fun showAd(context: Context) {
        // show needs an Activity, so any other kind of context takes the failure branch.
        if (rewardedAd != null && context is Activity) {
            rewardedAd?.show(context, object : RewardedAdCallback() {
                override fun onRewardedAdClosed() {
                    // Completion is reported on close, whether or not a reward was earned.
                    callback?.onVideoComplete()
                    callback?.onAdClosed()
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    callback?.onAdFailedToShow("Failed to show DFP ad")
                }

                override fun onRewardedAdOpened() {
                    callback?.onAdOpened()
                    callback?.onVideoStart()
                    callback?.reportAdImpression()
                }

                override fun onUserEarnedReward(rewardItem: RewardItem) {
                    callback?.onUserEarnedReward(rewardItem)
                }
            })
        } else {
            callback?.onAdFailedToShow("Failed to show DFP ad")
        }
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: MutableList<MediationConfiguration>?
    ) {
    }
}
