package com.drabenex.ads.core

import android.app.Activity
import android.os.Looper
import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.*
import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.testserver.TestFullscreenActivity
import com.drabenex.ads.testserver.TestServerSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullscreenSpaceTest {

    @Test
    fun `interstitial goes through its events`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val module = AdsModule()
        val configs = listOf(AdSpaceConfiguration("inter", "test", "unit-1", "interstitial"))
        module.configure(
            RuntimeEnvironment.getApplication(),
            object : SyncAdSpaceConfigurations {
                override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType) = configs.firstOrNull { it.name == adSpaceName }
            },
            object : SyncCappingRuleRepository {
                override fun findAll(): List<CappingRule> = emptyList()
            },
            SharedPreferencesStore(activity.getSharedPreferences("capping", 0)),
            listOf(TestServerSupport(object : TrackingService {
                override fun track(event: TrackedEvent) {
                    println("TRACK $event")
                }
            }))
        )
        val space = module.adProvider.fullscreen(FullscreenAdTargetConfig(activity), "inter")!!
        val events = mutableListOf<AdSpaceEventType>()
        space.addObserver(object : Observer<AdSpaceEvent> {
            override fun notify(event: AdSpaceEvent) {
                events += event.type
            }
        })
        space.preload()
        assertEquals(AdStatus.AVAILABLE, space.status())
        space.show()
        val intent = shadowOf(activity).nextStartedActivity
        val ad = Robolectric.buildActivity(TestFullscreenActivity::class.java, intent).setup().get()
        ad.findViewById<android.view.View>(TestFullscreenActivity.CLOSE_BUTTON_ID).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(REQUESTED, LOADED, INTENTION_SHOW, SHOW, IMPRESSION, CLOSED, COMPLETED), events)
    }
}
