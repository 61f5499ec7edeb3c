package com.drabenex.ads.manager.domain

/**
 * An async source of the whole ad-manager configuration.
 */
interface AdManagerConfigurations {
    suspend fun get(): AdManagerConfiguration
}
