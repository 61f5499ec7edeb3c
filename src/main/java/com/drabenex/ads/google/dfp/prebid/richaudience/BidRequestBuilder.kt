/*
 * Base for builders of bid requests. On construction it starts the advertising id and user agent
 * fetches and reads the device model, maker, OS version and hardware version once, keeping them
 * for subclasses. Each subclass's requestBuilder returns a function that produces each request.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.AdvertisingIdRetriever
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.DeviceInformationRetriever
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.UserAgentRetriever
import com.drabenex.ads.google.dfp.prebid.richaudience.http.BidRequest
import kotlinx.coroutines.ExperimentalCoroutinesApi

abstract class BidRequestBuilder(
    context: Context,
    val gatewayConfiguration: GatewayConfiguration
) {

    private val deviceInformationRetriever = DeviceInformationRetriever()

    /**
     * Must stay declared above ifaSupplier, because properties initialize in order and a lazy
     * delegate declared later would not exist yet when fetchIfaSupplier runs.
     */
    private val advertisingIdRetriever by lazy { AdvertisingIdRetriever() }

    private val userAgentRetriever by lazy { UserAgentRetriever() }

    val ifaSupplier = fetchIfaSupplier(context)

    val userAgentSupplier = fetchUserAgentSupplier(context)

    val deviceModel = deviceInformationRetriever.model()
    val deviceMake = deviceInformationRetriever.maker()
    val deviceOperatingSystemVersion = deviceInformationRetriever.operatingSystemVersion()
    val deviceHardwareVersion = deviceInformationRetriever.hardwareVersion()

    abstract fun requestBuilder(): () -> BidRequest

    @ExperimentalCoroutinesApi
    private fun fetchIfaSupplier(context: Context) =
        advertisingIdRetriever.run {
            // The fetch starts here, and its supplier is returned so the value can be read later.
            fetchAdvertisingId(context)
            supplier
        }

    private fun fetchUserAgentSupplier(context: Context) =
        userAgentRetriever.run {
            fetchUserAgent(context)
            getSupplier()
        }

}
