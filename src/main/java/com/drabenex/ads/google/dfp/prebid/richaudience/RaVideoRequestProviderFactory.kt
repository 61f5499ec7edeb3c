/*
 * Produces video-format request providers whose gateways send unsized video bid requests and whose
 * targeting names a video bidder.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context

import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class RaVideoRequestProviderFactory(
    private val providerId: String,
    private val configurator: RAConfigurator,
    context: Context
) : DfpRequestProviderFactory {

    private val gatewayCreator: (GatewayConfiguration) -> ApiGateway = { configuration ->
        HttpApiGatewayFactory.createGateway(
            VideoRequestBuilder(context, configuration)
        )
    }

    /**
     * Only the bidder value changes. The keys keep their defaults, so hb_bidder carries
     * rich_audience_video.
     */
    override fun create() =
        RaRequestProvider(
            id = providerId,
            configurator = configurator,
            gatewayCreator = gatewayCreator,
            targetingConfiguration = TargetingConfiguration(
                bidder = "rich_audience_video"
            )
        )
}
