/*
 * Supplies the video bid request from the gateway configuration's publisher id plus device and
 * user data that this class does not declare.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context

import com.drabenex.ads.google.dfp.prebid.richaudience.http.BidRequest

class VideoRequestBuilder(
    context: Context,
    gatewayConfiguration: GatewayConfiguration
) : BidRequestBuilder(context, gatewayConfiguration) {

    /**
     * Returns a lambda, so the advertising id and user agent are read again on each invocation
     * rather than once at construction.
     */
    override fun requestBuilder(): () -> BidRequest = {
        BidRequest(
            pid = gatewayConfiguration.pid,
            ifa = ifaSupplier.invoke(),
            userAgent = userAgentSupplier.invoke(),
            deviceModel = deviceModel,
            deviceMake = deviceMake,
            deviceOSV = deviceOperatingSystemVersion,
            deviceHWK = deviceHardwareVersion
        )
    }

}
