/*
 * Produces DFP interstitial requests that carry APS bids. It reads the aps_itt_sid slot id, wraps
 * it in an interstitial size and passes that to requestAps. The converter lambda builds a
 * PublisherAdRequest from the DTBAdResponse via DTBAdUtil.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdUtil
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

class ApsInterstitialRequestProvider(
    private val configuration: ApsDfpConfiguration
) : ApsRequestProvider("aps_int", ApsConfigurator.forInterstitial()) {

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        // Uses the interstitial preset, so the slot id comes from aps_itt_sid rather than the
        // video variant. requestConfig is ignored.
        val slotId = configurator.getSlotIdFor(adAdapterConfiguration)
        val interstitialSize = configuration.getInterstitialSize(slotId)
        // Logs under the provider id, aps_int.
        AdsLogger.debug(id) { "Interstitial size: ${interstitialSize}" }
        requestAps(interstitialSize, onRequestReceived) { dtbAdResponse: DTBAdResponse ->
            return@requestAps DTBAdUtil.INSTANCE.createPublisherAdRequestBuilder(dtbAdResponse).build()
        }
    }

}
