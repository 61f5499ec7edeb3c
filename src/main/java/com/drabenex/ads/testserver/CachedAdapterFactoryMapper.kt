/*
 * Turns any adapter factory into a cached one by wrapping it in three fixed steps: buffering, then
 * a background mask, then caching.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.adapter.CachedAdAdapterFactory
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.buffered
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask

/**
 * As a function object, it can be passed wherever an (AdAdapterFactory) -> CachedAdAdapterFactory
 * is expected.
 */
internal object CachedAdapterFactoryMapper : (AdAdapterFactory) -> CachedAdAdapterFactory {
    override fun invoke(factory: AdAdapterFactory): CachedAdAdapterFactory =
        factory
            .buffered(2, setOf(AdType.INTERSTITIAL, AdType.BANNER))
            .adsWithBackgroundMask()
            .cached(ExpirationPolicies.never())
}
