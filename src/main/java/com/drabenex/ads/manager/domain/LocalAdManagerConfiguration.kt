package com.drabenex.ads.manager.domain

/**
 * Holds the last fetched configuration; get returns null while nothing is stored.
 */
interface LocalAdManagerConfiguration {
    fun get(): AdManagerConfiguration?
    fun put(adManagerConfiguration: AdManagerConfiguration)
}
