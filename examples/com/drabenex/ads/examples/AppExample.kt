/*
 * Runs an app activity under Robolectric and drives its ad spaces through the ads module that the
 * activity configures. In onCreate, ExampleAppActivity gives the module its space list, a capping
 * rule, a preferences-backed store and three server supports. The test then asks the module's
 * adProvider for spaces by name, preloads them and shows them. Test-server ads start
 * TestFullscreenActivity, which closeTestAd builds and closes, while the other servers' callbacks
 * reach the main looper and run in idle(). printer prints space events and PrintingTrackingService
 * prints tracking calls.
 */
package com.drabenex.ads.examples

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.google.admob.AdmobServerSupport
import com.drabenex.ads.google.dfp.DfpServerSupport
import com.drabenex.ads.testserver.TestFullscreenActivity
import com.drabenex.ads.testserver.TestServerSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An app as a user of the library: its activity configures the ads module and shows a fullscreen
 * and a banner space of the test server, then an AdMob interstitial and an AdMob rewarded space,
 * then a DFP (aps_dfp) interstitial whose request goes through an APS prebid round. Run with
 * `mvn -Pexamples test`; it prints what happens.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {

    @Test
    fun run() {
        // setup() runs onCreate, so the module is configured before any space is requested.
        val activity = Robolectric.buildActivity(ExampleAppActivity::class.java).setup().get()

        println("== interstitial: preload, show, close")
        // fullscreenSpace attaches a printer before preload, so LOADED and every later event is
        // printed.
        val interstitial = activity.fullscreenSpace("interstitial")
        interstitial.preload()
        interstitial.show()
        // closeTestAd takes the started intent and clicks the ad's close button.
        closeTestAd(activity)

        println("== banner in a FrameLayout")
        // The embedded target gives the banner the activity and bannerContainer, the layout it is
        // placed in. The !! ends the test if the provider returns no space.
        val banner = activity.adsModule.adProvider.embedded(EmbeddedAdTargetConfig(activity, activity.bannerContainer), "banner")!!
        banner.addObserver(printer("banner"))
        banner.show()
        idle()
        // getChildAt(0) returns null when nothing was added, and "null" is then printed.
        println("banner container holds ${activity.bannerContainer.childCount} view(s): ${activity.bannerContainer.getChildAt(0)}")

        println("== interstitial until its capping rule stops it")
        // Three more shows follow the earlier one. A show that the capping rule blocks starts no
        // TestFullscreenActivity, so closeTestAd returns false and "did not show" is printed.
        // status() is printed before each attempt.
        repeat(3) {
            val status = interstitial.status()
            println("interstitial status: $status")
            interstitial.show()
            if (!closeTestAd(activity)) println("interstitial did not show")
        }

        println("== admob interstitial: preload, show")
        val admobInterstitial = activity.fullscreenSpace("admob-interstitial")
        admobInterstitial.preload()
        // Each preload and show is followed by idle(), so the server's posted callbacks print in
        // order.
        idle()
        admobInterstitial.show()
        idle()

        println("== admob rewarded: preload, show")
        val admobRewarded = activity.fullscreenSpace("admob-rewarded")
        admobRewarded.preload()
        idle()
        admobRewarded.show()
        idle()

        println("== aps_dfp interstitial: preload (APS prebid round, tracked as prebid), show")
        val dfpInterstitial = activity.fullscreenSpace("aps-dfp-interstitial")
        // loaded is written only by the observer below. The printer attached by fullscreenSpace
        // still prints alongside it.
        var loaded = false
        dfpInterstitial.addObserver(object : Observer<AdSpaceEvent> {
            override fun notify(event: AdSpaceEvent) {
                if (event.type == AdSpaceEventType.LOADED) loaded = true
            }
        })
        dfpInterstitial.preload()
        // The prebid round runs off the main thread and hands the request back on the main looper
        val deadline = System.currentTimeMillis() + 5000
        // Sleeping before idle() lets the background round work before its posted result is run.
        // The loop ends at LOADED or after 5000 ms, and show() runs either way.
        while (!loaded && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        dfpInterstitial.show()
        idle()
    }

    private fun closeTestAd(activity: Activity): Boolean {
        // nextStartedActivity removes the intent it returns, so each started activity is checked
        // once. It returns false, building nothing, when no activity was started or the started
        // one is a different class.
        val intent = shadowOf(activity).nextStartedActivity ?: return false
        if (intent.component?.className != TestFullscreenActivity::class.java.name) return false
        val ad = Robolectric.buildActivity(TestFullscreenActivity::class.java, intent).setup().get()
        println("test ad shown, closing it")
        ad.findViewById<View>(TestFullscreenActivity.CLOSE_BUTTON_ID).performClick()
        // Runs whatever the close click posted, before true is returned.
        idle()
        return true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Prints one line per event, showing only its type, labelled with the space name.
 */
fun printer(space: String) = object : Observer<AdSpaceEvent> {
    override fun notify(event: AdSpaceEvent) {
        println("[$space] ${event.type}")
    }
}

/**
 * One object is shared by all three server supports, so tracking lines from every server
 * interleave in a single output, each with its properties map.
 */
object PrintingTrackingService : TrackingService {
    override fun track(event: TrackedEvent) {
        println("  tracked ${event.name} ${event.properties}")
    }
}

/**
 * The app's screen: it configures the ads module with the test server, AdMob and DFP (APS and Rich
 * Audience bidders, debug), its local spaces and a capping rule that allows two interstitials an hour.
 */
class ExampleAppActivity : Activity() {

    /**
     * Created along with the activity and configured in onCreate. The test reads adProvider from
     * it.
     */
    val adsModule = AdsModule()
    /**
     * Set in onCreate before setContentView; reading it before onCreate throws.
     */
    lateinit var bannerContainer: FrameLayout

    /**
     * Each entry gives the space name that the lookups use, the server name, the ad-unit id and
     * the type string.
     */
    private val spaces = listOf(
        AdSpaceConfiguration("interstitial", "test", "test-interstitial", AdType.INTERSTITIAL.type),
        AdSpaceConfiguration("banner", "test", "test-banner", AdType.BANNER.type),
        AdSpaceConfiguration("admob-interstitial", "admob", "admob-interstitial-unit", AdType.INTERSTITIAL.type),
        AdSpaceConfiguration("admob-rewarded", "admob", "admob-rewarded-unit", AdType.VIDEO_REWARD.type),
        // aps_itt_sid enables the APS interstitial bidder; no ra_itt_pid, so Rich Audience sends no bid request
        AdSpaceConfiguration(
            "aps-dfp-interstitial", "aps_dfp", "dfp-interstitial-unit", AdType.INTERSTITIAL.type,
            mapOf("aps_itt_sid" to "example-aps-interstitial-slot")
        )
    )

    private val cappingRules = listOf(CappingRule(setOf("interstitial"), setOf("interstitial"), 2, 3600))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bannerContainer = FrameLayout(this)
        setContentView(bannerContainer)

        // Configured with the application context. The final lambda prints each server's
        // initialization result as it arrives.
        adsModule.configure(
            application,
            object : SyncAdSpaceConfigurations {
                // A configuration matches only when both the name and the space type of its AdType
                // agree. Asking for "banner" as a fullscreen space therefore gives null, and the
                // first of any duplicates wins.
                override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType) =
                    spaces.firstOrNull { it.name == adSpaceName && AdType.create(it.type).spaceType == adSpaceType }
            },
            object : SyncCappingRuleRepository {
                // Returns the same fixed list on every call.
                override fun findAll() = cappingRules
            },
            SharedPreferencesStore(getSharedPreferences("ad_display_metrics", MODE_PRIVATE)),
            supportedServers()
        ) { server, success -> println("server ${server.adServer} initialized: $success") }
    }

    /**
     * All three supports share PrintingTrackingService. DfpServerSupport runs with debug on, and
     * its trailing block registers APS with its app key and Rich Audience.
     */
    fun supportedServers(): List<ServerSupport> =
        listOf(
            TestServerSupport(PrintingTrackingService),
            AdmobServerSupport(this, PrintingTrackingService),
            DfpServerSupport(this, PrintingTrackingService, debug = true) {
                amazon("example-aps-app-key")
                richAudience()
            }
        )

    /**
     * The !! ends the test when findBy matches no configuration. The printer is attached before
     * the caller can preload.
     */
    fun fullscreenSpace(name: String): AdSpace =
        adsModule.adProvider.fullscreen(FullscreenAdTargetConfig(this), name)!!.also { it.addObserver(printer(name)) }
}
