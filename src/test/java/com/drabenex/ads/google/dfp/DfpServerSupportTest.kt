/*
 * Runs DfpServerSupport for every ad type under two server names, "dfp" and "aps_dfp". It checks
 * each space's event order and which prebid providers it asks, reading the providers from the
 * *_prebid_time keys of its tracked PREBID event. The configure block passed to DfpServerSupport
 * decides which bidders exist: bidders() enables three, while module() passes an empty block. The
 * helpers poll with idle and short sleeps, up to a 6000 ms deadline, until an expected event shows
 * up.
 */
package com.drabenex.ads.google.dfp

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.drabenex.ads.core.EventRecorder
import com.drabenex.ads.core.LocalRules
import com.drabenex.ads.core.LocalSpaces
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.idle
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CANCELED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CLOSED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.COMPLETED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.IMPRESSION
import com.drabenex.ads.core.space.domain.AdSpaceEventType.INTENTION_SHOW
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.PREBID
import com.drabenex.ads.core.space.domain.AdSpaceEventType.REQUESTED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.SHOW
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class DfpServerSupportTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // Prebid rounds track from background threads, also while the test reads the list
    private val trackedEvents = CopyOnWriteArrayList<TrackedEvent>()
    /**
     * Every event the server tracks lands in trackedEvents, and tracked() searches it by ad_space
     * and name suffix.
     */
    private val tracking = object : TrackingService {
        override fun track(event: TrackedEvent) {
            trackedEvents += event
        }
    }

    // Every space carries the APS and AppMonet params; which providers run depends on the server
    // and the configure block. No ra_*_pid: the Rich Audience endpoint is a fixed outside host.
    private val bidderParams = mapOf(
        "aps_banner_sid" to "banner-slot", "aps_itt_sid" to "itt-slot", "aps_video_sid" to "video-slot",
        "appmonet_banner_enabled" to "true", "appmonet_itt_enabled" to "true"
    )

    /**
     * One space for each server and each AdType, named "<server>-<type>". For example,
     * "aps_dfp-interstitial" gets unit "unit-aps_dfp-interstitial" and the shared bidder params.
     */
    private val spaces = listOf("dfp", "aps_dfp").flatMap { server ->
        AdType.values().map { AdSpaceConfiguration("$server-${it.type}", server, "unit-$server-${it.type}", it.type, bidderParams) }
    }

    /**
     * Idling after configure lets the server finish initializing before a test asks for spaces.
     */
    private fun module(configure: DfpServerConfigurator.() -> Unit = {}) = AdsModule().apply {
        configure(
            activity.application, LocalSpaces(spaces), LocalRules(),
            SharedPreferencesStore(activity.getSharedPreferences("capping", 0)),
            listOf(DfpServerSupport(activity, tracking, debug = true, configure = configure))
        )
        idle()
    }

    private fun bidders() = module { amazon("app-key"); appMonet("monet-app"); richAudience() }

    /**
     * The loop ends when the type appears or after 6000 ms. It never fails on its own; a later
     * assertion reports a missing event.
     */
    private fun EventRecorder.await(type: AdSpaceEventType) = apply {
        val deadline = System.currentTimeMillis() + 6000
        while (type !in types && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * The name suffix picks the path. A banner is placed in a new content view and awaited until
     * IMPRESSION. Other types are preloaded, awaited until LOADED, shown, and awaited until
     * CLOSED.
     */
    private fun AdsModule.run(name: String): EventRecorder {
        if (name.endsWith(AdType.BANNER.type)) {
            val group = FrameLayout(activity).also { activity.setContentView(it) }
            val banner = adProvider.embedded(EmbeddedAdTargetConfig(activity, group), name)!!
            return EventRecorder().also { banner.addObserver(it); banner.show() }.await(IMPRESSION)
        }
        val space = adProvider.fullscreen(FullscreenAdTargetConfig(activity), name)!!
        return EventRecorder().also { space.addObserver(it); space.preload() }.await(LOADED).also { space.show() }.await(CLOSED)
    }

    /**
     * first throws when no event matches, so a space that tracked no prebid event fails the test
     * here.
     */
    private fun tracked(space: String, name: String): TrackedEvent =
        trackedEvents.first { it.properties["ad_space"] == space && it.name.endsWith(name) }

    /**
     * For example, the keys aps_int_prebid_time and total_prebid_time give {"aps_int"}; the total
     * is excluded because it names no provider.
     */
    private fun prebidProviders(space: String) = tracked(space, "prebid").properties.keys
        .filter { it.endsWith("_prebid_time") && it != "total_prebid_time" }.map { it.removeSuffix("_prebid_time") }.toSet()

    @Test
    fun servesDfpAndApsDfpSpacesWithTheProvidersTheConfigureBlockEnables() {
        val module = bidders()
        val fullscreen = listOf(REQUESTED, PREBID, LOADED, INTENTION_SHOW, SHOW, IMPRESSION, CLOSED, COMPLETED)
        // The dfp spaces ask at most the aps_vid provider, and the banner asks none. The aps_dfp
        // spaces ask APS and AppMonet, and rewarded uses the same _int ids as interstitial.
        val expected = mapOf(
            "dfp-banner" to setOf(),
            "dfp-interstitial" to setOf("aps_vid"),
            "dfp-rewarded" to setOf("aps_vid"),
            "aps_dfp-banner" to setOf("aps_ban", "appmonet_ban"),
            "aps_dfp-interstitial" to setOf("aps_int", "appmonet_int"),
            "aps_dfp-rewarded" to setOf("aps_int", "appmonet_int")
        )

        expected.forEach { (space, providers) ->
            val types = module.run(space).types
            if (space.endsWith("banner")) {
                // The banner's PREBID comes off the main thread, so it may come before INTENTION_SHOW
                assertEquals(space, listOf(REQUESTED, INTENTION_SHOW, LOADED, SHOW, IMPRESSION), types - PREBID)
                assertTrue(space, PREBID in types)
            } else {
                // Only the first events are compared, so anything tracked after COMPLETED does not
                // break the check.
                assertEquals(space, fullscreen, types.take(fullscreen.size))
            }
            assertEquals(space, providers, prebidProviders(space))
        }
    }

    @Test
    fun withoutTheConfigureBlockApsDfpSpacesAskOnlyTheDefaultProvider() {
        val module = module()

        module.run("aps_dfp-interstitial")

        // A PREBID event is still tracked, since tracked() found one, but it names no provider, so
        // the default provider leaves no *_prebid_time key.
        assertEquals(setOf<String>(), prebidProviders("aps_dfp-interstitial"))
    }

    @Test
    fun apsRoundInDebugReportsItsTimingAndPutsItsCpmOnImpression() {
        bidders().run("aps_dfp-interstitial")

        val prebid = tracked("aps_dfp-interstitial", "prebid").properties
        assertEquals(false, prebid["aps_int_prebid_timeout"])
        assertTrue(prebid["aps_int_prebid_time"] is Long)
        // The test bid's mFSp1 slot is the lowest interstitial band
        assertEquals(BigDecimal("0.05"), prebid["aps_int_prebid_cpm"])
        // The same cpm is carried over to the impression event of the space.
        assertEquals(BigDecimal("0.05"), tracked("aps_dfp-interstitial", "impression").properties["aps_int_prebid_cpm"])
    }

    @Test
    fun dfpRewardedShowClosedWithoutRewardIsCanceledAfterTheRetries() {
        val module = bidders()
        RewardedAd.closeNextShowBeforeReward()

        val events = module.run("dfp-rewarded")
        // Moves the clock 5 checker delays forward, past the point where the retries give up and
        // CANCELED is published.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5 * DfpRewardedAdapter.CHECKER_DELAY))

        assertEquals(listOf(REQUESTED, PREBID, LOADED, INTENTION_SHOW, SHOW, CLOSED, CANCELED), events.types)
    }
}
