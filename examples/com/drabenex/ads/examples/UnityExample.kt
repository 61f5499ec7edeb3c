/*
 * Plays a Unity game's part against two local HTTP servers under Robolectric: a Rich Audience
 * endpoint that never bids and the ad-manager server. The test thread runs UnityGameActivity.play
 * on a separate thread and meanwhile keeps idling the main looper itself. This matters because
 * play blocks in waitFor polls that succeed only after the library's posted UI work has run. play
 * initializes UnityAdapter, waits for the ad-manager configuration to be stored, then loads and
 * shows each space until the awaited UnityAdEvent names appear. Any throwable from the game
 * thread, including a waitFor timeout, is rethrown on the test thread.
 */
package com.drabenex.ads.examples

import admanager.AdManagerStubServer
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.drabenex.ads.google.dfp.prebid.richaudience.RichAudienceConfiguration
import com.drabenex.ads.unity.UnityAdEvent
import com.drabenex.ads.unity.UnityAdapter
import com.drabenex.ads.unity.UnityEventsCallback
import com.drabenex.ads.unity.UnityHostSupplier
import com.drabenex.ads.unity.UnitySpace
import com.drabenex.ads.unity.UnityTagsSupplier
import com.drabenex.ads.unity.UnityTrackingPropertiesSupplier
import com.drabenex.ads.unity.UnityTrackingService
import com.drabenex.ads.unity.UnityUserIdSupplier
import com.sun.net.httpserver.HttpServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * A Unity game as a user of the library: from its own thread it initializes UnityAdapter with APS
 * and Rich Audience keys (AppMonet blank) and its host pointed at the ad-manager stand-in, whose
 * data file unity-example.json alone defines the spaces; then it loads and shows an interstitial,
 * a rewarded video and a banner at the top, printing every UnityAdEvent and every tracking call.
 * Run with `mvn -Pexamples test -Dtest=UnityExample`.
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {

    @Test
    fun run() {
        // The Rich Audience bid endpoint stands on this machine and has no bid (an empty answer)
        val bidEndpoint = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path gets this handler. Status 204 with length -1 sends headers and no body.
            createContext("/") { exchange ->
                println("rich audience bid request ${exchange.requestMethod} ${exchange.requestURI}: no bid")
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
            start()
        }
        RichAudienceConfiguration.host = "http://127.0.0.1:${bidEndpoint.address.port}/"
        // The data directory is resolved against the working directory, and the server's bound
        // port becomes the host passed to play.
        val adManager = AdManagerStubServer.start(0, Paths.get("stubs/admanager/data"))
        val activity = Robolectric.buildActivity(UnityGameActivity::class.java).setup().get()
        try {
            // Unity calls from its own thread; the main looper runs what the library posts to the UI thread
            var failure: Throwable? = null
            // The thread starts at once, and play runs entirely on it.
            val game = thread(name = "unity-main") {
                try {
                    activity.play("http://127.0.0.1:${adManager.address.port}/")
                } catch (throwable: Throwable) {
                    // Caught and stored here because an exception left on this thread would not
                    // fail the test.
                    failure = throwable
                }
            }
            // Only the test thread runs the main looper, so it idles every 10 ms until the game
            // thread ends. Without this, every waitFor in play would time out.
            while (game.isAlive) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // The game thread has ended, so failure holds its final value.
            failure?.let { throw it }
        } finally {
            // Both servers stop even when the game failed. HttpServer.stop(0) does not wait for
            // exchanges in progress.
            adManager.stop(0)
            bidEndpoint.stop(0)
        }
    }
}

/** The game's screen, the activity Unity runs in. */
class UnityGameActivity : Activity() {

    fun play(adManagerHost: String) {
        println("== initialize (APS and Rich Audience on, AppMonet blank), ad manager at $adManagerHost")
        // The arguments are, in order: context, configuration name, a flag, the APS key and four
        // slots, an empty AppMonet value, four Rich Audience ids, the tracking service, and the
        // user-id, host and tag suppliers.
        UnityAdapter.initialize(
            this, "unity-example", true,
            "example-aps-key", "aps-banner-slot", "aps-interstitial-slot", "aps-interstitial-video-slot", "aps-rewarded-slot",
            "",
            "ra-banner-pid", "ra-interstitial-pid", "ra-interstitial-video-pid", "ra-rewarded-pid",
            PrintingUnityTrackingService,
            object : UnityUserIdSupplier {
                override fun getUserId() = "1234"
            },
            object : UnityHostSupplier {
                override fun getHost() = adManagerHost
            },
            object : UnityTagsSupplier {
                override fun getTags() = arrayOf<String?>("Whale", "Spain")
            }
        )
        // The spaces exist only on the ad-manager stand-in: wait until its configuration has arrived
        val stored = getSharedPreferences("ad_manager_configuration", MODE_PRIVATE)
        // Polls until the preferences hold any key, without reading their contents.
        waitFor("the ad-manager configuration") { stored.all.isNotEmpty() }

        println("== interstitial: load, show")
        val interstitial = UnityAdapter.provideInterstitial("unity_interstitial", "test", "game-default-interstitial")!!
        // "Completed" is the event that ends the wait for each fullscreen space.
        playFullscreen("unity_interstitial", interstitial, "Completed")

        println("== rewarded video: load, show")
        val rewarded = UnityAdapter.provideRewardedVideo("unity_rewarded", "test", "game-default-rewarded")!!
        playFullscreen("unity_rewarded", rewarded, "Completed")

        println("== banner at the top: load, show, hide")
        // "top" is the position that the gravity printed below reflects.
        val banner = UnityAdapter.provideBanner("unity_banner", "test", "game-default-banner", "top")!!
        // Registered before load so no event is missed.
        val events = banner.printed("unity_banner")
        banner.load(properties("level" to "3"))
        banner.show(null)
        waitFor("unity_banner Impression") { "Impression" in events }
        // Takes the last child of the content view, expected to be the FrameLayout the banner was
        // added in, and then its first child. A different view type makes the cast throw.
        val bannerView = findViewById<FrameLayout>(android.R.id.content).let { content ->
            ((content.getChildAt(content.childCount - 1) as FrameLayout).getChildAt(0))
        }
        val gravity = (bannerView.layoutParams as FrameLayout.LayoutParams).gravity
        // The gravity is printed as an integer next to Gravity.TOP for comparison, and it may
        // combine several flags.
        println("banner placed with gravity $gravity (top = ${android.view.Gravity.TOP}), visible: ${bannerView.visibility == View.VISIBLE}")
        banner.hide()
        // hide() takes effect through the main looper, so this polls until the view is GONE.
        waitFor("the banner hidden") { bannerView.visibility == View.GONE }
        println("banner hidden; isAvailable: ${banner.isAvailable()}")
    }

    private fun playFullscreen(name: String, space: UnitySpace, last: String) {
        // Registered before load, so "Loaded" cannot arrive unseen.
        val events = space.printed(name)
        println("$name isAvailable before load: ${space.isAvailable()}")
        // The properties supplied for load and show are ("level", "3") and ("placement",
        // "level_end").
        space.load(properties("level" to "3"))
        waitFor("$name Loaded") { "Loaded" in events }
        println("$name isAvailable after load: ${space.isAvailable()}")
        space.show(properties("placement" to "level_end"))
        waitFor("$name $last") { last in events }
    }

    private fun UnitySpace.printed(name: String): List<String> {
        // A CopyOnWriteArrayList lets the library's callback thread add events while the game
        // thread reads the list in waitFor.
        val events = CopyOnWriteArrayList<String>()
        onEvent(object : UnityEventsCallback {
            override fun onEvent(event: UnityAdEvent) {
                println("[$name] ${event.name}")
                events += event.name
            }
        })
        return events
    }

    private fun properties(vararg pairs: Pair<String, String>) = object : UnityTrackingPropertiesSupplier {
        // The explicit type arguments produce Array<String?> to match the interface. Keys and
        // values share the same index order.
        override fun getKeys() = pairs.map<Pair<String, String>, String?> { it.first }.toTypedArray()
        override fun getValues() = pairs.map<Pair<String, String>, String?> { it.second }.toTypedArray()
    }

    /**
     * Polls every 20 ms for up to 10000 ms. On timeout, check throws IllegalStateException with
     * "no <what> after 10 s", which the game thread stores in failure.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "no $what after 10 s" }
            Thread.sleep(20)
        }
    }
}

object PrintingUnityTrackingService : UnityTrackingService {
    override fun track(name: String, keys: Array<String?>, values: Array<String?>) {
        // Pairs each key with the value at the same index; keys [level] and values ["3"] print "
        // track <name> level=3".
        println("  track $name ${keys.indices.joinToString(" ") { "${keys[it]}=${values[it]}" }}")
    }
}
