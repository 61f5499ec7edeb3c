/*
 * Loads DfpCustomEventInterstitial the way the ads SDK does, by class name, and records each
 * listener callback as a string. The server parameter is JSON: "v" is the lowest app version
 * allowed and "d" holds the unitId. The app's versionName is set before each request, so the
 * version check compares against a known value.
 */
package com.drabenex.admob.dfp

import android.os.Looper
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DfpCustomEventInterstitialTest {

    /**
     * Shared by every request in one test, which is why the failure test expects three entries in
     * a single list.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    private val listener = object : CustomEventInterstitialListener {
        override fun onAdLoaded() { calls += "loaded" }
        override fun onAdFailedToLoad(errorCode: Int) { calls += "failed $errorCode" }
        override fun onAdOpened() { calls += "opened" }
        override fun onAdClosed() { calls += "closed" }
        override fun onAdClicked() { calls += "clicked" }
        override fun onAdLeftApplication() { calls += "left application" }
    }

    private fun request(serverParameter: String): CustomEventInterstitial {
        // With "3.2.1RC4" as the app version, a minimum of "3.2.1" passes and "3.2.2" fails, as
        // the two tests expect.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "3.2.1RC4"
        // Creating it by name also checks that the class has a public no-argument constructor.
        val event = Class.forName("com.drabenex.admob.dfp.DfpCustomEventInterstitial").getDeclaredConstructor().newInstance() as CustomEventInterstitial
        event.requestInterstitialAd(context, listener, serverParameter, null, null)
        // Load callbacks are posted to the main looper and reach the listener only once it is
        // drained.
        shadowOf(Looper.getMainLooper()).idle()
        return event
    }

    @Test
    fun `the ads SDK creates it by class name, and it loads the unitId and shows it`() {
        val event = request("""{"v":"3.2.1","d":{"unitId":"/1234/interstitial"}}""")
        event.showInterstitial()
        shadowOf(Looper.getMainLooper()).idle()
        // Opening is only logged, not forwarded.
        assertEquals(listOf("loaded", "closed"), calls)
        // A click that leaves the app is reported as such
        (event as DfpCustomEventInterstitial).DfpAdListener(listener).onAdLeftApplication()
        assertEquals(listOf("loaded", "closed", "left application"), calls)
    }

    @Test
    fun `a minimum version above the app's, an empty unitId or no data fail with 0`() {
        request("""{"v":"3.2.2","d":{"unitId":"/1234/interstitial"}}""")
        request("""{"v":"3.2","d":{"unitId":""}}""")
        request("""{"v":"1"}""")
        assertEquals(listOf("failed 0", "failed 0", "failed 0"), calls)
    }
}
