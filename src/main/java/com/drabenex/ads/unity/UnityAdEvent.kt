/*
 * Translates core ad-space event types into the name strings delivered to Unity callbacks, with
 * one fixed name per type.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType

data class UnityAdEvent(val name: String) {
    companion object {
        /**
         * Only the event's type is read, and any other data on it is dropped. The name is the type
         * in PascalCase: FAILED_LOAD becomes "FailedLoad", and STATUS_NOT_READY becomes
         * "StatusNotReady".
         */
        fun fromAdSpaceEvent(adSpaceEvent: AdSpaceEvent): UnityAdEvent {
            // This when has no else branch, so it must stay exhaustive. A new AdSpaceEventType
            // value needs a case here before the code compiles.
            return when (adSpaceEvent.type) {
                AdSpaceEventType.REQUESTED -> UnityAdEvent("Requested")
                AdSpaceEventType.LOADED -> UnityAdEvent("Loaded")
                AdSpaceEventType.PREBID -> UnityAdEvent("Prebid")
                AdSpaceEventType.FAILED_LOAD -> UnityAdEvent("FailedLoad")
                AdSpaceEventType.SHOW -> UnityAdEvent("Show")
                AdSpaceEventType.FAILED_SHOW -> UnityAdEvent("FailedShow")
                AdSpaceEventType.CLOSED -> UnityAdEvent("Closed")
                AdSpaceEventType.CLICK -> UnityAdEvent("Click")
                AdSpaceEventType.CANCELED -> UnityAdEvent("Canceled")
                AdSpaceEventType.COMPLETED -> UnityAdEvent("Completed")
                AdSpaceEventType.IMPRESSION -> UnityAdEvent("Impression")
                AdSpaceEventType.INTENTION_SHOW -> UnityAdEvent("IntentionShow")
                AdSpaceEventType.RELOCATED -> UnityAdEvent("Relocated")
                AdSpaceEventType.STATUS_NOT_READY -> UnityAdEvent("StatusNotReady")
                AdSpaceEventType.STATUS_READY -> UnityAdEvent("StatusReady")
                AdSpaceEventType.BUFFERED -> UnityAdEvent("Buffered")
            }
        }
    }
}
