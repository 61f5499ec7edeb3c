/*
 * Builds gateways that all share one Retrofit client for the bidding API, which is created on
 * first use.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.google.dfp.prebid.richaudience.http.HttpApiGateway
import com.drabenex.ads.google.dfp.prebid.richaudience.http.RichAudienceClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object HttpApiGatewayFactory {

    const val richAudienceHost = "https://sab.richaudience.com/"
    private val httpClientLazy = lazy {
        Retrofit.Builder()
            .baseUrl(RichAudienceConfiguration.host)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RichAudienceClient::class.java)
    }

    private val httpClient by httpClientLazy

    /**
     * requestBuilder is called once per gateway, and the function it returns is what the gateway
     * keeps.
     */
    fun createGateway(bidRequestBuilder: BidRequestBuilder): ApiGateway =
        HttpApiGateway(httpClient, bidRequestBuilder.requestBuilder())
}
