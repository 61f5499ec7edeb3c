/*
 * Wraps an asynchronous configuration source so that lookups return at once from the last fetched
 * list while a coroutine refetches in the background. Construction and every findBy start a
 * refresh unless one is already running. A lookup therefore sees the previous result, and early
 * lookups may see the initial empty list.
 */
package com.drabenex.ads.core.config.domain

import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.core.utils.AdsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext

/**
 * Adapts a normal and async [AdSpaceConfigurations] to a synchronous way.
 * The implementation queries the data in background when needed and give immediater results
 * using the last cached results.
 */
class SyncAdSpaceConfigurationsAdapter(
    private val adSpaceConfigurations: AdSpaceConfigurations,
    override val coroutineContext: CoroutineContext = GlobalScope.coroutineContext
) : CoroutineScope, SyncAdSpaceConfigurations {

    /**
     * Prevents overlapping fetches; it is cleared in finally so that a failed fetch does not block
     * later refreshes.
     */
    private var refreshing: Boolean = false
    private var cache: List<AdSpaceConfiguration> = emptyList()

    init {
        refreshAdSpaceConfigurations()
    }

    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration? {
        refreshAdSpaceConfigurations()
        // Matches both name and space type; configurations with an unknown type map to null and
        // never match.
        return cache.firstOrNull { it.name == adSpaceName && getAdSpaceType(it) == adSpaceType }
    }

    private fun getAdSpaceType(adSpaceConfiguration: AdSpaceConfiguration): AdSpaceType? = runCatching {
        AdType.create(adSpaceConfiguration.type).spaceType
    }.onFailure {
        AdsLogger.error("AdManager", "Invalid ad type: ${adSpaceConfiguration.type}")
    }.getOrNull()

    private fun refreshAdSpaceConfigurations() {
        if (refreshing) return
        refreshing = true

        // If the fetch throws, the old cache is kept and the error is only logged.
        async {
            try {
                cache = adSpaceConfigurations.findAll()
            } catch (throwable: Throwable) {
                AdsLogger.error("capping", "Error refreshing ad space configurations", throwable)
            } finally {
                refreshing = false
            }
        }
    }
}
