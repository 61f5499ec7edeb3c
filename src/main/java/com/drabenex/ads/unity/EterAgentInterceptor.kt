package com.drabenex.ads.unity

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request with the given User-Agent.
 */
class EterAgentInterceptor(private val agent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build())
}
