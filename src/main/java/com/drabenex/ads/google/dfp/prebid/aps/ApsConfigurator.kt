/*
 * Pairs each APS ad format with the name of the extra param that holds its slot id, then reads or
 * tests that param on an ad adapter configuration.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration

class ApsConfigurator(
    private val slotIdParam: String
) {

    companion object {
        fun forBanner(): ApsConfigurator =
            ApsConfigurator("aps_banner_sid")

        fun forInterstitialVideo(): ApsConfigurator =
            ApsConfigurator("aps_itt_video_sid")

        fun forInterstitial(): ApsConfigurator =
            ApsConfigurator("aps_itt_sid")

        fun forVideo(): ApsConfigurator =
            ApsConfigurator("aps_video_sid")
    }

    /**
     * Returns the value via getRequiredExtraParam.
     */
    fun getSlotIdFor(adAdapterConfiguration: AdAdapterConfiguration) =
        adAdapterConfiguration.getRequiredExtraParam(slotIdParam)

    /**
     * True when the param is present, via containsExtraParam. Its value is not inspected.
     */
    fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) =
        adAdapterConfiguration.containsExtraParam(slotIdParam)

}
