/*
 * Drives DfpMediumRectangleInterstitial through the CustomEventInterstitial interface, with a
 * listener that records each callback by name in calls. The server parameter is JSON with a list
 * of ad unit ids and a timeout. The tests expect one loaded when at least one id loads, and
 * failed(0) when the ids are blank or missing, or when a timeout of 0 passes first. After a load,
 * showInterstitial starts DfpMediumInterstitialActivity, whose close button is expected to end the
 * callbacks with opened and closed.
 */
package com.drabenex.ads.google.mediation.mediumrectangle

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import com.drabenex.admob.R
import com.drabenex.ads.core.idle
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class DfpMediumRectangleInterstitialTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * A copy-on-write list, because callbacks may come from other threads while the test thread
     * reads it.
     */
    private val calls = CopyOnWriteArrayList<String>()
    private val listener = object : CustomEventInterstitialListener {
        override fun onAdLoaded() { calls += "loaded" }
        override fun onAdFailedToLoad(errorCode: Int) { calls += "failed($errorCode)" }
        override fun onAdOpened() { calls += "opened" }
        override fun onAdClosed() { calls += "closed" }
        override fun onAdClicked() { calls += "clicked" }
        override fun onAdLeftApplication() { calls += "left application" }
    }

    // The prebid round runs off the main thread before each banner loads on the main looper
    private fun request(serverParameter: String) =
        (Class.forName(DfpMediumRectangleInterstitial::class.java.name).getDeclaredConstructor().newInstance() as CustomEventInterstitial).also {
            // The two nulls are the mediation ad request and the extras bundle.
            it.requestInterstitialAd(activity, listener, serverParameter, null, null)
            // Polls for up to five seconds until the first callback lands, calling idle() on each
            // pass. It returns the event either way; an empty calls list then fails the caller's
            // assertion.
            val deadline = System.currentTimeMillis() + 5000
            while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
                idle()
                Thread.sleep(20)
            }
        }

    @Test
    fun loadsWhenOneIdLoadsThenItsScreenShowsTheBannersAndReportsClosedOnTheCloseButton() {
        val event = request("""{"ids":["","/1234/mrec-b"],"timeout":2}""")
        assertEquals(listOf("loaded"), calls)

        event.showInterstitial()
        // The screen is built from the very intent the interstitial started, taken from the host
        // activity's shadow.
        val screen = Robolectric.buildActivity(DfpMediumInterstitialActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // One slot per id; a slot whose id failed stays empty
        val slots = screen.findViewById<ScrollView>(R.id.root).getChildAt(0) as ViewGroup
        // A slot whose first child is not a PublisherAdView is dropped, so only ids that loaded
        // remain.
        val shown = (0 until slots.childCount).mapNotNull { (slots.getChildAt(it) as ViewGroup).getChildAt(0) as? PublisherAdView }
        assertEquals(listOf("/1234/mrec-b"), shown.map { it.adUnitId })
        screen.findViewById<ImageButton>(R.id.close_button).performClick()
        assertEquals(listOf("loaded", "opened", "closed"), calls)
    }

    @Test
    fun failsWithCodeZeroWhenEveryIdFailsOrTheTimeoutPassesFirst() {
        request("""{"ids":["",""],"timeout":2}""")
        // Both ids are blank, so a single failed callback with code 0 is expected.
        assertEquals(listOf("failed(0)"), calls)
        calls.clear()
        // The delayed check runs before the banner's load, which takes further main-looper turns
        request("""{"ids":["/1234/mrec-a"],"timeout":0}""")
        assertEquals(listOf("failed(0)"), calls)
        calls.clear()
        // A parameter without ids fails the same way, and the event can still be destroyed
        request("""{"timeout":0}""").onDestroy()
        assertEquals(listOf("failed(0)"), calls)
    }
}
