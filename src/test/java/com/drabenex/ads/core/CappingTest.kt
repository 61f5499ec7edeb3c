/*
 * Checks frequency capping two ways. The first test goes through a full AdsModule, whose rule caps
 * "inter" after one show. The second calls DefaultNotifyAdShown and DefaultIsAdAllowed directly;
 * they share one metrics repository and a clock the test moves by hand. Together they show that
 * shows of a trigger space count against its target spaces, and that the count starts over once
 * the reset period has passed.
 */
package com.drabenex.ads.core

import android.app.Activity
import com.drabenex.ads.core.capping.action.DefaultIsAdAllowed
import com.drabenex.ads.core.capping.action.DefaultNotifyAdShown
import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsJsonCodec
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CappingTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun `a capped space stops showing until cleanCappingPreferences`() {
        // The limit is 1 and the period is 3600, so a single show caps "inter" for the rest of
        // this test unless the stored counts are cleared.
        val module = testModule(activity, rules = listOf(CappingRule(setOf("inter"), setOf("inter"), 1, 3600)))
        val space = module.adProvider.fullscreen(FullscreenAdTargetConfig(activity), "inter")!!
        space.preload()
        space.show()
        // closeTestAd returns true only when the show really started the test fullscreen activity,
        // so this proves the first show ran before the cap applied.
        assertTrue(closeTestAd(activity))

        assertEquals(AdStatus.UNAVAILABLE, space.status())
        space.show()
        // A capped space starts no activity, so closeTestAd finds nothing and returns false.
        assertFalse(closeTestAd(activity))

        // Clearing the stored counts lifts the cap at once, without waiting for the 3600 period.
        module.cleanCappingPreferences()
        assertEquals(AdStatus.AVAILABLE, space.status())
    }

    @Test
    fun `shows of a trigger count inside the reset period only`() {
        // Both actions read this variable through their clock lambdas, so setting now moves time
        // for counting and checking together.
        var now = 0L
        val rules = LocalRules(listOf(CappingRule(setOf("inter"), setOf("banner"), 2, 60)))
        val metrics = DefaultAdDisplayMetricsRepository(
            SharedPreferencesStore(activity.getSharedPreferences("window", 0)),
            AdDisplayMetricsJsonCodec()
        )
        val notifyAdShown = DefaultNotifyAdShown(rules, metrics) { now }
        val isAdAllowed = DefaultIsAdAllowed(rules, metrics) { now }

        notifyAdShown(testInterstitial)
        now = 30_000
        assertTrue(isAdAllowed(testBanner))
        notifyAdShown(testInterstitial)
        // The two shows of "inter" at 0 and 30_000 reach the limit of 2, so the banner target is
        // blocked. "inter" is a trigger of this rule but not a target, so it stays allowed.
        assertFalse(isAdAllowed(testBanner))
        assertTrue(isAdAllowed(testInterstitial))

        now = 60_000
        assertTrue(isAdAllowed(testBanner))
        notifyAdShown(testInterstitial)
        // This holds only because counting started over at 60_000. A sliding 60_000 window would
        // still hold the show at 30_000 plus the new one, and would block the banner.
        assertTrue(isAdAllowed(testBanner))
    }
}
