/*
 * Wraps a Google rewarded ad as a fullscreen adapter and decides whether a shown ad earned its
 * reward. load creates a new RewardedAd and loads it with whatever request the provider returns.
 * show resets the reward flags, builds a retry checker and shows the ad with a listener that maps
 * SDK callbacks to ad-space events. On close the reward flag is checked at once. If the flag is
 * not yet set, the checker keeps calling checkRewardedVideo until the reward arrives or its
 * failure handler emits CANCELED. With autoLoad on, a failed show or a finished check requests the
 * next load.
 */
package com.drabenex.ads.google.dfp

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter
import com.drabenex.ads.core.utils.CheckerWithRetries
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.dfp.prebid.PrebidDfpRequestProvider
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class DfpRewardedAdapter(
    private val activity: Activity,
    adConfig: AdSpaceConfiguration,
    tracker: Tracker,
    private val customSegmentProperties: CustomSegmentProperties,
    private val requestProvider: PrebidDfpRequestProvider,
    isDebug: Boolean = false,
    private val autoLoad: Boolean = false
) : FullscreenAdAdapter(adConfig, tracker, isDebug), Observer<AdSpaceEvent> {

    override fun dispose() {
    }

    companion object {
        const val CHECKER_DELAY = 500L
    }

    private var rewardedAd: RewardedAd? = null
    /**
     * Set by onUserEarnedReward and read by checkRewardedVideo. It is reset on every show.
     */
    private var rewardGranted = false
    /**
     * Once this is set, later reward callbacks for the same show are ignored, so a reward that
     * arrives after cancellation is not counted.
     */
    private var canceled = false
    private var checkerWithRetries: CheckerWithRetries? = null

    init {
        requestProvider.addObserver(this)
    }

    /**
     * Returns true and finishes the flow as rewarded when the flag is set. Returning false lets
     * the checker try again.
     */
    private fun checkRewardedVideo(): Boolean {
        if (rewardGranted) {
            notify(adEvent(AdSpaceEventType.COMPLETED))
            handleCheckerResult(true)
            return true
        }
        return false
    }

    private fun createLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                notify(adEvent(AdSpaceEventType.FAILED_LOAD))
            }

            override fun onRewardedAdLoaded() {
                notify(adEvent(AdSpaceEventType.LOADED))
            }
        }
    }

    private fun createShowListener(): RewardedAdCallback {
        return object : RewardedAdCallback() {
            override fun onRewardedAdClosed() {
                notify(adEvent(AdSpaceEventType.CLOSED))
                // The reward callback may not have arrived by the time the ad closes, so a missing
                // reward starts the checker instead of cancelling right away.
                if (!checkRewardedVideo()) {
                    checkerWithRetries?.start()
                }
            }

            override fun onRewardedAdFailedToShow(errorCode: Int) {
                notify(adEvent(AdSpaceEventType.FAILED_SHOW))
                // After a failed show, a reload is requested only when autoLoad is on.
                if (autoLoad) {
                    requestLoad()
                }
            }

            override fun onRewardedAdOpened() {
                notify(adEvent(AdSpaceEventType.SHOW))
            }

            /**
             * Marks the reward and reports it as an impression. A late reward after cancellation
             * sets no flag and sends no event.
             */
            override fun onUserEarnedReward(reward: RewardItem) {
                if (canceled) return
                rewardGranted = true
                notify(adEvent(AdSpaceEventType.IMPRESSION))
            }

        }
    }

    override fun doEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        return googleCustomTrackingProperties(
            adSpaceEventType,
            rewardedAd?.mediationAdapterClassName
        ).plus(requestProvider.getEventExtraProperties(adSpaceEventType))
    }

    override fun load() {
        rewardedAd = RewardedAd(activity, adConfig.id)
        val deviceId = TestDeviceInfo(activity).deviceId
        requestProvider.provide(
            adAdapterConfiguration = adConfig,
            requestConfig = RequestConfig(customSegmentProperties, isDebug, deviceId)
        ) { publisherRequest ->
            rewardedAd?.loadAd(publisherRequest, createLoadCallback())
        }
    }

    override fun show(activity: Activity) {
        rewardGranted = false
        canceled = false
        // A new checker is built for each show, with maxRetries 4 and delay CHECKER_DELAY (500).
        // An earlier show's checker is replaced, not reused.
        checkerWithRetries = CheckerWithRetries(
            maxRetries = 4,
            delay = CHECKER_DELAY,
            retry = ::checkRewardedVideo,
            // the checker rejects the reward when its retries run out
            onFailure = { handleCheckerResult(false) }
        )
        rewardedAd?.show(activity, createShowListener())
    }

    override fun status(): AdStatus {
        return if (rewardedAd?.isLoaded == true) {
            AdStatus.AVAILABLE
        } else {
            AdStatus.UNAVAILABLE
        }
    }

    /**
     * Reached either from a successful check or from the checker's failure handler. In both cases
     * it may reload and then disposes the checker.
     */
    private fun handleCheckerResult(rewarded: Boolean) {
        if (!rewarded) {
            canceled = true
            notify(adEvent(AdSpaceEventType.CANCELED))
        }
        if (autoLoad) {
            requestLoad()
        }
        checkerWithRetries?.dispose()
    }
}
