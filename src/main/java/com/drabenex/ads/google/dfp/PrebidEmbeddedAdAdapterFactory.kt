/*
 * Builds one embedded DFP banner adapter per create call. Each call makes a new PublisherAdView
 * and wraps the shared request providers in a PrebidDfpRequestProvider that uses
 * BannerDfpRequestMerger. Both go to a DfpBannerAdapter, which is loaded through an
 * EmbeddedAdAdapterLoader and returned inside an EmbeddedAdAdapter along with a Tracker.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.EmbeddedTargetViewSize
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidStatsFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.PrebidDfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.merger.BannerDfpRequestMerger
import com.google.android.gms.ads.doubleclick.PublisherAdView

class PrebidEmbeddedAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false,
    private val requestProviders: List<DfpRequestProvider>
) : EmbeddedAdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        val targetViewSize = targetConfig.resolveViewSize()
        val adView = PublisherAdView(targetConfig.applicationContext)
        // The merger is passed as a constructor reference so that PrebidDfpRequestProvider can
        // create it itself. PrebidStatsFactory is built from this space's adConfig.
        val dfpRequestProvider = PrebidDfpRequestProvider(
            requestProviders,
            ::BannerDfpRequestMerger,
            adConfig,
            PrebidStatsFactory(adConfig)
        )
        val bannerAdapter = DfpBannerAdapter(
            adView,
            adConfig,
            customSegmentProperties,
            isDebug,
            targetViewSize,
            dfpRequestProvider
        )
        val loader = EmbeddedAdAdapterLoader(bannerAdapter)
        // The same adView goes to both the banner adapter and the returned wrapper, so the view
        // handed out is the one the adapter loads into.
        return EmbeddedAdAdapter(adView, Tracker(trackingService), loader)
    }

    /**
     * Only an EmbeddedAdTargetConfig carries a size. Any other target config, or a null size on
     * one, falls back to MOBILE_LEADERBOARD.
     */
    private fun AdTargetConfig.resolveViewSize() = this
        .let { it as? EmbeddedAdTargetConfig }
        ?.targetViewSize
        ?: EmbeddedTargetViewSize.MOBILE_LEADERBOARD
}
