/*
 * Adapts an AdMob InterstitialAd to the fullscreen adapter base class. Each load builds a new
 * InterstitialAd on the constructor's activity with the configured unit id and listener, replacing
 * the previous one, and sends a request that includes test devices in debug mode. show, status and
 * extra tracking properties act on the latest instance, so before the first load they do nothing,
 * report UNAVAILABLE or pass a null class name. Listener callbacks become events passed to notify,
 * and some callbacks emit two events in a fixed order.
 */
package com.drabenex.ads.google.admob

import android.app.Activity
import android.content.Context

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

internal class AdmobInterstitialAdapter(private val activity: Activity,
                                        adConfig: AdAdapterConfiguration,
                                        tracker: Tracker,
                                        isDebug: Boolean = false)
    : FullscreenAdAdapter(adConfig, tracker, isDebug) {

    override fun dispose() {}

    /**
     * This is null until load runs, and each load replaces it with a fresh instance.
     */
    private var interstitialAd: InterstitialAd? = null

    private fun createInterstitialAd(configuration: AdAdapterConfiguration): InterstitialAd = InterstitialAd(activity).apply {
        adUnitId = configuration.id
        adListener = createAdListener()
    }

    override fun doEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        return googleCustomTrackingProperties(adSpaceEventType, interstitialAd?.mediationAdapterClassName)
    }

    override fun load() {
        interstitialAd = createInterstitialAd(adConfig)
        val adRequest = buildAdRequest(activity, isDebug)
        interstitialAd?.loadAd(adRequest)
    }

    /**
     * The passed activity is not used, because InterstitialAd.show takes no argument and displays
     * the instance built from the constructor's activity.
     */
    override fun show(activity: Activity) {
        interstitialAd?.show()
    }

    /**
     * isLoaded is null before any load and false while loading, and both fall to UNAVAILABLE.
     */
    override fun status() = when (interstitialAd?.isLoaded) {
        true -> AdStatus.AVAILABLE
        else -> AdStatus.UNAVAILABLE
    }

    private fun buildAdRequest(context: Context, isDebug: Boolean): AdRequest = AdRequest.Builder()
            .apply {
                if (isDebug) {
                    addTestDevices(context, this)
                }
            }
            .build()

    private fun addTestDevices(context: Context, adRequestBuilder: AdRequest.Builder) {
        val deviceInfo = TestDeviceInfo(context)
        // A fixed hard-coded test device id is added before this device's own id.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        adRequestBuilder.addTestDevice(deviceInfo.deviceId)
    }

    private fun createAdListener() = object : AdListener() {
        // A close emits CLOSED and then COMPLETED.
        override fun onAdClosed() {
            notify(adEvent(AdSpaceEventType.CLOSED))
            notify(adEvent(AdSpaceEventType.COMPLETED))
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            notify(adEvent(AdSpaceEventType.FAILED_LOAD))
        }

        // Leaving the app from the ad is counted as a click.
        override fun onAdLeftApplication() {
            notify(adEvent(AdSpaceEventType.CLICK))
        }

        override fun onAdLoaded() {
            notify(adEvent(AdSpaceEventType.LOADED))
        }

        override fun onAdOpened() {
            // Opening emits SHOW and then IMPRESSION, in that order.
            notify(adEvent(AdSpaceEventType.SHOW))
            notify(adEvent(AdSpaceEventType.IMPRESSION))
        }
    }

}
