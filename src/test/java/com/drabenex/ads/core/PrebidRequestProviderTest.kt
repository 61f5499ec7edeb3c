/*
 * Drives one PrebidRequestProvider round over fake String bidders. Answers are merged by
 * concatenation, a bidder that never answers is timed out after 300, a disabled bidder is skipped,
 * and the result is wrapped in brackets by postPrebidTransformation. The tests then read the
 * single PREBID event's per-bidder timeout, cpm and time keys, and check which of them carry over
 * to other event types.
 */
package com.drabenex.ads.core

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidRequestProvider
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidStatsFactory
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestMerger
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class PrebidRequestProviderTest {

    /**
     * A null answer means the callback is never called, which forces the round to wait out its
     * timeout. Setting enabled to false makes the round leave the bidder out entirely.
     */
    private class Bidder(
        override val id: String,
        private val answer: String?,
        private val cpm: BigDecimal? = null,
        private val enabled: Boolean = true
    ) : RequestProvider<String> {
        override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) = enabled
        override fun provide(adAdapterConfiguration: AdAdapterConfiguration, requestConfig: RequestConfig, onRequestReceived: (String) -> Unit) {
            answer?.let(onRequestReceived)
        }

        override fun getCpmFromRequest(adRequest: String) = cpm
    }

    private val merger = object : RequestMerger<String> {
        // Concatenation keeps order visible, so the "[a+b]" assertion also pins that "a" is merged
        // before "b".
        override fun merge(request: String, otherRequest: String) = "$request+$otherRequest"
    }

    /**
     * createDefaultRequest is used only when no bidder answers. Both the merged and the default
     * result pass through the bracket transformation, as "[default]" shows.
     */
    private fun round(vararg bidders: Bidder): Pair<PrebidRequestProvider<String>, EventRecorder> {
        val provider = PrebidRequestProvider(
            bidders.toList(), { merger }, testInterstitial, PrebidStatsFactory(testInterstitial),
            timeout = 300, createDefaultRequest = { "default" }, postPrebidTransformation = { "[$it]" }
        )
        return provider to EventRecorder().also { provider.addObserver(it) }
    }

    /**
     * Polls every 20 ms for up to 5000 ms, running main-looper tasks each time, because the round
     * delivers its result asynchronously. If nothing arrived by the deadline, the !! fails the
     * test.
     */
    private fun PrebidRequestProvider<String>.request(): String {
        var received: String? = null
        provide(testInterstitial, RequestConfig(CustomSegmentProperties.emptySegmentProperties, false, "")) { received = it }
        val deadline = System.currentTimeMillis() + 5000
        while (received == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        return received!!
    }

    @Test
    fun `a round merges the answers, times out the silent bidder and reports PREBID`() {
        val (provider, events) = round(
            Bidder("aps", "a", BigDecimal("1.5")),
            Bidder("monet", "b"),
            Bidder("slow", null),
            Bidder("off", "x", enabled = false)
        )

        assertEquals("[a+b]", provider.request())

        // single fails if the round published zero or more than one PREBID event.
        val prebid = events.events.single { it.type == AdSpaceEventType.PREBID }.extraTrackingProperties.get()
        assertEquals(false, prebid["aps_prebid_timeout"])
        assertEquals(BigDecimal("1.5"), prebid["aps_prebid_cpm"])
        assertEquals(true, prebid["slow_prebid_timeout"])
        // The silent bidder is only given up on after the 300 timeout, so its recorded time can't
        // be below it.
        assertTrue((prebid["slow_prebid_time"] as Long) >= 300)
        assertTrue(prebid.containsKey("total_prebid_time"))
        // A disabled bidder leaves no keys at all, not even a timeout flag.
        assertTrue(prebid.keys.none { it.startsWith("off_") })
        // Only the cpm keys carry over to IMPRESSION. "monet" reported a null cpm, so it adds no
        // key, and LOADED gets nothing.
        assertEquals(mapOf("aps_prebid_cpm" to BigDecimal("1.5")), provider.getEventExtraProperties(AdSpaceEventType.IMPRESSION).get())
        assertEquals(emptyMap<String, Any>(), provider.getEventExtraProperties(AdSpaceEventType.LOADED).get())
    }

    @Test
    fun `without any answer the default request is used`() {
        // The only bidder never answers, so after the timeout the round falls back to the default
        // request.
        val (provider, _) = round(Bidder("slow", null))

        assertEquals("[default]", provider.request())
    }
}
