/*
 * Wraps another AdManagerConfigurations source. If its get() throws any Exception, the fixed
 * default configuration is returned in place of the error.
 */
package com.drabenex.ads.manager.domain

class AdManagerConfigurationsOnFailure(
    private val delegate: AdManagerConfigurations,
    private val default: AdManagerConfiguration
) :
    AdManagerConfigurations {

    override suspend fun get(): AdManagerConfiguration {
        return try {
            delegate.get()
        } catch (e: Exception) {
            default
        }
    }
}
