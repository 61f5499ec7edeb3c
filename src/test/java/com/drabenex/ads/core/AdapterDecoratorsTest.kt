/*
 * Tests the adapter decorators on top of TestFullscreenAdAdapterFactory. Buffered chains keep
 * several adapters and use them in turn. BufferedAdapter preloads early for buffering networks.
 * Cached factories reuse an adapter until an ExpirationPolicy says it has expired. The background
 * mask covers the ad and can force it closed. Each test drives requestLoad, showOn and
 * closeTestAd, then reads tracking events or an EventRecorder to see which adapter acted and what
 * it reported.
 */
package com.drabenex.ads.core

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CLOSED
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.COMPLETED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.REQUESTED
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.BufferedAdapter
import com.drabenex.ads.core.space.domain.adapter.CachedAdAdapter
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicy
import com.drabenex.ads.core.space.domain.adapter.buffered
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask
import com.drabenex.ads.testserver.TestFullscreenAdAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdapterDecoratorsTest {

    /**
     * The controller is kept so the mask test can pause and resume the activity.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    private val target = FullscreenAdTargetConfig(activity)
    private val tracking = RecordingTrackingService()
    private val factory = TestFullscreenAdAdapterFactory(tracking)
    private val noSegments = CustomSegmentProperties.emptySegmentProperties

    @Test
    fun `a buffered chain preloads the next adapter and shows them in turn`() {
        // A chain of two adapters, applied only to the INTERSTITIAL type.
        val buffered = factory.buffered(2, setOf(AdType.INTERSTITIAL))
        val adapter = buffered.create(target, testInterstitial, noSegments)

        adapter.requestLoad()
        adapter.showOn(target)
        closeTestAd(activity)
        // The ad is available again without another requestLoad, because the chain had already
        // loaded its second adapter.
        assertEquals(AdStatus.AVAILABLE, adapter.requestStatus())
        adapter.showOn(target)
        closeTestAd(activity)

        // Each intention to show carries the id of the adapter that handled it, so two different
        // ids prove the chain moved on to the next adapter.
        val shownBy = tracking.events.filter { it.name == "eter_ad_intention_show" }.map { it.properties["adapter_id"] }
        assertEquals(2, shownBy.size)
        assertNotEquals(shownBy[0], shownBy[1])
        assertTrue(adapter is BufferedAdapter)
        // A VIDEO_REWARD configuration is not in the chain's type set, so create returns an
        // adapter without the chain.
        assertFalse(buffered.create(target, testInterstitial.copy(type = AdType.VIDEO_REWARD.type), noSegments) is BufferedAdapter)
    }

    @Test
    fun `a buffering network's next adapter loads at the show intention and is ready when the ad ends`() {
        val video = CustomTrackingProperties.from("ad_network" to "video")
        // Two adapters that delegate to the factory but report "video" as their ad_network, which
        // matches the buffering set given to BufferedAdapter.
        val adapters = List(2) {
            object : AdAdapter by factory.create(target, testInterstitial, noSegments) {
                override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType) = video
            }
        }
        val adapter = BufferedAdapter(testInterstitial, adapters, setOf("video"))
        val events = EventRecorder().also { adapter.addObserver(it) }

        adapter.requestLoad()
        adapter.showOn(target)
        closeTestAd(activity)
        // After the close, the events recorded by this load request must end in REQUESTED then
        // LOADED.
        adapter.requestLoad()

        assertEquals(listOf(REQUESTED, LOADED), events.types.takeLast(2))
    }

    @Test
    fun `a cached adapter is reused until its policy expires it`() {
        val shownOnce = object : ExpirationPolicy {
            // It expires once eventCounter reaches 1. A new adapter is below that, as the
            // assertSame shows, and after a show and close it is not.
            override fun isExpired(adapter: CachedAdAdapter) = adapter.eventCounter >= 1
        }
        val cached = factory.cached(shownOnce)
        val first = cached.create(target, testInterstitial, noSegments)
        assertSame(first, cached.create(target, testInterstitial, noSegments))

        first.requestLoad()
        first.showOn(target)
        closeTestAd(activity)

        assertNotSame(first, cached.create(target, testInterstitial, noSegments))
    }

    @Test
    fun `the mask shows its close label after the minimum time and a tap forces the ad closed`() {
        // The mask must stay for 2000 ms before a tap can close the ad.
        val adapter = factory.adsWithBackgroundMask(minShowTimeInMillis = 2000).create(target, testInterstitial, noSegments)
        val events = EventRecorder().also { adapter.addObserver(it) }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        adapter.requestLoad()
        adapter.showOn(target)

        // The mask is the last child added to the content view, with its close label as its first
        // child.
        val mask = content.getChildAt(content.childCount - 1) as ViewGroup
        val label = mask.getChildAt(0)
        // A tap before the minimum time has passed is ignored, so no CLOSED event follows.
        mask.performClick()
        assertFalse(CLOSED in events.types)

        // The ad's screen pauses the app's at once; it comes back later without a callback
        controller.pause()
        // The 2000 ms spent paused do not count: after 1000 ms resumed the label is still hidden,
        // and only after 2000 ms resumed does it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        controller.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(View.INVISIBLE, label.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(View.VISIBLE, label.visibility)
        // Now that the label is visible, this tap forces the ad closed.
        mask.performClick()

        assertEquals(listOf(CLOSED, COMPLETED), events.types.takeLast(2))
        // A forced close marks the last event, COMPLETED, with an "error" value of 1 in its extra
        // tracking properties.
        assertEquals(1, events.events.last().extraTrackingProperties.get()["error"])
        // The mask is removed from the content view once the ad is closed.
        assertFalse((0 until content.childCount).any { content.getChildAt(it) === mask })
    }
}
