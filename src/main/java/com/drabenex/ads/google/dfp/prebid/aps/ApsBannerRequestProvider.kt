/*
 * Produces DFP banner requests that carry APS bids. It reads the slot id from the ad adapter
 * configuration, wraps it in a 320x50 banner size and passes that to requestAps. The converter
 * lambda then turns the DTBAdResponse into a built PublisherAdRequest via DTBAdUtil.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdUtil
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

class ApsBannerRequestProvider(
    private val configuration: ApsDfpConfiguration
) : ApsRequestProvider("aps_ban", ApsConfigurator.forBanner()) {

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        // Reads the aps_banner_sid extra param through getRequiredExtraParam. requestConfig is not
        // used in this method.
        val slotId = configurator.getSlotIdFor(adAdapterConfiguration)
        val bannerSize = configuration.getBannerSize(slotId)
        // Logs under the provider id, aps_ban.
        AdsLogger.debug(id) { "Banner size: ${bannerSize}" }
        requestAps(bannerSize, onRequestReceived) { dtbAdResponse: DTBAdResponse ->
            return@requestAps DTBAdUtil.INSTANCE.createPublisherAdRequestBuilder(dtbAdResponse).build()
        }
    }

}
