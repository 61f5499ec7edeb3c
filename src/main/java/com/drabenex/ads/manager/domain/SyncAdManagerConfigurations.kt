/*
 * Answers ad space and capping rule lookups without suspending, from the last fetched
 * AdManagerConfiguration. Every lookup, and construction itself, starts a background fetch and
 * returns the data already held at that moment, so new data shows up only on a later call. Until
 * the first fetch succeeds, lookups fall back to the locally stored configuration, then to an
 * empty one.
 */
package com.drabenex.ads.manager.domain

import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.core.utils.AdsLogger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class SyncAdManagerConfigurations(
    private val adManagerConfigurations: AdManagerConfigurations,
    private val localAdManagerConfiguration: LocalAdManagerConfiguration,
    override val coroutineContext: CoroutineContext = GlobalScope.coroutineContext,
) : CoroutineScope, SyncAdSpaceConfigurations, SyncCappingRuleRepository {

    @Volatile
    private var cache: AdManagerConfiguration? = null
    /**
     * This stays set while a fetch is running, so repeated lookups do not pile up duplicate
     * fetches.
     */
    @Volatile
    private var refreshing = false

    init {
        refresh()
    }

    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration? {
        refresh()

        // An entry must match both the name and the parsed type; entries whose type fails to parse
        // give null, so they never match.
        return getCachedConfiguration()
            .adSpaceConfigurations
            .firstOrNull { adSpaceConfiguration ->
                adSpaceConfiguration.name == adSpaceName &&
                    adSpaceType == adSpaceConfiguration.getAdSpaceType()
            }
    }

    override fun findAll(): List<CappingRule> {
        refresh()

        return getCachedConfiguration().cappingRules
    }

    private fun getCachedConfiguration(): AdManagerConfiguration {
        // The order is: fresh cache, then the locally stored copy, then an empty configuration
        // with ttl 60 so that lookups return no results.
        return (cache ?: localAdManagerConfiguration.get())
            ?: AdManagerConfiguration(
                ttl = 60,
                adSpaceConfigurations = emptyList(),
                cappingRules = emptyList(),
            )
    }

    private fun AdSpaceConfiguration.getAdSpaceType(): AdSpaceType? {
        // An unknown type string is logged and treated as null, so one bad entry does not make the
        // whole lookup fail.
        return runCatching { AdType.create(type).spaceType }
            .onFailure { AdsLogger.error("AdManager", "Invalid ad type: $type") }
            .getOrNull()
    }

    private fun refresh() {
        if (refreshing) return

        refreshing = true

        // The Deferred is never awaited; errors are caught inside, and the finally block clears
        // the flag, so a failed fetch is retried on the next lookup.
        async {
            try {
                cache = adManagerConfigurations.get()
            } catch (exception: Throwable) {
                AdsLogger.error("AdManager", "Error refreshing configurations", exception)
            } finally {
                refreshing = false
            }
        }
    }
}
