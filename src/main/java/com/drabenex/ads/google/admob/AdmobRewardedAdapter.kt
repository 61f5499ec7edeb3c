/*
 * Wraps a Google Mobile Ads RewardedAd as a FullscreenAdAdapter and turns its SDK callbacks into
 * ad-space events sent through notify. load creates a new ad and reports LOADED or FAILED_LOAD,
 * and status reports AVAILABLE only once that ad is loaded. During show, the flag set by the
 * reward callback decides whether COMPLETED or CANCELED is reported after the ad closes. With
 * autoLoad, a new load is requested after each finished or failed show.
 */
package com.drabenex.ads.google.admob

import android.app.Activity
import android.content.Context

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CANCELED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CLOSED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.COMPLETED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_LOAD
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_SHOW
import com.drabenex.ads.core.space.domain.AdSpaceEventType.IMPRESSION
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.SHOW
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdStatus.AVAILABLE
import com.drabenex.ads.core.space.domain.AdStatus.UNAVAILABLE
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter
import com.drabenex.ads.core.utils.CheckerWithRetries
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdmobRewardedAdapter constructor(
    private val activity: Activity,
    adConfig: AdSpaceConfiguration,
    tracker: Tracker,
    isDebug: Boolean = false,
    private val autoLoad: Boolean = false
) : FullscreenAdAdapter(adConfig, tracker, isDebug) {

    companion object {
        const val CHECKER_DELAY = 500L
    }

    /**
     * Stays null until the first load, so before then status is UNAVAILABLE, show does nothing and
     * the mediation class name is null.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Reset at the start of each show so that a reward from an earlier show cannot complete the
     * next one.
     */
    private var rewardGranted = false
    private var checkerWithRetries: CheckerWithRetries? = null

    override fun doEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        return googleCustomTrackingProperties(adSpaceEventType, rewardedAd?.mediationAdapterClassName)
    }

    override fun load() {
        // Every call replaces the previous ad object with a new one for the configured unit id.
        rewardedAd = RewardedAd(activity, adConfig.id)
        val adRequest = buildAdRequest(activity, isDebug)
        rewardedAd?.loadAd(adRequest, object : RewardedAdLoadCallback() {

            override fun onRewardedAdFailedToLoad(error: Int) {
                notify(adEvent(FAILED_LOAD))
            }

            override fun onRewardedAdLoaded() {
                notify(adEvent(LOADED))
            }
        })
    }

    override fun show(activity: Activity) {
        rewardGranted = false

        // The reward may arrive after the ad is closed, so it is polled a few more times
        checkerWithRetries = CheckerWithRetries(
            4,
            CHECKER_DELAY,
            this::checkRewardedVideo,
            { finishShow(false) }
        )
        rewardedAd?.show(activity, object : RewardedAdCallback() {

            override fun onRewardedAdClosed() {
                notify(adEvent(CLOSED))
                // If the reward has already arrived, COMPLETED is reported and the show finishes
                // at once; only otherwise is the checker started.
                if (!checkRewardedVideo())
                    checkerWithRetries?.start()
            }

            override fun onRewardedAdFailedToShow(error: Int) {
                // A failed show reports no CANCELED and never starts the checker; its only other
                // effect is a reload when autoLoad is set.
                notify(adEvent(FAILED_SHOW))
                if (autoLoad) requestLoad()
            }

            override fun onRewardedAdOpened() {
                notify(adEvent(SHOW))
            }

            override fun onUserEarnedReward(reward: RewardItem) {
                // Only sets the flag; COMPLETED is reported later, from the close path.
                rewardGranted = true
                notify(adEvent(IMPRESSION))
            }
        })
    }

    override fun dispose() {
        // nothing to do
    }

    override fun status(): AdStatus {
        return rewardedAd
            ?.let { if (it.isLoaded) AVAILABLE else UNAVAILABLE }
            ?: UNAVAILABLE
    }

    private fun buildAdRequest(context: Context, debug: Boolean): AdRequest {

        val builder = AdRequest.Builder()

        if (debug)
            addTestDevices(context, builder)

        return builder.build()
    }

    private fun addTestDevices(context: Context, builder: AdRequest.Builder) {
        val testDeviceInfo = TestDeviceInfo(context)

        // Debug requests mark both a fixed test device id and the id that TestDeviceInfo gives for
        // the running device.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        builder.addTestDevice(testDeviceInfo.deviceId)
    }

    /**
     * Returns true after finishing the show as completed, or false with nothing reported, leaving
     * the caller to decide what happens next.
     */
    private fun checkRewardedVideo(): Boolean =
        if (rewardGranted) {
            notify(adEvent(COMPLETED))
            finishShow(true)
            true
        } else
            false

    /**
     * The shared end of a show: CANCELED only on the not-completed path, a reload when autoLoad is
     * set, then the checker is disposed.
     */
    private fun finishShow(completed: Boolean) {
        if (!completed) notify(adEvent(CANCELED))
        if (autoLoad) requestLoad()
        checkerWithRetries?.dispose()
    }
}
