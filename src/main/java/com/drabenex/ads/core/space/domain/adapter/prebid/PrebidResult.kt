/*
 * Holds the outcome of one provider's prebid request and turns it into tracking properties whose
 * keys are prefixed with the provider id. The companion builds it from a RequestProvider and a
 * StopWatch: success asks the provider for a CPM only when a request exists, and failed records a
 * timeout with neither a request nor a CPM.
 */
package com.drabenex.ads.core.space.domain.adapter.prebid

import java.math.BigDecimal

data class PrebidResult<T>(
        val providerId: String,
        val shouldBeMonitored: Boolean,
        val request: T?,
        val cpm: BigDecimal?,
        val timeout: Boolean,
        val executionTime: Long) {

    fun toEventProperties(): List<Pair<String, Any>> {
        // Unmonitored providers add no properties, so nothing about them reaches tracked events.
        if (shouldBeMonitored) {
            return listOf(
                    "${providerId}_prebid_time" to executionTime,
                    "${providerId}_prebid_timeout" to timeout
            ) + cpmEntry()
        } else {
            return emptyList()
        }
    }

    /**
     * A null cpm leaves the cpm key out instead of sending a null value.
     */
    fun cpmEntry() = cpm?.let { listOf(("${providerId}_prebid_cpm" to it)) } ?: emptyList()

    companion object {
        fun <T> success(provider: RequestProvider<T>, request: T?, stopWatch: StopWatch): PrebidResult<T> {
            return PrebidResult(
                    provider.id,
                    provider.shouldBeMonitored,
                    request,
                    getCpmForRequest(provider, request),
                    false,
                    stopWatch.getElapsedMillis()
            )
        }

        private fun <T> getCpmForRequest(provider: RequestProvider<T>, request: T?) = request?.let {
            provider.getCpmFromRequest(it)
        }

        fun <T> failed(provider: RequestProvider<T>, stopWatch: StopWatch): PrebidResult<T> {
            return PrebidResult(
                    provider.id,
                    provider.shouldBeMonitored,
                    null,
                    null,
                    true,
                    stopWatch.getElapsedMillis()
            )
        }
    }
}
