/*
 * Requests an APS video bid for one ad adapter configuration and turns it into a DFP request. The
 * configurator maps the adapter configuration to a slot id. The configuration maps that slot id to
 * a video size. requestAps then runs the load and builds the request through the lambda.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdResponse
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

internal class ApsVideoRequestProvider(
    private val configuration: ApsDfpConfiguration,
    override val id: String,
    configurator: ApsConfigurator
) : ApsRequestProvider(id, configurator) {

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        val slotId = configurator.getSlotIdFor(adAdapterConfiguration)
        val size = configuration.getVideoSize(slotId)
        AdsLogger.debug(id) { "Video size: $size" }
        // This lambda runs only on success. On failure, requestAps delivers an empty request
        // instead.
        requestAps(size, onRequestReceived) { adResponse ->
            PublisherAdRequest.Builder()
                .addVideoCustomTargeting(adResponse)
                .build()
                .also(::logCustomTargeting)
        }
    }

    /**
     * Defined as a builder extension that returns the same builder through apply, so it chains
     * between Builder() and build().
     */
    private fun PublisherAdRequest.Builder.addVideoCustomTargeting(adResponse: DTBAdResponse) =
        apply {
            val customParams = adResponse.defaultVideoAdsRequestCustomParams
            // Every key of the SDK's default video params is copied with its value. For example,
            // {amznslots=s1, k=v} becomes targeting amznslots_vid=s1 and k=v.
            customParams
                .keys
                .asSequence()
                // the slots key is sent under a video-specific name, keeping the original value
                .map { key -> (if (key == "amznslots") "amznslots_vid" else key) to customParams[key] }
                .forEach { (key, value) ->
                    addCustomTargeting(key, value)
                }
        }
}
