/*
 * Builds fullscreen Google Ad Manager adapters, picking the interstitial or rewarded
 * implementation from the configured ad type. Each adapter it creates gets its own Tracker and its
 * own PrebidDfpRequestProvider. That provider combines all the injected request providers and
 * merges their results with InterstitialDfpRequestMerger. A banner type is rejected with an
 * exception.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.activity
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidStatsFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.PrebidDfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.merger.InterstitialDfpRequestMerger

class PrebidDfpFullscreenAdAdapterFactory(
    private val requestProviders: List<DfpRequestProvider>,
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false,
    private val rewardedVideoAutoLoad: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): FullscreenAdAdapter {
        // A new Tracker is made for each adapter, but all of them share the same TrackingService.
        val tracker = Tracker(trackingService)
        return when (AdType.create(adConfig.type)) {
            AdType.INTERSTITIAL -> {
                // activity!! throws a NullPointerException when the target config has no activity,
                // and the rewarded branch does the same.
                DfpInterstitialAdapter(
                    targetConfig.activity!!,
                    adConfig,
                    tracker,
                    customSegmentProperties,
                    createPrebidProvider(adConfig),
                    isDebug
                )
            }
            AdType.VIDEO_REWARD -> {
                DfpRewardedAdapter(
                    targetConfig.activity!!,
                    adConfig,
                    tracker,
                    customSegmentProperties,
                    createPrebidProvider(adConfig),
                    isDebug,
                    rewardedVideoAutoLoad
                )
            }
            // This factory cannot make banners, so asking it for one throws a RuntimeException.
            AdType.BANNER -> {
                throw RuntimeException("Unsupported ad type [${adConfig.type}] for MultiDfpFullscreenAdAdapterFactory")
            }
        }
    }

    /**
     * This is called once per create, so no two adapters share a provider or a PrebidStatsFactory.
     * The merger is passed as a constructor reference, so PrebidDfpRequestProvider decides when to
     * build it.
     */
    private fun createPrebidProvider(configuration: AdSpaceConfiguration) =
        PrebidDfpRequestProvider(
            requestProviders,
            ::InterstitialDfpRequestMerger,
            configuration,
            PrebidStatsFactory(configuration)
        )

}
