/*
 * Implements the local configuration store on SimpleStore. put serialises the configuration with
 * Gson, and get parses it back.
 */
package com.drabenex.ads.manager.infrastructure

import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.LocalAdManagerConfiguration
import com.google.gson.Gson

/**
 * Keeps the configuration as Gson JSON under one key of the store.
 */
internal class SimpleStoreAdManagerConfiguration(
    private val gson: Gson,
    private val simpleStore: SimpleStore
) : LocalAdManagerConfiguration {

    /**
     * A missing key gives null. A stored string that is not valid JSON makes Gson throw instead.
     */
    override fun get(): AdManagerConfiguration? =
        simpleStore.get(KEY)?.let { gson.fromJson(it, AdManagerConfiguration::class.java) }

    /**
     * Each put overwrites the previous value under the same key.
     */
    override fun put(adManagerConfiguration: AdManagerConfiguration) {
        simpleStore.set(KEY, gson.toJson(adManagerConfiguration))
    }

    companion object {
        private const val KEY = "ad_manager_configuration"
    }
}
