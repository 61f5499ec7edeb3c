/*
 * Adapts an AdMob AdView into an embedded banner network adapter. The init block attaches the
 * listener, fixes the size to BANNER and sets the unit id from the configuration, and requestLoad
 * then starts each load. SDK callbacks become AdSpaceEvents that carry the configuration and go to
 * observers through the delegated ObservableSupport. In debug mode every request also names test
 * devices.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

internal class AdmobBannerAdapter(
        private val view: AdView,
        private val adConfig: AdAdapterConfiguration,
        private val isDebug: Boolean = false,
        private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport())
    : IEmbeddedAdapterNetwork,
        Observable<AdSpaceEvent> by observableSupport {

    override val adConfiguration: AdAdapterConfiguration
        get() = adConfig

    /**
     * The id needs the view's context, and only debug requests read it, so it is computed on the
     * first debug load.
     */
    private val deviceId: String by lazy { TestDeviceInfo(view.context).deviceId }

    init {
        // This is set in init, before requestLoad can run, so the callbacks of every load reach
        // observers.
        view.adListener = this.createAdListener()
        view.adSize = AdSize.BANNER
        view.adUnitId = adConfig.id
    }

    private fun buildAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        if (isDebug) {
            builder.addTestDevice(deviceId)
            // A fixed hard-coded test device id is added alongside this device's own id.
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        }
        return builder.build()
    }

    private fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdClosed() {}

            override fun onAdFailedToLoad(errorCode: Int) {
                notify(adEvent(AdSpaceEventType.FAILED_LOAD))
            }

            override fun onAdLoaded() {
                notify(adEvent(AdSpaceEventType.LOADED))
            }

            /**
             * Opening the banner is reported as a click, while close and leave-application
             * callbacks emit nothing.
             */
            override fun onAdOpened() {
                notify(adEvent(AdSpaceEventType.CLICK))
            }

            override fun onAdLeftApplication() {}
        }
    }

    private fun adEvent(adEventType: AdSpaceEventType): AdSpaceEvent {
        return AdSpaceEvent(adEventType, adConfig)
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        // The mediation adapter class name comes from the view and reflects whichever adapter
        // served the ad.
        return googleCustomTrackingProperties(adSpaceEventType, view.mediationAdapterClassName)
    }

    override fun requestLoad() {
        view.loadAd(buildAdRequest())
    }

    override fun status(): AdStatus {
        // This reports AVAILABLE whether or not a banner has loaded.
        return AdStatus.AVAILABLE
    }
}
