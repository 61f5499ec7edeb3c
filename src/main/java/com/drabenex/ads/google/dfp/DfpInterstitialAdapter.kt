/*
 * Wraps a Google Publisher interstitial as a fullscreen ad adapter. load creates a fresh
 * interstitial for the configured ad unit and asks the request provider for a request, then loads
 * the ad inside the provider's callback. The SDK listener turns its callbacks into ad-space events
 * sent through notify. status reads the current interstitial's loaded flag. Tracking properties
 * combine the mediation adapter name with the provider's extra properties for each event type. The
 * adapter registers itself as an observer of the request provider at construction.
 */
package com.drabenex.ads.google.dfp

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.dfp.prebid.FullscreenAdRequestConfig
import com.drabenex.ads.google.dfp.prebid.PrebidDfpRequestProvider
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

class DfpInterstitialAdapter(
    private val activity: Activity,
    adConfig: AdAdapterConfiguration,
    tracker: Tracker,
    private val customSegmentProperties: CustomSegmentProperties,
    private val requestProvider: PrebidDfpRequestProvider,
    isDebug: Boolean = false
) : FullscreenAdAdapter(adConfig, tracker, isDebug), Observer<AdSpaceEvent> {

    /**
     * Replaced on every load. It is null until the first load, so before then show does nothing
     * and status reports UNAVAILABLE.
     */
    private var interstitial: PublisherInterstitialAd? = null

    override fun dispose() {
    }

    init {
        requestProvider.addObserver(this)
    }

    private fun createInterstitial(configuration: AdAdapterConfiguration): PublisherInterstitialAd {
        return PublisherInterstitialAd(activity).apply {
            adUnitId = configuration.id
            adListener = createAdListener()
        }
    }

    /**
     * The mediation class name is null before loading. The provider's extras are appended after
     * the Google properties.
     */
    override fun doEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        return googleCustomTrackingProperties(
            adSpaceEventType,
            interstitial?.mediationAdapterClassName
        ).plus(requestProvider.getEventExtraProperties(adSpaceEventType))
    }

    override fun load() {
        interstitial = createInterstitial(adConfig)
        val deviceId = TestDeviceInfo(activity).deviceId
        // The request config receives this load's interstitial. The callback loads through the
        // field, so if another load has replaced it by then, the newest interstitial gets the
        // request.
        requestProvider.provide(
            adConfig,
            FullscreenAdRequestConfig(interstitial!!, customSegmentProperties, isDebug, deviceId)
        ) { publisherRequest ->
            interstitial?.loadAd(publisherRequest)
        }
    }

    /**
     * The activity argument is not used. The interstitial was built with the constructor's
     * activity.
     */
    override fun show(activity: Activity) {
        interstitial?.show()
    }

    override fun status(): AdStatus {
        return if (interstitial?.isLoaded == true) {
            AdStatus.AVAILABLE
        } else {
            AdStatus.UNAVAILABLE
        }
    }

    private fun createAdListener(): AdListener {
        return object : AdListener() {
            /**
             * A close is reported as both CLOSED and COMPLETED, in that order.
             */
            override fun onAdClosed() {
                notify(adEvent(AdSpaceEventType.CLOSED))
                notify(adEvent(AdSpaceEventType.COMPLETED))
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                notify(adEvent(AdSpaceEventType.FAILED_LOAD))
            }

            /**
             * Leaving the application is the only signal that is reported as a click.
             */
            override fun onAdLeftApplication() {
                notify(adEvent(AdSpaceEventType.CLICK))
            }

            override fun onAdLoaded() {
                notify(adEvent(AdSpaceEventType.LOADED))
            }

            /**
             * Opening counts as both a show and an impression.
             */
            override fun onAdOpened() {
                notify(adEvent(AdSpaceEventType.SHOW))
                notify(adEvent(AdSpaceEventType.IMPRESSION))
            }
        }
    }
}
