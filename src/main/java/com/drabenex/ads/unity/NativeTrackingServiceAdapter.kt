/*
 * Adapts core tracking events to the Unity tracking service by flattening their properties into
 * key and value arrays that share index order, and renaming one event.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService

class NativeTrackingServiceAdapter (private val unityTrackingService: UnityTrackingService) : TrackingService {

    override fun track(event: TrackedEvent) {
        var keys = emptyArray<String?>()
        var values = emptyArray<String?>()
        event.properties.forEach { (key, value) ->
            keys += key
            values += value.toString()
        }
        // The core name "eter_ad_failed" is sent as "eter_ad_failed_load". Every other name passes
        // through unchanged.
        if (event.name == "eter_ad_failed")
            unityTrackingService.track("eter_ad_failed_load", keys, values)
        else
            unityTrackingService.track(event.name, keys, values)
    }
}
