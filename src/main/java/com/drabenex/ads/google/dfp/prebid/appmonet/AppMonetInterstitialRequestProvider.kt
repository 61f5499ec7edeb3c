/*
 * Adds AppMonet interstitial bids to an empty DFP request and returns it through a callback,
 * passing the bare request straight back when the config is not fullscreen.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.webkit.ValueCallback
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.google.dfp.prebid.FullscreenAdRequestConfig
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.monet.bidder.AppMonet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class AppMonetInterstitialRequestProvider(private val timeout: Int) : AppMonetRequestProvider("appmonet_int") {

    /**
     * Enabled only when the adapter configuration carries the interstitial extra parameter key.
     */
    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) =
        adAdapterConfiguration.containsExtraParam("appmonet_itt_enabled")

    override fun provide(adAdapterConfiguration: AdAdapterConfiguration, requestConfig: RequestConfig, onRequestReceived: (PublisherAdRequest) -> Unit) {
        val adRequest = PublisherAdRequest.Builder().build()
        // Without a FullscreenAdRequestConfig there is no interstitial ad to bid on, so the empty
        // request is returned synchronously.
        if (requestConfig !is FullscreenAdRequestConfig) {
            onRequestReceived(adRequest)
            return
        }
        // Bidding starts on the IO dispatcher and provide returns immediately; the callback logs
        // the bid request before passing it on.
        CoroutineScope(Dispatchers.IO).async {
            AppMonet.addBids(requestConfig.publisherInterstitialAd, adRequest, timeout, ValueCallback { request ->
                logRequest(request)
                onRequestReceived(request)
            })
        }
    }
}
