package com.drabenex.ads.core.capping.domain

import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsJsonCodec

/**
 * The shows counted for one rule in the window that started at windowStart (ms).
 */
internal data class AdDisplayMetrics(val count: Int, val windowStart: Long) {

    /**
     * Whether now still falls inside the rule's reset period, counted from windowStart.
     */
    fun isInWindow(rule: CappingRule, now: Long): Boolean = now - windowStart < rule.resetPeriod * 1000L
}

/**
 * One metrics entry per rule, read from and written to the store on every call.
 */
internal class DefaultAdDisplayMetricsRepository(
    private val store: SimpleStore,
    private val codec: AdDisplayMetricsJsonCodec
) {

    fun get(rule: CappingRule): AdDisplayMetrics? = store.get(keyOf(rule))?.let { codec.decode(it) }

    fun put(rule: CappingRule, metrics: AdDisplayMetrics) {
        store.set(keyOf(rule), codec.encode(metrics))
    }

    private fun keyOf(rule: CappingRule): String =
        "capping_${rule.triggers.sorted()}_${rule.targets.sorted()}_${rule.amount}_${rule.resetPeriod}"
}
