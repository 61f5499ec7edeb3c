/*
 * Runs UnityAdapter as a game would: initialize with network keys and with tracking, user id, host
 * and tag suppliers, then provide spaces, load or show them, and check the Unity event names and
 * tracked events. The ad-manager configuration comes from AdManagerStubServer serving game.json
 * from a temporary folder. The Rich Audience bid endpoint is a server shared by the whole class
 * that answers 204. Adapter calls run on a separate thread through asGame while the test thread
 * calls idle(), and waitFor polls up to eight seconds for results. The last test builds
 * LocalAdSpaceConfigurations from a fixed configuration to check which prebid extras each ad type
 * gets.
 */
package com.drabenex.ads.unity

import admanager.AdManagerStubServer
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.idle
import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.google.dfp.prebid.richaudience.RichAudienceConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfigurations
import com.drabenex.ads.manager.domain.LocalAdManagerConfiguration
import com.drabenex.ads.manager.domain.SyncAdManagerConfigurations
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class UnityAdapterTest {

    companion object {
        // The Rich Audience bid endpoint on this machine (no bid); its client is built once per process
        private val bidEndpoint = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A 204 with length -1 sends no body, and the exchange is closed at once.
            createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
            start()
            // Set while the companion initializes, which happens before the first test instance is
            // made.
            RichAudienceConfiguration.host = "http://127.0.0.1:${address.port}/"
        }

        @AfterClass
        @JvmStatic
        fun stopBidEndpoint() = bidEndpoint.stop(0)
    }

    @get:Rule
    val data = TemporaryFolder()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each tracked event as its name and a key-to-value map, appended from whichever thread calls
     * track.
     */
    private val tracked = CopyOnWriteArrayList<Pair<String, Map<String, String?>>>()
    /**
     * Stays null when a test never calls initialize, as the extras test does not.
     */
    private var adManager: HttpServer? = null

    @After
    fun stopAdManager() {
        adManager?.stop(0)
    }

    /** Initializes as a game does, against the stand-in serving these spaces (only there). */
    private fun initialize(aps: String, appMonet: String, ra: String, raInterstitialVideo: String = "") {
        File(data.root, "game.json").writeText(
            """{"ttl": 300, "capping_rules": [], "spaces": [
                {"name": "inter", "server": "aps_dfp", "id": "unit-inter", "type": "interstitial"},
                {"name": "broken", "server": "admob", "id": "", "type": "interstitial"},
                {"name": "banner", "server": "admob", "id": "unit-banner", "type": "banner"}]}"""
        )
        // Port 0 takes a free port; the server is kept in adManager before its port builds the
        // host string.
        val host = "http://127.0.0.1:${AdManagerStubServer.start(0, data.root.toPath()).also { adManager = it }.address.port}/"
        // Passes the APS key and its four slot ids, then the AppMonet key, then four Rich Audience
        // values: ra in three places and raInterstitialVideo third.
        UnityAdapter.initialize(
            activity, "game", true, aps, "aps-ban", "aps-itt", "aps-itt-video", "aps-video", appMonet,
            ra, ra, raInterstitialVideo, ra,
            object : UnityTrackingService {
                override fun track(name: String, keys: Array<String?>, values: Array<String?>) {
                    tracked += name to keys.indices.associate { keys[it]!! to values[it] }
                }
            },
            object : UnityUserIdSupplier {
                override fun getUserId() = "7"
            },
            object : UnityHostSupplier {
                override fun getHost() = host
            },
            object : UnityTagsSupplier {
                override fun getTags() = arrayOf<String?>("vip", null)
            }
        )
        // initialize returns before the first fetch lands; an entry in the preferences file the
        // configuration is stored in shows that it has landed.
        val stored = activity.getSharedPreferences("ad_manager_configuration", 0)
        waitFor { stored.all.isNotEmpty() }
    }

    /**
     * Runs the block on the game's own thread while the main looper runs what it posts to the UI
     * thread (a show off the UI thread would touch the views from the wrong thread and throw).
     */
    private fun asGame(block: () -> Unit) {
        var failure: Throwable? = null
        // runCatching keeps the game thread's exception, including a failed assertion, and it is
        // rethrown on the test thread after the loop.
        val game = thread { runCatching(block).onFailure { failure = it } }
        while (game.isAlive) {
            idle()
            Thread.sleep(10)
        }
        failure?.let { throw it }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 8000
        // Returns at the deadline without failing; the assertions after it report what was
        // missing.
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    private class Events : UnityEventsCallback {
        val names = CopyOnWriteArrayList<String>()
        override fun onEvent(event: UnityAdEvent) {
            names += event.name
        }
    }

    /**
     * Registers a new Events recorder on the space and returns it.
     */
    private fun UnitySpace.events() = Events().also { onEvent(it) }

    private fun properties(key: String, value: String) = object : UnityTrackingPropertiesSupplier {
        override fun getKeys() = arrayOf<String?>(key, null)
        override fun getValues() = arrayOf<String?>(value, "skipped")
    }

    /**
     * The first tracked event of that name for that ad_space; throws NoSuchElementException if
     * none matches.
     */
    private fun tracked(name: String, space: String) = tracked.first { it.first == name && it.second["ad_space"] == space }.second

    /**
     * Takes the keys of the space's prebid event that end in _prebid_time, except
     * total_prebid_time, and removes the suffix; for example, aps_int_prebid_time gives aps_int.
     */
    private fun prebidProviders(space: String) = tracked("eter_ad_prebid", space).keys
        .filter { it.endsWith("_prebid_time") && it != "total_prebid_time" }.map { it.removeSuffix("_prebid_time") }.toSet()

    @Test
    fun spaceLoadsAndShowsByTheAdManagersConfigurationReportingUnityEventsAndTrackingToTheGame() {
        initialize(aps = "aps-key", appMonet = " ", ra = "ra-pid")
        lateinit var events: Events
        asGame {
            // The ad unit id tracked below is unit-inter from the ad-manager configuration, not
            // game-default-id.
            val space = UnityAdapter.provideInterstitial("inter", "test", "game-default-id")!!
            events = space.events()
            space.load(properties("level", "3"))
            waitFor { "Loaded" in events.names }
            assertTrue(space.isAvailable())
            space.show(properties("placement", "menu"))
            waitFor { "Completed" in events.names }
        }

        // Only the first eight events are compared, so later ones do not matter.
        assertEquals(
            listOf("Requested", "Prebid", "Loaded", "IntentionShow", "Show", "Impression", "Closed", "Completed"),
            events.names.take(8)
        )
        val request = tracked("eter_ad_request", "inter")
        assertEquals(listOf("aps_dfp", "unit-inter", "3"), listOf(request["ad_mediator"], request["ad_unit_id"], request["level"]))
        // Properties given at load (level) and at show (placement) both appear on the impression.
        assertEquals(listOf("3", "menu"), tracked("eter_ad_impression", "inter").let { listOf(it["level"], it["placement"]) })
        // AppMonet's key is blank: only APS (display and video) and Rich Audience bid
        assertEquals(setOf("aps_int", "aps_int_vid", "ra_int"), prebidProviders("inter"))
    }

    @Test
    fun blankKeysSwitchTheirNetworksOffAndAFailedLoadIsTrackedUnderItsUnityName() {
        // A Rich Audience interstitial-video pid alone switches Rich Audience on
        initialize(aps = "", appMonet = "monet-app", ra = "", raInterstitialVideo = "ra-pid")
        lateinit var inter: Events
        lateinit var broken: Events
        asGame {
            inter = UnityAdapter.provideInterstitial("inter", "test", "game-default-id")!!.run { events().also { load(null) } }
            broken = UnityAdapter.provideInterstitial("broken", "test", "game-default-id")!!.run { events().also { load(null) } }
            waitFor { "Loaded" in inter.names && "FailedLoad" in broken.names }
        }

        assertEquals(setOf("appmonet_int", "ra_int"), prebidProviders("inter"))
        // The broken space has an empty id, and its load goes from Requested to FailedLoad with no
        // Prebid step.
        assertEquals(listOf("Requested", "FailedLoad"), broken.names)
        assertEquals("", tracked("eter_ad_failed_load", "broken")["ad_unit_id"])
        // The failure is tracked as eter_ad_failed_load only, never as eter_ad_failed.
        assertTrue(tracked.none { it.first == "eter_ad_failed" })
    }

    @Test
    fun bannerGoesToTheTopOnlyForTopInAnyCaseAndHides() {
        initialize(aps = "", appMonet = "", ra = "")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        lateinit var top: Events
        asGame {
            // TOP in capitals still goes to the top, and middle goes to the bottom, as the gravity
            // check below shows.
            val banner = UnityAdapter.provideBanner("banner", "test", "game-default-id", "TOP")!!
            UnityAdapter.provideBanner("banner", "test", "game-default-id", "middle")
            top = banner.events()
            banner.show(null)
            waitFor { "Impression" in top.names }
            banner.hide()
        }
        // One more idle() after the game thread ends lets anything the hide posted run before
        // visibility is read.
        idle()

        // Each banner view sits in its own FrameLayout in content; the last two belong to the two
        // banners provided here.
        val views = (0 until content.childCount).map { (content.getChildAt(it) as FrameLayout).getChildAt(0) }.takeLast(2)
        assertEquals(listOf(Gravity.TOP, Gravity.BOTTOM), views.map { (it.layoutParams as FrameLayout.LayoutParams).gravity })
        // A show without a prior load reports IntentionShow before Loaded.
        assertEquals(listOf("Requested", "IntentionShow", "Loaded", "Show", "Impression"), top.names)
        assertEquals(View.GONE, views[0].visibility)
    }

    @Test
    fun prebidExtrasFollowTheAdType() {
        val spaces = listOf("banner", "interstitial", "rewarded").map { AdSpaceConfiguration(it, "aps_dfp", "unit-$it", it) }
        val configuration = AdManagerConfiguration(60, spaces)
        // Both sources return the same configuration and put does nothing, so no server is
        // involved.
        val sync = SyncAdManagerConfigurations(
            object : AdManagerConfigurations {
                override suspend fun get() = configuration
            },
            object : LocalAdManagerConfiguration {
                override fun get() = configuration
                override fun put(adManagerConfiguration: AdManagerConfiguration) = Unit
            }
        )
        val local = LocalAdSpaceConfigurations(
            sync, UnityPrebidConfigurations("key", "a-ban", "a-itt", "a-itt-vid", "a-vid", "", "r-vid", "r-ban", "r-itt", "r-itt-vid")
        )

        assertEquals(
            mapOf("appmonet_banner_enabled" to "true", "aps_banner_sid" to "a-ban", "ra_banner_pid" to "r-ban"),
            local.findBy("banner", AdSpaceType.EMBEDDED)!!.extras
        )
        // Interstitials get both APS display and video ids, but only the Rich Audience display
        // pid.
        assertEquals(
            mapOf("appmonet_itt_enabled" to "true", "aps_itt_sid" to "a-itt", "aps_itt_video_sid" to "a-itt-vid", "ra_itt_pid" to "r-itt"),
            local.findBy("interstitial", AdSpaceType.FULLSCREEN)!!.extras
        )
        // Rewarded spaces get only video ids and no AppMonet flag.
        assertEquals(mapOf("aps_video_sid" to "a-vid", "ra_video_pid" to "r-vid"), local.findBy("rewarded", AdSpaceType.FULLSCREEN)!!.extras)
    }
}
