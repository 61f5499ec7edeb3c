/*
 * Decorators that wrap an adapter factory to reuse or buffer adapters. Each one reads and writes
 * its isDebug straight through to the wrapped factory. CachedAdAdapterFactory and the embedded
 * cached() keep per-configuration maps, and buffered() builds several adapters per call for the
 * chosen ad types. The order of stacking therefore decides whether a buffer is cached or each
 * cached entry is buffered.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

/**
 * Keeps one adapter per space configuration and hands it out again until it expires.
 */
class CachedAdAdapterFactory(
    private val factory: AdAdapterFactory,
    private val expirationPolicy: ExpirationPolicy
) : AdAdapterFactory {

    /**
     * Keyed by data-class equality, so a configuration that differs in any field, extras included,
     * gets its own adapter.
     */
    private val adapters = mutableMapOf<AdSpaceConfiguration, CachedAdAdapter>()

    override var isDebug: Boolean
        get() = factory.isDebug
        set(value) {
            factory.isDebug = value
        }

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter {
        // A live cached adapter returns early. An expired one falls through and is removed and
        // disposed before a new adapter is built and stored. On a cache hit, the call's
        // targetConfig and customSegmentProperties are ignored.
        adapters[adConfig]?.takeIf { !it.isExpired() }?.let { return it }
        adapters.remove(adConfig)?.dispose()
        return CachedAdAdapter(factory.create(targetConfig, adConfig, customSegmentProperties), expirationPolicy)
            .also { adapters[adConfig] = it }
    }
}

/**
 * Spaces of the given types get a chain of bufferSize adapters that preloads the next one.
 */
fun AdAdapterFactory.buffered(bufferSize: Int, adTypes: Set<AdType>): AdAdapterFactory = object : AdAdapterFactory {
    override var isDebug: Boolean
        get() = this@buffered.isDebug
        set(value) {
            this@buffered.isDebug = value
        }

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter =
        if (AdType.create(adConfig.type) in adTypes) {
            // Example: bufferSize 3 calls the wrapped factory three times for one space;
            // bufferSize 0 passes an empty list.
            BufferedAdapter(adConfig, List(bufferSize) { this@buffered.create(targetConfig, adConfig, customSegmentProperties) })
        } else {
            this@buffered.create(targetConfig, adConfig, customSegmentProperties)
        }
}

fun AdAdapterFactory.cached(expirationPolicy: ExpirationPolicy): CachedAdAdapterFactory =
    CachedAdAdapterFactory(this, expirationPolicy)

/**
 * Reuses one embedded adapter per space configuration, so its view moves between target groups.
 */
fun EmbeddedAdAdapterFactory.cached(): EmbeddedAdAdapterFactory = object : EmbeddedAdAdapterFactory {
    // Entries are never removed, so the first adapter made for a configuration is returned for
    // every later call, whatever its target config.
    private val adapters = mutableMapOf<AdSpaceConfiguration, IEmbeddedAdapter>()

    override var isDebug: Boolean
        get() = this@cached.isDebug
        set(value) {
            this@cached.isDebug = value
        }

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter = adapters.getOrPut(adConfig) {
        this@cached.create(targetConfig, adConfig, customSegmentProperties)
    }
}
