/*
 * Writes each tracked event to the debug log with its properties, leaving out network_ready and
 * listing keys ending in "_id" after the rest.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.ads.core.utils.AdsLogger

class LoggerTrackingService : TrackingService {

    companion object {
        private val PROPERTIES_EXCLUDED_FROM_LOG = setOf("network_ready")
    }

    override fun track(event: TrackedEvent) {
        AdsLogger.debug("LoggerTrackingService") { "Tracking ${event.name} : ${description(event)}" }
    }

    // Sorted properties, with the "_id" ones listed last
    private fun description(event: TrackedEvent): Map<String, Any> {
        val properties = event.properties.filter { !PROPERTIES_EXCLUDED_FROM_LOG.contains(it.key) }.toSortedMap()
        // Map plus keeps insertion order, so each half stays alphabetical.
        return properties.filterNot { it.key.endsWith("_id") } +
                properties.filterKeys { it.endsWith("_id") }
    }
}
