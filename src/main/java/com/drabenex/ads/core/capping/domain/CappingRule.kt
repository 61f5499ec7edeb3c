package com.drabenex.ads.core.capping.domain

/**
 * Shows of the trigger spaces are counted; once amount of them fall within resetPeriod (seconds),
 * the target spaces are blocked until the period ends.
 */
data class CappingRule(
    val triggers: Set<String>,
    val targets: Set<String>,
    val amount: Int,
    val resetPeriod: Int
)

interface CappingRuleRepository {
    suspend fun findAll(): List<CappingRule>
}

interface SyncCappingRuleRepository {
    fun findAll(): List<CappingRule>
}
