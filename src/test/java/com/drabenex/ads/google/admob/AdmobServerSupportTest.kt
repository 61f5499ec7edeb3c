/*
 * Runs AdmobServerSupport inside a full AdsModule under Robolectric. It covers initialization from
 * an Activity versus an Application, the minimum-ready-networks gate, banner placement, and the
 * event sequences of the fullscreen types. It also covers an empty ad unit, cancellation of a
 * rewarded show that ends without a reward, and the mapping of adapter statuses. The configure
 * callback appends each init result to initialized. Each step is followed by idle, so callbacks
 * posted to the main looper run before the assertions.
 */
package com.drabenex.ads.google.admob

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.drabenex.ads.core.LocalRules
import com.drabenex.ads.core.LocalSpaces
import com.drabenex.ads.core.RecordingTrackingService
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.idle
import com.drabenex.ads.core.recorded
import com.drabenex.ads.core.space.AdNetworkState
import com.drabenex.ads.core.space.AdNetworkStatus
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CANCELED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CLOSED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.COMPLETED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_LOAD
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_SHOW
import com.drabenex.ads.core.space.domain.AdSpaceEventType.IMPRESSION
import com.drabenex.ads.core.space.domain.AdSpaceEventType.INTENTION_SHOW
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.REQUESTED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.SHOW
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdmobServerSupportTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Collects the success flag from each init callback; an empty list means the callback has not
     * run yet.
     */
    private val initialized = mutableListOf<Boolean>()

    /**
     * The "no-unit" space has an empty ad unit id, which the emptyAdUnit test uses to force load
     * and show failures.
     */
    private fun module(server: ServerSupport) = AdsModule().apply {
        configure(
            activity.application,
            LocalSpaces(listOf(
                AdSpaceConfiguration("banner", "admob", "unit-banner", AdType.BANNER.type),
                AdSpaceConfiguration("inter", "admob", "unit-inter", AdType.INTERSTITIAL.type),
                AdSpaceConfiguration("rewarded", "admob", "unit-rewarded", AdType.VIDEO_REWARD.type),
                AdSpaceConfiguration("no-unit", "admob", "", AdType.INTERSTITIAL.type)
            )),
            LocalRules(),
            SharedPreferencesStore(activity.getSharedPreferences("capping", 0)),
            listOf(server)
        ) { _, success -> initialized += success }
    }

    /**
     * Idling right after configuring lets initialization finish, so the server is ready before a
     * test asks for spaces.
     */
    private fun readyModule() = module(AdmobServerSupport(activity, RecordingTrackingService())).also { idle() }

    /**
     * The recorder is attached before preload so REQUESTED is captured. Idling after preload and
     * again after show lets the load callbacks run before show is called.
     */
    private fun AdsModule.preloadAndShow(name: String) =
        adProvider.fullscreen(FullscreenAdTargetConfig(activity), name)!!.let { space ->
            space.recorded().also {
                space.preload()
                idle()
                space.show()
                idle()
            }
        }

    @Test
    fun initializesAtOnceWithAnActivity() {
        val server = AdmobServerSupport(activity, RecordingTrackingService())
        module(server)
        // Initialization does not finish inside configure; readiness only changes after the queued
        // work runs.
        assertFalse(server.isReady())

        idle()

        assertEquals(listOf(true), initialized)
        assertTrue(server.isReady())
    }

    @Test
    fun initializesOnTheFirstCreatedActivityWithAnApplication() {
        val server = AdmobServerSupport(activity.application, RecordingTrackingService())
        module(server)
        idle()
        // With only an Application there is no activity to initialize with yet, so the callback
        // has not fired even after idling.
        assertEquals(emptyList<Boolean>(), initialized)

        // Creating an activity after configure is what triggers initialization here.
        Robolectric.buildActivity(Activity::class.java).create()
        idle()

        assertEquals(listOf(true), initialized)
        assertTrue(server.isReady())
    }

    @Test
    fun readyOnlyWithMinExpectedReadyNetworks() {
        // The SDK stand-in reports one READY adapter
        val server = AdmobServerSupport(activity, RecordingTrackingService(), minExpectedReadyNetworks = 2)
        module(server)
        idle()

        // With only one ready adapter and a minimum of 2, initialization reports false and the
        // server stays not ready.
        assertEquals(listOf(false), initialized)
        assertFalse(server.isReady())
    }

    @Test
    fun bannerLandsInItsGroup() {
        val module = readyModule()
        val group = FrameLayout(activity).also { activity.setContentView(it) }
        val banner = module.adProvider.embedded(EmbeddedAdTargetConfig(activity, group), "banner")!!
        val events = banner.recorded()

        banner.show()
        idle()

        // For an embedded space, show requests the ad itself, so INTENTION_SHOW comes before
        // LOADED; fullscreen spaces load in preload first.
        assertEquals(listOf(REQUESTED, INTENTION_SHOW, LOADED, SHOW, IMPRESSION), events.types)
        // Exactly one child shows that the banner view was added to the given group once.
        assertEquals(1, group.childCount)
    }

    @Test
    fun interstitialAndRewardedRunTheirEventsToCompleted() {
        val module = readyModule()
        // Interstitial and rewarded produce the same sequence, ending with COMPLETED after CLOSED.
        val expected = listOf(REQUESTED, LOADED, INTENTION_SHOW, SHOW, IMPRESSION, CLOSED, COMPLETED)

        assertEquals(expected, module.preloadAndShow("inter").types)
        assertEquals(expected, module.preloadAndShow("rewarded").types)
    }

    @Test
    fun emptyAdUnitFailsToLoadAndToShow() {
        val events = readyModule().preloadAndShow("no-unit")

        // Load fails on the empty unit, so show fails without an INTENTION_SHOW or SHOW.
        assertEquals(listOf(REQUESTED, FAILED_LOAD, FAILED_SHOW), events.types)
    }

    @Test
    fun rewardedShowWithoutRewardEndsCanceledAfterTheRetries() {
        val module = readyModule()
        // After this call, the next rewarded show ends in CLOSED without COMPLETED, as asserted
        // below.
        RewardedAd.closeNextShowBeforeReward()

        val events = module.preloadAndShow("rewarded")
        // After 3 checker delays there is still no CANCELED. One more delay at 470 produces it, so
        // cancellation lands between 3 and 4 delays after the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * AdmobRewardedAdapter.CHECKER_DELAY))
        assertEquals(listOf(REQUESTED, LOADED, INTENTION_SHOW, SHOW, CLOSED), events.types)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdmobRewardedAdapter.CHECKER_DELAY))
        assertEquals(listOf(REQUESTED, LOADED, INTENTION_SHOW, SHOW, CLOSED, CANCELED), events.types)
    }

    @Test
    fun mediatorStatusMapsAdapterNames() {
        // Building a ready module initializes the SDK; the status read below depends on it.
        readyModule()

        // The stand-in's adapter "com.google.android.gms.ads.MobileAds" is AdMob to AdNetworkMapper
        assertEquals(
            listOf(AdNetworkStatus("AdMob", AdNetworkState.READY, "Ready")),
            AdmobAdMediatorStatus().networksStatus
        )
    }
}
