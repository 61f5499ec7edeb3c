/*
 * Builds fullscreen ad spaces for the ad servers that the injected predicate accepts. Callers
 * check appliesFor first. Then create asks the adapter factory for an adapter and wraps it,
 * together with the space configuration's name and the target config. The debug flag is stored
 * here and also pushed into the adapter factory.
 */
package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.FullscreenAdSpace
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory

class FullscreenAdSpaceFactory(
    private val adAdapterFactory: AdAdapterFactory,
    private val applies: (String) -> Boolean
) {

    private var isDebug = false

    fun appliesFor(adServer: String): Boolean {
        return applies(adServer)
    }

    fun create(
        targetConfig: FullscreenAdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace {
        val adapter = adAdapterFactory.create(targetConfig, adConfig, customSegmentProperties)
        return FullscreenAdSpace(adapter, adConfig.name, targetConfig)
    }

    fun setDebugMode(isDebug: Boolean) {
        this.isDebug = isDebug
        adAdapterFactory.isDebug = isDebug
    }
}
