/*
 * Shared fakes and helpers for the core tests. Two fixed space configurations are served from
 * in-memory lookups, rules come from a mutable list, and tracking and space events are recorded
 * into lists. testModule wires these into an AdsModule with a preferences-backed capping store. A
 * test then attaches an EventRecorder through recorded, drives a space, and calls idle or
 * closeTestAd so that work queued on the main looper runs before it asserts.
 */
package com.drabenex.ads.core

import android.app.Activity
import android.os.Looper
import android.view.View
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
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.testserver.TestFullscreenActivity
import com.drabenex.ads.testserver.TestServerSupport
import org.robolectric.Robolectric
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/**
 * Tracked events for this space carry "test" as ad_mediator and "unit-inter" as ad_unit_id, as
 * TrackingTest asserts.
 */
val testInterstitial = AdSpaceConfiguration("inter", "test", "unit-inter", AdType.INTERSTITIAL.type)
val testBanner = AdSpaceConfiguration("banner", "test", "unit-banner", AdType.BANNER.type)

class LocalSpaces(private val spaces: List<AdSpaceConfiguration>) : SyncAdSpaceConfigurations {
    // Both the name and the space type derived from the type string must match, so asking for
    // "banner" as a fullscreen space gives null. With duplicate entries, the first one wins.
    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType) =
        spaces.firstOrNull { it.name == adSpaceName && AdType.create(it.type).spaceType == adSpaceType }
}

/**
 * rules is a var and findAll reads it on every call, so a test can change the rules after a module
 * was built.
 */
class LocalRules(var rules: List<CappingRule> = emptyList()) : SyncCappingRuleRepository {
    override fun findAll() = rules
}

class RecordingTrackingService : TrackingService {
    /**
     * A plain list, so it suits only services that are called on the test thread.
     */
    val events = mutableListOf<TrackedEvent>()
    override fun track(event: TrackedEvent) {
        events += event
    }
}

// Prebid rounds publish from background threads, also while a test reads the list
class EventRecorder : Observer<AdSpaceEvent> {
    val events = CopyOnWriteArrayList<AdSpaceEvent>()
    /**
     * Each read builds a new list from the current events, so callers get a snapshot and never a
     * live view.
     */
    val types get() = events.map { it.type }
    override fun notify(event: AdSpaceEvent) {
        events += event
    }
}

/**
 * Every module built this way stores counts in the same "capping" preferences file. Modules built
 * within one test therefore see each other's counts until cleanCappingPreferences is called.
 */
fun testModule(
    activity: Activity,
    rules: List<CappingRule> = emptyList(),
    servers: List<ServerSupport> = listOf(TestServerSupport(RecordingTrackingService()))
) = AdsModule().apply {
    configure(
        activity.application,
        LocalSpaces(listOf(testInterstitial, testBanner)),
        LocalRules(rules),
        SharedPreferencesStore(activity.getSharedPreferences("capping", 0)),
        servers
    )
}

/**
 * The recorder is registered before the caller drives the space, so the first event, REQUESTED, is
 * not missed.
 */
fun AdSpace.recorded(): EventRecorder = EventRecorder().also { addObserver(it) }

/**
 * Runs the tasks already queued on the main looper without moving its clock forward; delayed tasks
 * need idleFor instead.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Opens the test ad screen the activity started, if any, and closes it with its button.
 */
fun closeTestAd(activity: Activity): Boolean {
    // nextStartedActivity consumes the intent. A second call therefore sees only activities
    // started since the first, and it returns false after a capped show.
    val intent = shadowOf(activity).nextStartedActivity ?: return false
    if (intent.component?.className != TestFullscreenActivity::class.java.name) return false
    // Building the activity from the captured intent gives it the extras the ad layer put there.
    // Clicking close and then idling lets the close callback reach the space.
    Robolectric.buildActivity(TestFullscreenActivity::class.java, intent).setup().get()
        .findViewById<View>(TestFullscreenActivity.CLOSE_BUTTON_ID).performClick()
    idle()
    return true
}
