package com.drabenex.ads.google.dfp.prebid.richaudience

/**
 * Marks Rich Audience as enabled. The pids come from each space's ra_*_pid extra params; host is
 * the bid endpoint, read when the first gateway is built.
 */
object RichAudienceConfiguration {
    var host: String = HttpApiGatewayFactory.richAudienceHost
}
