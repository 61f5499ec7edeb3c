/*
 * Connects Amazon APS bidding to DFP requests. Enablement is delegated to the configurator.
 * requestAps runs one APS ad load for a size and hands the caller a PublisherAdRequest.
 * getCpmFromRequest later reads the slot value back from that request's custom targeting to get a
 * CPM.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class ApsRequestProvider(
    override val id: String,
    protected val configurator: ApsConfigurator
) : DfpRequestProvider {

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean {
        return configurator.isEnabledFor(adAdapterConfiguration)
    }

    /**
     * Returns null when the request has no amznslots entry. Otherwise the value is turned into a
     * string and parsed.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        val slots = adRequest.customTargeting["amznslots"]
        return if (slots != null) findCpm(slots.toString()) else null
    }

    /**
     * The interstitial parse is tried first. The banner parse is used only when either
     * interstitial step yields null.
     */
    private fun findCpm(slots: String): BigDecimal? {
        return slots.interstitialTagToSlot()?.interstitialSlotToCpm()
            ?: slots.bannerTagToSlot()?.bannerSlotToCpm()
    }

    protected fun logCustomTargeting(request: PublisherAdRequest) {
        AdsLogger.debug(id) { "Request Custom Targeting: ${request.customTargeting}" }
    }

    /**
     * onRequestReceived is called exactly once per load, whether it succeeds or fails, so callers
     * can always continue building their ad request.
     */
    protected fun requestAps(
        size: DTBAdSize,
        onRequestReceived: (PublisherAdRequest) -> Unit,
        requestFactory: (DTBAdResponse) -> PublisherAdRequest
    ) {
        // The load is started from an IO-dispatched coroutine. The outcome reaches the caller only
        // through onRequestReceived.
        CoroutineScope(Dispatchers.IO).async {
            val callback = object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    AdsLogger.error(id, "Oops ad load has failed: ${adError.message}")
                    // On failure the caller still gets a request, built with no custom targeting.
                    onRequestReceived(PublisherAdRequest.Builder().build())
                }

                override fun onSuccess(response: DTBAdResponse) {
                    onRequestReceived(requestFactory(response))
                }
            }

            // The size must be set before loadAd, because the load is issued with whatever sizes
            // the request holds at that point.
            DTBAdRequest().apply {
                setSizes(size)
                loadAd(callback)
            }
        }
    }

}
