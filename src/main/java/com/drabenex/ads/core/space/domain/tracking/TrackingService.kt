/*
 * A sink for tracked events, with a no-op implementation that drops them.
 */
package com.drabenex.ads.core.space.domain.tracking

interface TrackingService {
    fun track(event: TrackedEvent)
}

class EmptyTrackingService : TrackingService {
    override fun track(event: TrackedEvent) {
    }
}
