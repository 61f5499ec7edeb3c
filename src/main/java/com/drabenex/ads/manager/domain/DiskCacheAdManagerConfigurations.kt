/*
 * Wraps another AdManagerConfigurations so that each fetched configuration is saved through
 * localAdManagerConfiguration.put before it is returned; a failed fetch saves nothing.
 */
package com.drabenex.ads.manager.domain

class DiskCacheAdManagerConfigurations(
    private val adManagerConfigurations: AdManagerConfigurations,
    private val localAdManagerConfiguration: LocalAdManagerConfiguration,
) : AdManagerConfigurations {

    override suspend fun get(): AdManagerConfiguration =
        adManagerConfigurations
            .get()
            .apply { localAdManagerConfiguration.put(this) }
}
