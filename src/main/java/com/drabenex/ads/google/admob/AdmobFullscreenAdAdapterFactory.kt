/*
 * Builds the fullscreen adapter for an ad space, choosing the implementation from the configured
 * ad type. Interstitial and rewarded video each get an AdMob adapter bound to the target's
 * activity, with a new Tracker over the shared TrackingService and the factory's current debug
 * flag. Banner is rejected, because banners are not fullscreen ads.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.activity
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter

internal class AdmobFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): FullscreenAdAdapter {
        // The config's type is converted with AdType.create, and the when covers each AdType value
        // handled here.
        return when (AdType.create(adConfig.type)) {
            AdType.INTERSTITIAL ->
                AdmobInterstitialAdapter(
                    targetConfig.activity!!,
                    adConfig,
                    Tracker(trackingService),
                    isDebug
                )
            AdType.VIDEO_REWARD ->
                AdmobRewardedAdapter(
                    targetConfig.activity!!,
                    adConfig,
                    Tracker(trackingService),
                    isDebug
                )
            // Throws for a banner instead of returning an adapter.
            AdType.BANNER -> throw RuntimeException("Unsupported fullscreen ad type")
        }
    }
}
