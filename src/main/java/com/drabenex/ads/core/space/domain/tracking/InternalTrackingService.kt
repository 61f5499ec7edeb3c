/*
 * Every tracked event gets the ad network readiness and a session id added, then goes to two
 * tracking services. The external service receives that enriched event as it is. The internal
 * service receives it only when the event name matches a TrackedEvents entry whose triggering
 * event type resolves to a short name. It is then sent under a name like "<ad_type>_<short name>",
 * with its keys renamed. The secondary constructor passes one service as both targets, so that
 * service sees each event once enriched and, when supported, once more renamed.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.ads.core.space.AdNetworkState
import com.drabenex.ads.core.space.AdNetworkStatus
import com.drabenex.ads.core.space.AdNetworkStatusService
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.utils.AdsLogger

class InternalTrackingService(
    private val internalTrackingService: TrackingService,
    private val externalTrackingService: TrackingService,
    private val adNetworkStatusService: AdNetworkStatusService,
    private val sessionIdSupplier: SessionIdSupplier = DefaultSessionIdSupplier(),
) : TrackingService {

    @Suppress("unused")
    constructor(
        trackingService: TrackingService,
        adNetworkStatusService: AdNetworkStatusService,
        sessionIdSupplier: SessionIdSupplier = DefaultSessionIdSupplier()
    ) : this(
        trackingService,
        trackingService,
        adNetworkStatusService,
        sessionIdSupplier
    )

    /**
     * Internal tracking runs first, so an exception thrown by the internal service keeps the
     * external service from receiving the event.
     */
    override fun track(event: TrackedEvent) {
        val extendedEvent = withExtraProperties(event)
        internalTrack(extendedEvent)
        externalTrack(extendedEvent)
    }

    private fun withExtraProperties(event: TrackedEvent): TrackedEvent {
        // A new mutable map leaves the caller's event untouched; the added keys overwrite any
        // same-named keys the caller supplied.
        val properties = event.properties.toMutableMap()

        addNetworkStatus(properties)
        addSessionId(properties)

        // copy keeps the original event name, so only the properties change.
        return event.copy(properties = properties)
    }

    private fun addNetworkStatus(properties: MutableMap<String, Any>) {
        val networkStatuses = adNetworkStatusService.getNetworkStatuses()

        // Networks in any other state appear in neither set, and an empty status list yields two
        // empty sets.
        properties["network_ready"] = networkStatuses.toNetworkNames(AdNetworkState.READY)
        properties["network_not_ready"] = networkStatuses.toNetworkNames(AdNetworkState.NOT_READY)
    }


    private fun List<AdNetworkStatus>.toNetworkNames(
        filteredState: AdNetworkState
    ): Set<String> =
        asSequence()
            .filter { it.state == filteredState }
            .map { it.name }
            .toSet()

    private fun addSessionId(properties: MutableMap<String, Any>) {
        // The supplier is invoked once per tracked event, so the id stays the same only if the
        // supplier returns the same value.
        properties[SESSION_ID] = sessionIdSupplier.invoke()
    }

    private fun externalTrack(extendedEvent: TrackedEvent) {
        externalTrackingService.track(extendedEvent)
    }

    private fun internalTrack(extendedEvent: TrackedEvent) {
        val eventName = getSupportedEventName(extendedEvent)
        if (eventName != null) {
            val newEvent =
                TrackedEvent(eventName, createInternalEventProperties(extendedEvent))
            AdsLogger.debug("InternalTrackingService") { "${newEvent.name} - ${newEvent.properties}" }
            internalTrackingService.track(newEvent)
        }
    }

    private fun getSupportedEventName(extendedEvent: TrackedEvent): String? {
        // A missing ad_type leaves adType null and produces names such as "null_load". With
        // ad_type "banner" and a LOADED trigger, the name is "banner_load".
        val adType = extendedEvent.properties["ad_type"] as String?
        val result = type(extendedEvent)

        return result?.let { "${adType}_$result" }
    }

    // Renames the SDK's own keys and prefixes everything else as an app property.
    private fun createInternalEventProperties(extendedEvent: TrackedEvent): Map<String, Any> =
        extendedEvent
            .properties
            .minus("reason")
            .map {
                // The app check comes first, but every ad_* key is in the fixed set, so those keys
                // always reach their rename branches. For example, "level" becomes "app_level",
                // "ad_space" becomes "space" and "sdk_version" is kept. An app key named "space"
                // becomes "app_space", so it cannot clash with a renamed SDK key. "reason" was
                // removed earlier because it is already folded into the event name.
                val key = when {
                    isApplicationProperty(it.key) -> APP_PROPERTY_PREFIX + it.key
                    it.key == "ad_space" -> SPACE
                    it.key == "ad_unit_id" -> ADUNIT_ID
                    it.key == "ad_mediator" -> MEDIATOR
                    it.key == "ad_network" -> NETWORK
                    it.key == "ad_type" -> TYPE
                    else -> it.key
                }

                key to it.value
            }.toMap()


    private fun type(extendedEvent: TrackedEvent): String? =
        try {
            // first throws when no entry has this event's name; the catch turns that into null, so
            // unknown events skip internal tracking.
            TrackedEvents.values()
                .first { it.eventName == extendedEvent.name }
                .triggeredBy
                .let { parse(it, extendedEvent.properties) }
        } catch (exception: Exception) {
            AdsLogger.debug("parse exception") { exception.localizedMessage }
            null
        }

    private fun parse(
        eventType: AdSpaceEventType,
        properties: Map<String, Any>
    ): String? =
        when (eventType) {
            // Failed shows take their suffix from the reason. "not_ready" gives "not_ready", while
            // "mediator", a missing reason or an unlisted reason all give "fail_to_show".
            AdSpaceEventType.FAILED_SHOW -> properties.failShowEvent()
            else -> EVENT_TYPE_MAP[eventType]
        }

    private fun Map<String, Any>.failShowEvent() =
        FAIL_TO_SHOW_REASONS[this["reason"]] ?: FAIL_TO_SHOW

    // A property belongs to the app when it is neither a fixed SDK key nor ends with an SDK suffix.
    private fun isApplicationProperty(key: String) =
        AdsProperties.FIXED.none { it == key } &&
            AdsProperties.WITH_SUFFIX.none { key.endsWith(it, true) }

    companion object {
        const val ADUNIT_ID = "adunit_id"
        const val APP_PROPERTY_PREFIX = "app_"
        const val FAIL_TO_SHOW = "fail_to_show"
        const val MEDIATOR = "mediator"
        const val NETWORK = "network"
        const val SESSION_ID = "session_id"
        const val SPACE = "space"
        const val TYPE = "type"

        val FAIL_TO_SHOW_REASONS: Map<String, String> =
            mapOf(
                "not_available" to "not_available",
                "not_ready" to "not_ready",
                "mediator" to FAIL_TO_SHOW,
                "not_requested" to "not_requested"
            )

        /**
         * Event types not listed here, apart from FAILED_SHOW, resolve to null and are not tracked
         * internally.
         */
        val EVENT_TYPE_MAP = mapOf(
            AdSpaceEventType.REQUESTED to "request",
            AdSpaceEventType.LOADED to "load",
            AdSpaceEventType.FAILED_LOAD to "fail_to_load",
            AdSpaceEventType.INTENTION_SHOW to "intention_show",
            AdSpaceEventType.CLICK to "click",
            AdSpaceEventType.COMPLETED to "close",
            AdSpaceEventType.IMPRESSION to "impression",
            AdSpaceEventType.CANCELED to "cancel",
            AdSpaceEventType.STATUS_READY to "status_ready",
            AdSpaceEventType.STATUS_NOT_READY to "status_not_ready",
            AdSpaceEventType.PREBID to "prebid"
        )
    }

    private object AdsProperties {
        val FIXED = setOf(
            "ad_mediator",
            "ad_network",
            "ad_space",
            "ad_type",
            "ad_unit_id",
            "adapter_id",
            "lifecycle_id",
            "lifecycle_counter",
            "sdk_version",
            "reason",
            "buffer",
            "impression_number",
            "error",
            "network_not_ready",
            "network_ready",
            "placement",
            "total_prebid_time",
            SESSION_ID
        )
        /**
         * Suffixes match case-insensitively, so "x_PREBID_CPM" also stays unprefixed.
         */
        val WITH_SUFFIX = listOf("_prebid_time", "_prebid_timeout", "_prebid_cpm")
    }
}
