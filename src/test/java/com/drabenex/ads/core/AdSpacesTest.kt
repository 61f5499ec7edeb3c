/*
 * Runs ad spaces end to end through a test module backed by TestServerSupport. Space events are
 * recorded with recorded(), and tracking events with RecordingTrackingService. The tests cover the
 * lifecycle of a fullscreen interstitial, a show with nothing loaded, autoLoad reloading after a
 * show, and a banner moving from one container view to another.
 */
package com.drabenex.ads.core

import android.app.Activity
import android.widget.FrameLayout
import com.drabenex.ads.core.space.domain.AdSpaceEventType.*
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.testserver.TestServerSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdSpacesTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val tracking = RecordingTrackingService()
    private val module = testModule(activity, servers = listOf(TestServerSupport(tracking)))

    @Test
    fun `a test server interstitial is loaded, shown and closed`() {
        val space = module.adProvider.fullscreen(FullscreenAdTargetConfig(activity), "inter")!!
        // The recorder is attached before preload so that REQUESTED and LOADED are captured.
        val events = space.recorded()

        space.preload()
        space.show()
        // Closing the test ad's screen is what produces CLOSED and then COMPLETED.
        closeTestAd(activity)

        assertEquals(listOf(REQUESTED, LOADED, INTENTION_SHOW, SHOW, IMPRESSION, CLOSED, COMPLETED), events.types)
    }

    @Test
    fun `showing with nothing loaded fails with its reason`() {
        val space = module.adProvider.fullscreen(FullscreenAdTargetConfig(activity), "inter")!!
        val events = space.recorded()

        space.show()

        assertEquals(listOf(FAILED_SHOW), events.types)
        // Besides the space event, the tracking service gets a failed-show event whose reason is
        // "not_requested".
        assertEquals("not_requested", tracking.events.single { it.name == "eter_ad_failed_show" }.properties["reason"])
        // No ad screen may be started when the show fails.
        assertNull(org.robolectric.Shadows.shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun `autoLoad loads again after a show`() {
        val space = module.adProvider.fullscreen(FullscreenAdTargetConfig(activity, autoLoad = true), "inter")!!
        space.preload()
        // Attached after preload, so the recorded events start at the show.
        val events = space.recorded()

        space.show()
        closeTestAd(activity)

        // The event right after COMPLETED must be a new REQUESTED, which is the reload caused by
        // autoLoad.
        assertEquals(REQUESTED, events.types[events.types.indexOf(COMPLETED) + 1])
        assertEquals(AdStatus.AVAILABLE, space.status())
    }

    @Test
    fun `a banner lands in its group and moves to another one`() {
        val first = FrameLayout(activity)
        val second = FrameLayout(activity)
        // Both containers sit in the activity's content view, so a banner can be attached to
        // either one.
        activity.setContentView(FrameLayout(activity).apply {
            addView(first)
            addView(second)
        })
        val space = module.adProvider.embedded(EmbeddedAdTargetConfig(activity, first), "banner")!!
        val events = space.recorded()

        space.show()
        // Drains pending main-thread work, so the banner view gets added before the checks.
        idle()

        // For a banner, INTENTION_SHOW is recorded after the impression, not before the show as
        // with the interstitial.
        assertEquals(listOf(REQUESTED, LOADED, SHOW, IMPRESSION, INTENTION_SHOW), events.types)
        assertEquals(1, first.childCount)

        val view = first.getChildAt(0)
        // A second space for the same "banner" id, aimed at the other container, takes over the
        // existing view rather than making a new one.
        val moved = module.adProvider.embedded(EmbeddedAdTargetConfig(activity, second), "banner")!!
        val movedEvents = moved.recorded()
        moved.show()
        idle()

        assertEquals(0, first.childCount)
        assertSame(view, second.getChildAt(0))
        // Only the first three events are checked, because more may follow after the relocation.
        assertEquals(listOf(INTENTION_SHOW, RELOCATED, SHOW), movedEvents.types.take(3))
    }
}
