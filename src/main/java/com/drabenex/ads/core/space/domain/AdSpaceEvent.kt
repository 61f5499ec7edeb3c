/*
 * Pairs an event type with an adapter configuration and tracking properties, which default to the
 * empty set.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration

data class AdSpaceEvent(
    val type: AdSpaceEventType,
    val adConfig: AdAdapterConfiguration,
    val extraTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties
) {

    fun has(type: AdSpaceEventType): Boolean = this.type == type

    /**
     * Returns false when called with no arguments.
     */
    fun hasAnyTypeOf(vararg types: AdSpaceEventType): Boolean {
        return types.contains(this.type)
    }
}
