/*
 * Fans each tracked event out to the wrapped tracking services in the order they were given.
 */
package com.drabenex.ads.core.space.domain.tracking

class TrackingServiceDecorator(vararg decorated: TrackingService)
    : TrackingService {

    private val trackingServices = decorated.toList()

    override fun track(event: TrackedEvent) = trackingServices.forEach { it.track(event) }

}
