/*
 * Connects a Google Ad Manager PublisherAdView to the ad-space event system. Construction sets up
 * the view's listener, size and ad unit, and subscribes the adapter to the Prebid request
 * provider. requestLoad then asks that provider for a PublisherAdRequest and loads it into the
 * view. Callbacks from the view and events from the provider both pass through notify into the
 * shared ObservableSupport, so this adapter's subscribers receive both.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedTargetViewSize
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.dfp.prebid.BannerAdRequestConfig
import com.drabenex.ads.google.dfp.prebid.PrebidDfpRequestProvider
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

class DfpBannerAdapter(
    private val view: PublisherAdView,
    private val adConfig: AdAdapterConfiguration,
    private val customSegmentProperties: CustomSegmentProperties,
    private val isDebug: Boolean,
    private val targetViewSize: EmbeddedTargetViewSize = EmbeddedTargetViewSize.MOBILE_LEADERBOARD,
    private val requestProvider: PrebidDfpRequestProvider,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : IEmbeddedAdapterNetwork,
    Observable<AdSpaceEvent> by observableSupport,
    Observer<AdSpaceEvent> {

    override val adConfiguration: AdAdapterConfiguration
        get() = adConfig

    /**
     * This is built on the first read of deviceId, which is the first requestLoad, and is reused
     * after that. Building it needs the view's context.
     */
    private val deviceIdLazy: Lazy<String> = lazy { TestDeviceInfo(view.context).deviceId }

    /**
     * Runs once per adapter. The listener and ad unit are set before requestLoad can call loadAd.
     * Registering as an observer of requestProvider means the provider's events come back through
     * notify.
     */
    init {
        view.adListener = createAdListener()
        view.applyAdSizes(targetViewSize)
        view.adUnitId = adConfiguration.id
        requestProvider.addObserver(this)
    }

    private fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdLoaded() {
                notify(createEvent(AdSpaceEventType.LOADED))
            }

            /**
             * The error code is dropped, so every failure becomes the same FAILED_LOAD event.
             */
            override fun onAdFailedToLoad(errorCode: Int) {
                notify(createEvent(AdSpaceEventType.FAILED_LOAD))
            }

            /**
             * An opened ad is counted as a CLICK.
             */
            override fun onAdOpened() {
                notify(createEvent(AdSpaceEventType.CLICK))
            }

            /**
             * Leaving the app and closing the ad emit no event.
             */
            override fun onAdLeftApplication() {}
            override fun onAdClosed() {}
        }
    }

    /**
     * Events from the listener and events received from requestProvider both arrive here and are
     * handed on to this adapter's own subscribers.
     */
    override fun notify(event: AdSpaceEvent) {
        observableSupport.notify(event)
    }

    override fun requestLoad() {
        val requestConfig = BannerAdRequestConfig(
            view,
            customSegmentProperties,
            isDebug,
            deviceId = deviceId
        )

        // The view loads only when the provider calls this callback with a finished request. If
        // the provider never calls it, nothing is loaded.
        requestProvider.provide(adConfiguration, requestConfig) {
            loadRequest(it)
        }
    }

    private fun loadRequest(request: PublisherAdRequest) {
        view.loadAd(request)
    }

    /**
     * Always reports AVAILABLE, whatever the load state of the view.
     */
    override fun status(): AdStatus = AdStatus.AVAILABLE

    /**
     * Combines the Google tracking fields, including the class name of the mediation adapter that
     * served the ad, with the provider's own properties for the same event type.
     */
    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        googleCustomTrackingProperties(adSpaceEventType, view.mediationAdapterClassName)
            .plus(requestProvider.getEventExtraProperties(adSpaceEventType))

    private fun createEvent(type: AdSpaceEventType) =
        AdSpaceEvent(type, this.adConfiguration)

    /**
     * MEDIUM_RECTANGLE maps to AdSize.MEDIUM_RECTANGLE. Every other value, including the default
     * MOBILE_LEADERBOARD, maps to AdSize.BANNER.
     */
    private fun PublisherAdView.applyAdSizes(targetViewSize: EmbeddedTargetViewSize) {
        when (targetViewSize) {
            EmbeddedTargetViewSize.MEDIUM_RECTANGLE -> setAdSizes(AdSize.MEDIUM_RECTANGLE)
            else -> setAdSizes(AdSize.BANNER)
        }
    }

    private val deviceId: String
        get() {
            return deviceIdLazy.value
        }
}
