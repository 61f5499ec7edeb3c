/*
 * Produces display-format request providers whose gateways send display bid requests sized by the
 * given width and height.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context

import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class RaDisplayRequestProviderFactory(
    private val providerId: String,
    private val configurator: RAConfigurator,
    context: Context,
    width: Int,
    height: Int
) : DfpRequestProviderFactory {

    /**
     * Captures context and size, so each gateway configuration yields an HTTP gateway with a
     * matching display request builder.
     */
    private val gatewayCreator: (GatewayConfiguration) -> ApiGateway = { configuration ->
        HttpApiGatewayFactory.createGateway(
            DisplayRequestBuilder(context, configuration, width, height)
        )
    }

    /**
     * Each call gives a new provider with its own gateway cache.
     */
    override fun create() =
        RaRequestProvider(providerId, configurator, gatewayCreator)
}
