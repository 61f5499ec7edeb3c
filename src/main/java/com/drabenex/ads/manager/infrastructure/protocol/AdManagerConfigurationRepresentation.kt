/*
 * Gson maps a JSON object with ttl, spaces and capping_rules keys onto these fields.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import com.google.gson.annotations.SerializedName

data class AdManagerConfigurationRepresentation(
    @SerializedName("ttl") var ttl: Long,
    @SerializedName("spaces") var adSpaceConfigurations: List<AdSpaceConfigurationRepresentation>,
    @SerializedName("capping_rules") var cappingRules: List<CappingRuleRepresentation>?
)
