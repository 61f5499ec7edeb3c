/*
 * Connects space creation to an embedded adapter factory. Each created space wraps the adapter
 * that factory returns, together with the space name and the target config.
 */
package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdSpace
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

/**
 * Builds embedded ad spaces; which ad servers it serves is decided by the injected predicate.
 */
class EmbeddedAdSpaceFactory(
    private val adAdapterFactory: EmbeddedAdAdapterFactory,
    private val applies: (String) -> Boolean
) : IEmbeddedAdSpaceFactory {

    override fun appliesFor(adServer: String): Boolean = applies(adServer)

    /**
     * If the adapter factory is the cached decorator, two spaces for an equal configuration share
     * one adapter.
     */
    override fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace =
        EmbeddedAdSpace(adAdapterFactory.create(targetConfig, adConfig, customSegmentProperties), adConfig.name, targetConfig)

    /**
     * Debug mode is written straight to the adapter factory, so it passes through any decorators
     * to the factory they wrap.
     */
    override fun setDebugMode(isDebug: Boolean) {
        adAdapterFactory.isDebug = isDebug
    }
}
