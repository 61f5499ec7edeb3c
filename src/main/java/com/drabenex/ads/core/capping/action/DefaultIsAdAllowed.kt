/*
 * Decides whether an ad space may show now. It checks each capping rule whose targets include the
 * space's name against that rule's stored display metrics and the injected clock.
 */
package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

/**
 * A space is blocked while any rule targeting it has reached its amount inside its current window.
 */
internal class DefaultIsAdAllowed(
    private val cappingRuleRepository: SyncCappingRuleRepository,
    private val adDisplayMetricsRepository: DefaultAdDisplayMetricsRepository,
    private val currentTime: () -> Long
) : IsAdAllowed {

    /**
     * A rule with no stored metrics never blocks, and neither does one whose window has expired.
     * Example: amount 3, count 3, resetPeriod 60, windowStart 1000: at now 30000 the space is
     * blocked, and at now 61000 it is allowed. A space that no rule targets always gets true.
     */
    override fun invoke(adConfig: AdSpaceConfiguration): Boolean =
        cappingRuleRepository.findAll()
            .filter { adConfig.name in it.targets }
            .none { rule ->
                adDisplayMetricsRepository.get(rule)?.let { metrics ->
                    metrics.isInWindow(rule, currentTime()) && metrics.count >= rule.amount
                } ?: false
            }
}
