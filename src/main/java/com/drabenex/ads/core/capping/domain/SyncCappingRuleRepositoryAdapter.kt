/*
 * Gives a synchronous view of a CappingRuleRepository by serving a cached rule list that is
 * refreshed in the background. Construction and each findAll call start an async refresh unless
 * one is already running. findAll then returns the current cache at once, so the first results are
 * empty and later ones show the last finished refresh.
 */
package com.drabenex.ads.core.capping.domain

import com.drabenex.ads.core.utils.AdsLogger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal class SyncCappingRuleRepositoryAdapter(
    private val cappingRuleRepository: CappingRuleRepository,
    override val coroutineContext: CoroutineContext = GlobalScope.coroutineContext
) : SyncCappingRuleRepository, CoroutineScope {

    @Volatile
    private var refreshing = false
    @Volatile
    private var cache: List<CappingRule> = emptyList()

    init {
        refreshCappingRules()
    }

    override fun findAll(): List<CappingRule> {
        refreshCappingRules()
        return cache
    }

    private fun refreshCappingRules() {
        // Skips starting a refresh while one is in flight.
        if (refreshing) return

        refreshing = true
        async {
            try {
                // On failure the previous cache is kept and the error is only logged.
                cache = cappingRuleRepository.findAll()
            } catch (throwable: Throwable) {
                AdsLogger.error("capping", "Error refreshing rules", throwable)
            } finally {
                // The flag is reset in finally, so a failed refresh does not block later ones.
                refreshing = false
            }
        }
    }
}
