/*
 * Maps each ad format to the extra parameter key that holds its pid. isEnabledFor checks that the
 * key exists in an adapter configuration, and buildGatewayConfigurationFor reads its value, so
 * both use the same key.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration

class RAConfigurator(private val pidParam: String) {

    companion object {

        fun forBanner(): RAConfigurator =
            RAConfigurator("ra_banner_pid")

        fun forInterstitial(): RAConfigurator =
            RAConfigurator("ra_itt_pid")

        fun forInterstitialVideo(): RAConfigurator =
            RAConfigurator("ra_itt_video_pid")

        fun forVideo(): RAConfigurator =
            RAConfigurator("ra_video_pid")
    }

    fun buildGatewayConfigurationFor(adAdapterConfiguration: AdAdapterConfiguration) =
        GatewayConfiguration(pid = adAdapterConfiguration.getRequiredExtraParam(pidParam))

    fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) =
        adAdapterConfiguration.containsExtraParam(pidParam)
}
