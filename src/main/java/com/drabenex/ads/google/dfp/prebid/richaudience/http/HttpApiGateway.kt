/*
 * Fetches one bid over HTTP and hands it back to a suspended caller. retrieveBid builds a fresh
 * request from requestBuilder, logs it, and enqueues the client's call, and the coroutine stays
 * suspended until the Retrofit callback resumes it. A response body flows through extractBid,
 * parseBid and parseResponse to become a Bid. A transport failure, an absent or empty body, or
 * unparseable JSON each end in onNoBid, which resumes with null. One gson instance is shared by
 * request logging and response parsing.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.richaudience.ApiGateway
import com.drabenex.ads.google.dfp.prebid.richaudience.Bid
import com.drabenex.ads.google.dfp.prebid.richaudience.Constants
import com.google.gson.Gson
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HttpApiGateway(private val httpClient: RichAudienceClient,
                     private val requestBuilder: () -> BidRequest) : ApiGateway {

    private val gson = Gson()

    /**
     * Both callback paths resume the continuation once, either with a Bid or with null, so a
     * failed request or a bad body reaches the caller as null rather than as an exception.
     */
    override suspend fun retrieveBid(previewMode: Boolean): Bid? = suspendCoroutine { continuation ->
        val request = buildRequest()
        enqueueRequest(httpClient.retrieveBid(request, previewMode), continuation)
    }

    private fun buildRequest(): BidRequest = requestBuilder().also(::logRequest)

    private fun enqueueRequest(call: Call<String>, continuation: Continuation<Bid?>) {
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, throwable: Throwable) {
                AdsLogger.error(Constants.logTag, "Sending of bid request failed", throwable)
                onNoBid(continuation)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                extractBid(response)?.let {
                    continuation.resume(it)
                } ?: onNoBid(continuation)
            }
        })
    }

    /**
     * Retrofit gives a null body for non-success responses, so those responses, like an empty
     * string, skip parsing and count as no bid.
     */
    private fun extractBid(response: Response<String>): Bid? = response.body()
            ?.let { if (it.isNotEmpty()) it else null }
            ?.let { parseBid(it) }

    private fun parseBid(body: String): Bid? {
        logResponse(body)
        return parseResponse(body)?.toBid()?.roundCpm()
    }

    private fun parseResponse(body: String): BidResponse? {
        return try {
            gson.fromJson(body, BidResponse::class.java)
        } catch (e: Exception) {
            AdsLogger.error(Constants.logTag, "Failed to parse response body", e)
            null
        }
    }

    private fun onNoBid(continuation: Continuation<Bid?>) {
        AdsLogger.info(Constants.logTag) { "No valid bid received" }
        continuation.resume(null)
    }

    private fun logRequest(request: BidRequest) {
        AdsLogger.debug(Constants.logTag) { "Bid request: ${gson.toJson(request)}" }
    }

    private fun logResponse(body: String) {
        AdsLogger.debug(Constants.logTag) { "Bid response is: $body" }
    }
}
