/*
 * Resolves a named ad space by looking up its configuration of the requested type and passing it
 * to the first factory whose appliesFor accepts the configuration's server. Every factory receives
 * the debug flag once, at construction. Either method returns null when no configuration is found
 * or no factory matches.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory

internal class AdProviderDefault(
    private val adSpaceConfigurations: SyncAdSpaceConfigurations,
    private val clientConfig: ClientConfig,
    private val embeddedAdSpaceFactories: List<EmbeddedAdSpaceFactory>,
    private val customSegmentProperties: CustomSegmentProperties,
    private val isDebug: Boolean = false,
    private val fullscreenAdSpaceFactories: List<FullscreenAdSpaceFactory> = listOf()
) : AdProvider {

    /**
     * Runs before any embedded or fullscreen call, so every factory already knows the debug
     * setting when it creates a space.
     */
    init {
        embeddedAdSpaceFactories.forEach { it.setDebugMode(isDebug) }
        fullscreenAdSpaceFactories.forEach { it.setDebugMode(isDebug) }
    }

    override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace? {
        val configuration =
            adSpaceConfigurations.findBy(adSpaceName, AdSpaceType.EMBEDDED) ?: return null

        // List order matters: if several factories apply to the same server, only the first one
        // creates the space.
        return embeddedAdSpaceFactories
            .find { it.appliesFor(configuration.server) }
            ?.create(targetConfig, configuration, customSegmentProperties)
    }

    override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace? {
        val configuration =
            adSpaceConfigurations.findBy(adSpaceName, AdSpaceType.FULLSCREEN) ?: return null

        // Same flow as embedded, but the lookup is asked for the FULLSCREEN type and only
        // fullscreen factories are searched.
        return fullscreenAdSpaceFactories
            .find { it.appliesFor(configuration.server) }
            ?.create(targetConfig, configuration, customSegmentProperties)
    }
}
