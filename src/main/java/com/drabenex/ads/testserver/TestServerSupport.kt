/*
 * Supplies the test ad server's support. It builds one embedded and one fullscreen ad space
 * factory, each from a test adapter factory sharing the given tracking service. Each adapter
 * factory is passed through the caller's configuration and then paired with
 * AdServer.test::isEquals.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory

class TestServerSupport(
    private val trackingService: TrackingService,
    configurator : DefaultTestServerConfigurator.() -> Unit = {}
) : ServerSupport {
    // The configurator block runs once, at construction, on a fresh DefaultTestServerConfigurator;
    // the default empty block leaves it unchanged.
    private val configuration = DefaultTestServerConfigurator().apply(configurator)

    override val adServer = AdServer.test
    override fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory> =
        listOf(TestEmbeddedAdAdapterFactory(trackingService))
            .map { configuration.applyEmbeddedConfiguration(it) }
            .map { EmbeddedAdSpaceFactory(it, AdServer.test::isEquals) }

    // Unlike TestFullscreenAdSpaceFactory, no background mask is applied here, and each call
    // creates new factories.
    override fun createFullscreenAdSpaceFactories() =
        listOf(TestFullscreenAdAdapterFactory(trackingService))
            .map { configuration.applyFullscreenConfiguration(it) }
            .map { FullscreenAdSpaceFactory(it, AdServer.test::isEquals) }
}
