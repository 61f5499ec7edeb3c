/*
 * Tests how AdsModule is set up and used. configure loads suspending sources and reports each
 * server's init result through a callback. deferredConfigure waits to build its sources until the
 * deferred provider is first used. The tests also cover the errors configure throws and how a
 * lifecycle monitor is passed to every server. Capping uses a SharedPreferences store named
 * "capping".
 */
package com.drabenex.ads.core

import android.app.Activity
import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.CappingRuleRepository
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfigurations
import com.drabenex.ads.core.space.domain.AdSpaceEventType.INTENTION_SHOW
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.utils.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.testserver.TestServerSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsModuleTest {

    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    private val store = SharedPreferencesStore(activity.getSharedPreferences("capping", 0))

    @Test
    fun `configure with async sources serves their spaces and reports each server's init`() {
        val initialized = mutableListOf<Pair<AdServer, Boolean>>()
        val module = AdsModule()
        module.configure(
            activity.application,
            object : AdSpaceConfigurations {
                // A suspending source, so the spaces become known only after the module loads them
                // in the background.
                override suspend fun findAll() = listOf(testInterstitial)
            },
            object : CappingRuleRepository {
                override suspend fun findAll() = emptyList<CappingRule>()
            },
            store,
            listOf(TestServerSupport(RecordingTrackingService()), object : ServerSupport {
                override val adServer = AdServer.mopub
                // Reports failure right away, to check that a failed server init is still passed
                // to the callback.
                override fun init(initializationCallback: (success: Boolean) -> Unit) = initializationCallback(false)
                override fun createEmbeddedAdSpacesFactories() = emptyList<IEmbeddedAdSpaceFactory>()
            })
        ) { server, success -> initialized += server.adServer to success }

        val space = module.adProvider.fullscreen(FullscreenAdTargetConfig(activity), "inter")!!
        val deadline = System.currentTimeMillis() + 5000
        // Keeps calling preload for up to 5 s until the space is AVAILABLE, because the
        // configuration arrives asynchronously and early preloads may find nothing to load.
        while (space.status() != AdStatus.AVAILABLE && System.currentTimeMillis() < deadline) {
            space.preload()
            Thread.sleep(20)
        }
        val events = space.recorded()
        space.show()

        assertEquals(listOf(AdServer.test to true, AdServer.mopub to false), initialized)
        assertTrue(events.types.contains(INTENTION_SHOW))
    }

    @Test
    fun `deferredConfigure builds its sources on first use of the deferred provider`() {
        // Counts how many times the spaces factory runs, to show it runs lazily and only once.
        var built = 0
        val module = AdsModule()
        module.deferredConfigure(
            activity.application,
            { built++; LocalSpaces(listOf(testInterstitial)) },
            { LocalRules() },
            store,
            listOf(TestServerSupport(RecordingTrackingService()))
        )
        // deferredConfigure alone must not build the sources.
        assertEquals(0, built)

        val space = module.deferredAdProvider.fullscreen(FullscreenAdTargetConfig(activity), "inter")!!
        space.preload()

        // The first use of the deferred provider built the sources exactly once, and preload made
        // the space AVAILABLE without waiting.
        assertEquals(1, built)
        assertEquals(AdStatus.AVAILABLE, space.status())
        // adProvider stays unusable when the module was set up only through deferredConfigure.
        assertThrows(Exception::class.java) { module.adProvider }
    }

    @Test
    fun `configure errors`() {
        // Reading adProvider before any configure call throws.
        assertThrows(RuntimeException::class.java) { AdsModule().adProvider }

        val module = testModule(activity)
        // Calling configure again on a module that testModule already configured is expected to
        // throw.
        assertThrows(RuntimeException::class.java) { testModule(activity).also { module.configure(activity.application, LocalSpaces(emptyList()), LocalRules(), store, emptyList()) } }

        // An empty list of space configurations is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            AdsModule().configure(
                activity.application,
                object : AdSpaceConfigurations {
                    override suspend fun findAll() = emptyList<AdSpaceConfiguration>()
                },
                object : CappingRuleRepository {
                    override suspend fun findAll() = emptyList<CappingRule>()
                },
                store,
                emptyList()
            )
        }
    }

    @Test
    fun `the lifecycle monitor reaches every server and forwards its activity's events`() {
        val seen = mutableListOf<ActivityLifecycleEventType>()
        val server = object : ServerSupport {
            override val adServer = AdServer.test
            override fun createEmbeddedAdSpacesFactories() = emptyList<IEmbeddedAdSpaceFactory>()
            // The server starts the monitor it is given and then registers its observer to collect
            // event types.
            override fun registerForLifecycleManagement(lifecycleMonitor: ActivityLifecycleMonitor) {
                lifecycleMonitor.start()
                lifecycleMonitor.register(object : Observer<ActivityLifecycleEvent> {
                    override fun notify(event: ActivityLifecycleEvent) {
                        seen += event.type
                    }
                })
            }
        }
        // The monitor is tied to `activity`, so only that activity's events should reach the
        // server.
        testModule(activity, servers = listOf(server)).createActivityLifecycleMonitor(activity)

        // A different activity's pause must not reach the observer.
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        controller.pause().stop().destroy()

        // Only the events after the monitor was created appear, so the setup's create, start and
        // resume are not in the list.
        assertEquals(
            listOf(ActivityLifecycleEventType.PAUSED, ActivityLifecycleEventType.STOPPED, ActivityLifecycleEventType.DESTROYED),
            seen
        )
    }
}
