/*
 * Turns the prebid results for one space into tracking data, and measures how long prebidding
 * took.
 */
package com.drabenex.ads.core.space.domain.adapter.prebid

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties

class PrebidStatsFactory<T>(private val adConfig: AdSpaceConfiguration) {

    /**
     * Each result may add zero or more CPM pairs; when a key repeats, the later result wins.
     */
    fun buildCpmProperties(results: List<PrebidResult<T>>): Map<String, Any>? =
        results.flatMap { it.cpmEntry() }.toMap()

    /**
     * total_prebid_time is added last, so it replaces any property of the same name from a result.
     */
    fun buildPrebidEvent(results: List<PrebidResult<T>>, prebidTime: Long): AdSpaceEvent =
        AdSpaceEvent(
            AdSpaceEventType.PREBID,
            adConfig,
            CustomTrackingProperties.from(
                results.flatMap { it.toEventProperties() }.toMap() + ("total_prebid_time" to prebidTime)
            )
        )
}

/**
 * Measures from its creation up to stop(), or up to now while it runs.
 */
class StopWatch {
    private val start = System.currentTimeMillis()
    private var end: Long? = null

    fun stop() {
        // Only the first stop counts; later calls keep the original end time.
        if (end == null) end = System.currentTimeMillis()
    }

    fun getElapsedMillis(): Long = (end ?: System.currentTimeMillis()) - start
}
