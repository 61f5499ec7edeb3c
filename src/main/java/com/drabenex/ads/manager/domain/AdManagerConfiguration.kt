/*
 * Holds the ad manager settings. The cache wrapper adopts ttl as its lifetime, and capping rules
 * default to none.
 */
package com.drabenex.ads.manager.domain

import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

data class AdManagerConfiguration(
    val ttl: Long,
    val adSpaceConfigurations: List<AdSpaceConfiguration>,
    val cappingRules: List<CappingRule> = emptyList()
)
