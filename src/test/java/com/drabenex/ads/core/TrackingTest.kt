/*
 * Checks the tracking pipeline. Tracker turns AdSpaceEvents into named TrackedEvents that carry
 * the space's properties. InternalTrackingService sends each tracked event both to an internal
 * service, renamed to another schema, and to an external service wrapped with a logger. Two
 * RecordingTrackingService instances capture the two outputs. Network statuses and the session id
 * come from fixed objects, so the expected property maps can be compared exactly.
 */
package com.drabenex.ads.core

import com.drabenex.ads.core.space.AdNetworkState
import com.drabenex.ads.core.space.AdNetworkStatus
import com.drabenex.ads.core.space.AdNetworkStatusService
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.tracking.InternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.LoggerTrackingService
import com.drabenex.ads.core.space.domain.tracking.SessionIdSupplier
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingServiceDecorator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    private val internal = RecordingTrackingService()
    private val external = RecordingTrackingService()
    private val service = InternalTrackingService(
        internal,
        TrackingServiceDecorator(external, LoggerTrackingService()),
        object : AdNetworkStatusService {
            // One READY and one NOT_READY network, so network_ready and network_not_ready each end
            // up holding exactly one name.
            override fun getNetworkStatuses() = listOf(
                AdNetworkStatus("AdMob", AdNetworkState.READY, "ok"),
                AdNetworkStatus("Facebook", AdNetworkState.NOT_READY, "timeout")
            )
        },
        object : SessionIdSupplier {
            override fun invoke() = "session-1"
        }
    )

    @Test
    fun `space events become tracked events with the space's properties`() {
        val tracker = Tracker(external)
        // Properties set on the tracker are added to every event it tracks, and event-specific
        // ones such as "error" are added on top.
        tracker.customTrackingProperties = CustomTrackingProperties.from("ad_space" to "inter")

        tracker.notify(AdSpaceEvent(AdSpaceEventType.REQUESTED, testInterstitial))
        tracker.notify(AdSpaceEvent(AdSpaceEventType.FAILED_LOAD, testInterstitial, CustomTrackingProperties.from("error" to 3)))
        // RELOCATED produces no tracked event, so only two names are recorded.
        tracker.notify(AdSpaceEvent(AdSpaceEventType.RELOCATED, testInterstitial))

        assertEquals(listOf("eter_ad_request", "eter_ad_failed"), external.events.map { it.name })
        // The map combines the space configuration (type, unit id, mediator), the tracker's
        // ad_space and the event's own error.
        assertEquals(
            mapOf("ad_type" to "interstitial", "ad_unit_id" to "unit-inter", "ad_mediator" to "test", "ad_space" to "inter", "error" to 3),
            external.events[1].properties
        )
    }

    @Test
    fun `internal events are renamed and carry network status and session id`() {
        // Renaming example: ad_type becomes type, ad_space becomes space and level becomes
        // app_level. x_prebid_cpm has no mapping and passes through unchanged. The name
        // eter_ad_request becomes the type plus "_request".
        service.track(TrackedEvent("eter_ad_request", mapOf("ad_type" to "interstitial", "ad_space" to "inter", "level" to 3, "x_prebid_cpm" to 1)))

        val renamed = internal.events.single()
        assertEquals("interstitial_request", renamed.name)
        assertEquals(
            mapOf(
                "type" to "interstitial", "space" to "inter", "app_level" to 3, "x_prebid_cpm" to 1,
                "network_ready" to setOf("AdMob"), "network_not_ready" to setOf("Facebook"), "session_id" to "session-1"
            ),
            renamed.properties
        )
        // The external copy keeps the original name and properties but also gains session_id.
        assertEquals("eter_ad_request", external.events.single().name)
        assertEquals("session-1", external.events.single().properties["session_id"])
    }

    @Test
    fun `failed shows are named by their reason and unknown events stay external`() {
        // The reason picks the internal name: "not_ready" gives rewarded_not_ready and "mediator"
        // gives rewarded_fail_to_show. The reason key itself is dropped from the internal
        // properties.
        service.track(TrackedEvent("eter_ad_failed_show", mapOf("ad_type" to "rewarded", "reason" to "not_ready")))
        service.track(TrackedEvent("eter_ad_failed_show", mapOf("ad_type" to "rewarded", "reason" to "mediator")))
        service.track(TrackedEvent("custom_event", mapOf("ad_type" to "rewarded")))

        assertEquals(listOf("rewarded_not_ready", "rewarded_fail_to_show"), internal.events.map { it.name })
        assertEquals(null, internal.events[0].properties["reason"])
        // External receives all three events, including custom_event, which produces no internal
        // event.
        assertEquals(3, external.events.size)
    }
}
