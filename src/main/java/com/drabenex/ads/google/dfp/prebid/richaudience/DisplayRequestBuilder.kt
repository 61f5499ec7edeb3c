/*
 * Builds display bid requests for one fixed width and height.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.richaudience.http.BidRequest
import com.drabenex.ads.google.dfp.prebid.richaudience.http.Size

internal class DisplayRequestBuilder(
    context: Context,
    gatewayConfiguration: GatewayConfiguration,
    private val width: Int,
    private val height: Int
) : BidRequestBuilder(context, gatewayConfiguration) {

    /**
     * Each call of the returned function makes a new BidRequest with a single size, so width 320
     * and height 50 give sizes [Size(320, 50)]. It also calls the id and user agent suppliers at
     * that moment.
     */
    override fun requestBuilder(): () -> BidRequest =
        {
            BidRequest(
                pid = gatewayConfiguration.pid, sizes = listOf(Size(width, height)),
                ifa = ifaSupplier(), userAgent = userAgentSupplier(),
                deviceModel = deviceModel,
                deviceMake = deviceMake,
                deviceOSV = deviceOperatingSystemVersion,
                deviceHWK = deviceHardwareVersion
            )
        }
}
