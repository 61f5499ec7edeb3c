package com.drabenex.ads.core.config

import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

/**
 * Marker for the per-server configure blocks.
 */
interface ServerSupportConfigurator

/**
 * Keeps the last embedded and fullscreen decoration given to it and applies them to a server's
 * adapter factories.
 */
open class DefaultServerSupportConfigurator : ServerSupportConfigurator {

    private var embeddedConfiguration: EmbeddedAdAdapterFactory.() -> EmbeddedAdAdapterFactory = { this }
    private var fullscreenConfiguration: AdAdapterFactory.() -> AdAdapterFactory = { this }

    fun embedded(configuration: EmbeddedAdAdapterFactory.() -> EmbeddedAdAdapterFactory) {
        embeddedConfiguration = configuration
    }

    fun fullscreen(configuration: AdAdapterFactory.() -> AdAdapterFactory) {
        fullscreenConfiguration = configuration
    }

    fun applyEmbeddedConfiguration(factory: EmbeddedAdAdapterFactory): EmbeddedAdAdapterFactory =
        factory.embeddedConfiguration()

    fun applyFullscreenConfiguration(factory: AdAdapterFactory): AdAdapterFactory =
        factory.fullscreenConfiguration()
}
