/*
 * Fetches a bid off the calling thread and turns it into an ad-server request that carries
 * header-bidding targeting. provide derives a gateway configuration from the adapter
 * configuration, then reuses or creates a gateway for it. It asks that gateway for a bid and hands
 * the callback either a targeted request or a plain one. The gateway cache is state shared across
 * calls. getCpmFromRequest reads back the price that buildBidRequest wrote.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.toCpm
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class RaRequestProvider(
    override val id: String,
    private val configurator: RAConfigurator,
    private val gatewayCreator: (GatewayConfiguration) -> ApiGateway,
    private val targetingConfiguration: TargetingConfiguration = TargetingConfiguration()
) : DfpRequestProvider {

    /**
     * Gateways are keyed by configuration, so adapters whose configurations are equal share one
     * gateway.
     */
    private val gatewayCache = ConcurrentHashMap<GatewayConfiguration, ApiGateway>()

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) =
        configurator.isEnabledFor(adAdapterConfiguration)

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        // The callback runs on an IO thread, not on the caller's thread.
        CoroutineScope(Dispatchers.IO).async {
            val gateway = getOrCreateGateway(adAdapterConfiguration)
            // When the bid is null there was no bid, yet the callback still gets a request, one
            // with no custom targeting.
            val bid = gateway.retrieveBid(requestConfig.isDebug)
            onRequestReceived(
                if (bid != null) buildBidRequest(bid) else buildDefaultRequest()
            )
        }
    }

    /**
     * Reads the value under hb_pb, the default price key, and gives null when that key is absent.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? =
        adRequest.customTargeting["hb_pb"]
            ?.toString()
            ?.toCpm()

    /**
     * Builds the configuration first, because it is both the cache key and the creator's input.
     */
    private fun getOrCreateGateway(adAdapterConfiguration: AdAdapterConfiguration): ApiGateway {
        val configuration = configurator.buildGatewayConfigurationFor(adAdapterConfiguration).also {
            AdsLogger.debug(logTag) { "Using gateway for $it" }
        }
        return gatewayCache[configuration] ?: gatewayCreator(configuration).also {
            AdsLogger.debug(logTag, "Gateway created for $configuration")
            gatewayCache[configuration] = it
        }
    }

    /**
     * Writes the bidder name, price, creative id and size under the keys from
     * targetingConfiguration. The price string is cpm's toString.
     */
    private fun buildBidRequest(bid: Bid): PublisherAdRequest =
        PublisherAdRequest.Builder().apply {
            addCustomTargeting(targetingConfiguration.bidderKey, targetingConfiguration.bidder)
            addCustomTargeting(targetingConfiguration.priceKey, bid.cpm.toString())
            addCustomTargeting(targetingConfiguration.creativeUuIdKey, bid.creativeUuId)
            addCustomTargeting(targetingConfiguration.widthKey, bid.width.toString())
            addCustomTargeting(targetingConfiguration.heightKey, bid.height.toString())
        }.build().apply { logRequest() }

    private fun PublisherAdRequest.logRequest() {
        AdsLogger.debug(Constants.logTag) { "Custom Targeting: $customTargeting" }
    }

    /**
     * Used when no bid came back, so the ad server gets a request without header-bidding keys.
     */
    private fun buildDefaultRequest(): PublisherAdRequest = PublisherAdRequest.Builder().build()
}
