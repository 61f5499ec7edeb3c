/*
 * Wraps each requested ad space in a DynamicAdSpace, which receives the ad-allowed check, the
 * display metrics updater, a configuration lookup and a space-building callback. Unlike the eager
 * provider, both methods always return an AdSpace, even when no configuration or factory currently
 * exists. The lookup runs whenever DynamicAdSpace invokes it, not when the space is created.
 * Factories receive the debug flag once, during construction.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory

internal class DynamicAdProvider(
    private val adSpaceConfigurations: SyncAdSpaceConfigurations,
    private val isAdAllowed: IsAdAllowed,
    private val adDisplayMetricsUpdater: AdDisplayMetricsUpdater,
    private val customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
    private val embeddedAdSpaceFactories: List<IEmbeddedAdSpaceFactory> = emptyList(),
    private val fullscreenAdSpaceFactories: List<FullscreenAdSpaceFactory> = emptyList(),
    private val isDebug: Boolean = false

) : AdProvider {

    /**
     * Must run before any space is built, because the factories create spaces lazily through the
     * callbacks below.
     */
    init {
        embeddedAdSpaceFactories.forEach { it.setDebugMode(isDebug) }
        fullscreenAdSpaceFactories.forEach { it.setDebugMode(isDebug) }
    }

    override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace {
        return createDynamicAdSpace(adSpaceName, AdSpaceType.EMBEDDED) { createEmbedded(it, targetConfig) }
    }

    override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace {
        return createDynamicAdSpace(adSpaceName, AdSpaceType.FULLSCREEN) { createFullscreen(it, targetConfig) }
    }

    /**
     * Captures the name and type in a lambda instead of looking them up now. The lookup may return
     * null, and createSpace may return null when no factory applies. DynamicAdSpace decides how to
     * handle both cases.
     */
    private fun createDynamicAdSpace(
        adSpaceName: String,
        adSpaceType: AdSpaceType,
        createSpace: (AdSpaceConfiguration) -> AdSpace?
    ) = DynamicAdSpace(
        { adSpaceConfigurations.findBy(adSpaceName, adSpaceType) },
        isAdAllowed,
        adDisplayMetricsUpdater
    ) { createSpace(it) }

    /**
     * Picks the first factory, in list order, whose appliesFor accepts the configuration's server.
     * It returns null when none does.
     */
    private fun createEmbedded(
        adSpaceConfiguration: AdSpaceConfiguration,
        targetConfig: EmbeddedAdTargetConfig
    ) = embeddedAdSpaceFactories
        .find { it.appliesFor(adSpaceConfiguration.server) }
        ?.create(targetConfig, adSpaceConfiguration, customSegmentProperties)

    private fun createFullscreen(
        adSpaceConfiguration: AdSpaceConfiguration,
        targetConfig: FullscreenAdTargetConfig
    ) = fullscreenAdSpaceFactories
        .find { it.appliesFor(adSpaceConfiguration.server) }
        ?.create(targetConfig, adSpaceConfiguration, customSegmentProperties)
}
