/*
 * Caches the delegate's configuration through CachedValue, starting with DEFAULT_TTL. After each
 * get it takes the returned configuration's own ttl as the cache lifetime, so that ttl governs
 * later expiry checks. invalidateCache passes straight through to the cache's invalidate.
 */
package com.drabenex.ads.manager.domain

class CachedAdManagerConfigurations(
    private val delegate: AdManagerConfigurations,
    currentTimeProvider: () -> Long
) : AdManagerConfigurations {

    private var cache = CachedValue(DEFAULT_TTL, currentTimeProvider) { delegate.get() }

    override suspend fun get(): AdManagerConfiguration =
        cache.get().also { cache.ttl = it.ttl }

    fun invalidateCache() {
        cache.invalidate()
    }

    companion object {
        private const val DEFAULT_TTL = 10L
    }
}
