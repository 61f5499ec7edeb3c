/*
 * Builds Google Publisher ad requests with no extra bidding step. Each request carries the
 * caller's custom segments as custom targeting, and in debug mode it also registers test devices.
 * provide builds the request and hands it straight to the callback. The provider reports itself as
 * enabled for every configuration and as not monitored, and it never reports a CPM.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import java.math.BigDecimal

open class DefaultDfpRequestProvider : DfpRequestProvider {

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean {
        return true
    }

    private fun buildRequest(properties: CustomSegmentProperties, isDebug: Boolean, deviceId: String): PublisherAdRequest {
        val builder = PublisherAdRequest.Builder()
        addCustomSegments(properties, builder)
        addTestDevices(isDebug, builder, deviceId)
        return builder.build()
    }

    /**
     * Calls onRequestReceived exactly once, before returning.
     */
    override fun provide(adAdapterConfiguration: AdAdapterConfiguration, requestConfig: RequestConfig, onRequestReceived: (PublisherAdRequest) -> Unit) {
        onRequestReceived(buildRequest(requestConfig.customSegmentProperties, requestConfig.isDebug, requestConfig.deviceId))
    }

    private fun addCustomSegments(
        properties: CustomSegmentProperties,
        builder: PublisherAdRequest.Builder
    ) {
        // Each segment pair becomes one custom targeting entry, passed to the builder in iteration
        // order.
        properties.get().forEach { (name, value) ->
            builder.addCustomTargeting(name, value)
        }
    }

    /**
     * In debug mode both the current device's ID and the fixed TEST_DEVICE_ID are registered.
     * Otherwise the request has no test devices.
     */
    private fun addTestDevices(isDebug: Boolean, builder: PublisherAdRequest.Builder, deviceId: String) {
        if (isDebug) {
            builder.addTestDevice(deviceId)
            builder.addTestDevice(TEST_DEVICE_ID)
        }
    }

    override val id: String
        get() = DEFAULT_ID

    override val shouldBeMonitored: Boolean
        get() = false

    /**
     * Returns null for every request, because this provider attaches no price.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        return null
    }

    companion object {
        private const val DEFAULT_ID = "default"
        private const val TEST_DEVICE_ID = "B3EEABB8EE11C2BE770B684D95219ECB"
    }
}
