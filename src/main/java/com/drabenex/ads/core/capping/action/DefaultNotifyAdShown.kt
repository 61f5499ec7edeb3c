/*
 * Records one show against every capping rule the space triggers. It keeps each rule's stored
 * count and window start current for the allowance check to read.
 */
package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.capping.domain.AdDisplayMetrics
import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

/**
 * Counts a show for every rule triggered by the space; an expired window starts again now.
 */
internal class DefaultNotifyAdShown(
    private val cappingRuleRepository: SyncCappingRuleRepository,
    private val adDisplayMetricsRepository: DefaultAdDisplayMetricsRepository,
    private val currentTime: () -> Long
) {

    operator fun invoke(adConfig: AdSpaceConfiguration) {
        // The time is read once, so all rules updated by this show get the same window start.
        val now = currentTime()
        cappingRuleRepository.findAll()
            .filter { adConfig.name in it.triggers }
            .forEach { rule ->
                val metrics = adDisplayMetricsRepository.get(rule)
                // A missing entry, or one whose window has run out, starts a fresh window at now
                // with count 1. Otherwise the count grows and windowStart stays. Example: with
                // resetPeriod 60 and windowStart 0, now 59999 adds one and now 60000 stores (1,
                // 60000).
                val updated = if (metrics == null || !metrics.isInWindow(rule, now)) {
                    AdDisplayMetrics(1, now)
                } else {
                    metrics.copy(count = metrics.count + 1)
                }
                adDisplayMetricsRepository.put(rule, updated)
            }
    }
}
