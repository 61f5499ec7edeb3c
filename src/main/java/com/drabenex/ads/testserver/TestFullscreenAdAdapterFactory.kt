/*
 * Supplies test fullscreen adapters. Each create call builds a new TestInterstitialAdapter from
 * the target's activity, the ad configuration, a fresh Tracker over the shared tracking service,
 * and the current debug flag.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.activity
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter

class TestFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): FullscreenAdAdapter {
        return TestInterstitialAdapter(
            activity = targetConfig.activity!!,
            adConfig = adConfig,
            tracker = Tracker(trackingService),
            debug = isDebug
        )
    }
}
