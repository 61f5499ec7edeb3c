/*
 * Builds the custom tracking properties for an ad space event, adding a normalized "ad_network"
 * entry only when the event is not REQUESTED and a network is known.
 */
package com.drabenex.ads.google.utils

import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties

fun googleCustomTrackingProperties(adSpaceEventType: AdSpaceEventType, network: String?) =
    adNetworkProperties(adSpaceEventType, network).let(CustomTrackingProperties.Companion::from)

private fun adNetworkProperties(type: AdSpaceEventType, s: String?): Map<String, String> {
    // A REQUESTED event or a null network gives an empty map, so no "ad_network" key is sent.
    return if (type != AdSpaceEventType.REQUESTED && s != null)
        mapOf("ad_network" to AdNetworkMapper.map(s))
    else emptyMap()
}
