/*
 * Maps space events to tracked analytics events. Each entry matches one event type and builds a
 * named event carrying the space's type, unit id and mediator, plus any extra properties.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties

/**
 * The space events that are tracked, with the name each is tracked under.
 */
internal enum class TrackedEvents(name: String, val triggeredBy: AdSpaceEventType) {
    REQUESTED("request", AdSpaceEventType.REQUESTED),
    LOADED("loaded", AdSpaceEventType.LOADED),
    FAILED_LOAD("failed", AdSpaceEventType.FAILED_LOAD),
    INTENTION_SHOW("intention_show", AdSpaceEventType.INTENTION_SHOW),
    FAILED_SHOW("failed_show", AdSpaceEventType.FAILED_SHOW),
    IMPRESSION("impression", AdSpaceEventType.IMPRESSION),
    CLICK("click", AdSpaceEventType.CLICK),
    COMPLETED("completed", AdSpaceEventType.COMPLETED),
    CANCELED("canceled", AdSpaceEventType.CANCELED),
    STATUS_READY("status_ready", AdSpaceEventType.STATUS_READY),
    STATUS_NOT_READY("status_not_ready", AdSpaceEventType.STATUS_NOT_READY),
    PREBID("prebid", AdSpaceEventType.PREBID);

    /**
     * Here the constructor parameter name shadows the enum's own name property, so the lowercase
     * string is used as the suffix. For example, LOADED gives EVENT_NAME_PREFIX + "loaded", not
     * "LOADED".
     */
    val eventName: String = CustomTrackingProperties.EVENT_NAME_PREFIX + name

    /**
     * Matches on exact type equality, so each event type triggers at most one entry.
     */
    fun isTriggeredBy(event: AdSpaceEvent): Boolean = event.type == triggeredBy

    /**
     * The extra properties are added after the three base keys, so one with the same key replaces
     * the space's value.
     */
    fun createWith(adConfig: AdAdapterConfiguration, properties: CustomTrackingProperties): TrackedEvent =
        TrackedEvent(
            eventName,
            mapOf<String, Any>(
                CustomTrackingProperties.AD_TYPE to adConfig.type,
                CustomTrackingProperties.AD_UNIT_ID to adConfig.id,
                CustomTrackingProperties.AD_MEDIATOR to adConfig.server
            ) + properties.get()
        )
}
