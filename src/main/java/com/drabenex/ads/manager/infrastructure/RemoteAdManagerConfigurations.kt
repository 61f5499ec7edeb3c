/*
 * Fetches the ad manager configuration from a remote endpoint as a suspending call. Each get()
 * reads fresh request settings, sends game id, user id, tablet flag and a tag list through the
 * Retrofit client, and bridges Retrofit's asynchronous callback into the waiting coroutine. A
 * successful body is mapped to domain objects. HTTP errors and transport failures resume the
 * caller with an exception instead.
 */
package com.drabenex.ads.manager.infrastructure

import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerConfigurationRepresentation
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class RemoteAdManagerConfigurations(
    private val adManagerRetrofitClient: AdManagerRetrofitClient,
    private val requestConfig: () -> AdManagerRequestConfiguration
) : AdManagerConfigurations {

    /**
     * requestConfig is invoked on every call, so changed ids or tags apply to the next request;
     * the coroutine stays suspended until one of the callbacks below resumes it.
     */
    override suspend fun get() = suspendCoroutine<AdManagerConfiguration> { continuation ->
        requestConfig().let {
            adManagerRetrofitClient.getAds(
                it.gameId, it.userId, it.isTablet,
                it.normalizedCSVTags()
            )
                .enqueue(continuation)
        }
    }

    private fun AdManagerRequestConfiguration.normalizedCSVTags(): String {
        // The aps_dfp server name is always appended, and Locale.US keeps lowercasing independent
        // of the device locale, e.g. tags [Sports, News] become "sports,news," followed by that
        // name in lowercase.
        return (tags + AdServer.aps_dfp.name)
            .joinToString(",")
            .lowercase(Locale.US)
    }

    private fun Call<AdManagerConfigurationRepresentation>.enqueue(continuation: Continuation<AdManagerConfiguration>) {
        enqueue(object : Callback<AdManagerConfigurationRepresentation> {
            override fun onResponse(
                call: Call<AdManagerConfigurationRepresentation>,
                response: Response<AdManagerConfigurationRepresentation>
            ) {
                // A non-2xx HTTP status arrives here rather than in onFailure, so it must be
                // turned into an exception explicitly.
                if (response.isSuccessful) {
                    continuation.resume(response.body()!!.toAdManagerConfiguration())
                } else continuation.resumeWithException(RuntimeException("Not successful"))
            }

            override fun onFailure(call: Call<AdManagerConfigurationRepresentation>, t: Throwable) {
                // Network or parsing failures end the suspended get() by rethrowing the Throwable
                // at the caller.
                continuation.resumeWithException(t)
            }
        })
    }

    private fun AdManagerConfigurationRepresentation.toAdManagerConfiguration(): AdManagerConfiguration {
        return AdManagerConfiguration(
            ttl = ttl * 1000L,
            adSpaceConfigurations = adSpaceConfigurations.map {
                AdSpaceConfiguration(it.name, it.server, it.id, it.type)
            },
            cappingRules = cappingRules?.map {
                CappingRule(it.triggers.toSet(), it.targets.toSet(), it.amount, it.resetPeriod)
            } ?: emptyList()
        )
    }

    /**
     * Only failures that reach onFailure are retried; any HTTP response, including an error
     * status, goes straight to the callback. With retryCount 2 the request is attempted at most
     * three times.
     */
    fun <T> Call<T>.enqueueWithRetry(retryCount: Int, callback: Callback<T>) {
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                callback.onResponse(call, response)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // A call can only run once, so retries go through a fresh copy
                if (retryCount > 0) {
                    clone().enqueueWithRetry(retryCount - 1, callback)
                } else {
                    callback.onFailure(call, t)
                }
            }
        })
    }
}
