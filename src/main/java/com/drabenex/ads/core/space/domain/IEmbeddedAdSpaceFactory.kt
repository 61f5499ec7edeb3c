package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

/**
 * Builds embedded ad spaces for the ad servers it accepts through appliesFor, and carries a
 * debug-mode switch.
 */
interface IEmbeddedAdSpaceFactory {
    fun appliesFor(adServer: String): Boolean
    fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace

    fun setDebugMode(isDebug: Boolean)
}
