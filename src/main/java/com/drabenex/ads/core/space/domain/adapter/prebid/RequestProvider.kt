/*
 * Contracts for prebid bidders. A provider delivers a request of type T through a callback, a
 * merger combines two requests, and RequestConfig carries segment properties, the debug flag and
 * the device id.
 */
package com.drabenex.ads.core.space.domain.adapter.prebid

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import java.math.BigDecimal

/**
 * One bidder that produces an ad request.
 */
interface RequestProvider<T> {
    val id: String

    /**
     * Providers are monitored unless they override this.
     */
    val shouldBeMonitored: Boolean
        get() = true

    fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean

    fun provide(adAdapterConfiguration: AdAdapterConfiguration, requestConfig: RequestConfig, onRequestReceived: (T) -> Unit)

    /**
     * Reports no CPM by default.
     */
    fun getCpmFromRequest(adRequest: T): BigDecimal? = null
}

interface RequestMerger<T> {
    fun merge(request: T, otherRequest: T): T
}

open class RequestConfig(
    val customSegmentProperties: CustomSegmentProperties,
    val isDebug: Boolean,
    val deviceId: String
)
