/*
 * Observes ad space events and passes each one that a TrackedEvents entry is triggered by to the
 * tracking service. The tracked event is built from the event's ad config plus the custom
 * properties and the event's extra properties, and any other event is only logged.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observer

class Tracker(private val trackingService: TrackingService) : Observer<AdSpaceEvent> {

    var customTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties

    override fun notify(event: AdSpaceEvent) {
        // Only the first matching entry is used, so the declaration order of TrackedEvents
        // decides.
        TrackedEvents.values()
                .firstOrNull { it.isTriggeredBy(event) }
                ?.let {
                    trackingService.track(it.createWith(
                            event.adConfig,
                            customTrackingProperties + event.extraTrackingProperties))
                }
                ?: run { log("No tracking for $event") }
    }

    private fun log(message: String) {
        AdsLogger.debug("tracker", message)
    }

}
