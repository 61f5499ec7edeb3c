/*
 * Carries the pid that RAConfigurator reads from an adapter configuration.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

data class GatewayConfiguration(val pid: String)
