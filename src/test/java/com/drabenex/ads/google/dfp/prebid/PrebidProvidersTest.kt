/*
 * Unit tests for the DFP prebid providers. One test runs a PrebidDfpRequestProvider round with the
 * default provider, the APS interstitial provider and a provider that never answers. Others check
 * the slot-to-CPM bands at their edges, the parsing of amznslots tags into slot numbers, and that
 * each APS or AppMonet provider is enabled only by its own extra param. space() builds an "inter"
 * configuration whose extras map each given key to "slot".
 */
package com.drabenex.ads.google.dfp.prebid

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.EventRecorder
import com.drabenex.ads.core.idle
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidStatsFactory
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.google.dfp.DefaultDfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetBannerRequestProvider
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetInterstitialRequestProvider
import com.drabenex.ads.google.dfp.prebid.aps.ApsBannerRequestProvider
import com.drabenex.ads.google.dfp.prebid.aps.ApsDfpConfiguration
import com.drabenex.ads.google.dfp.prebid.aps.ApsInterstitialRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsRewardedRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.bannerSlotToCpm
import com.drabenex.ads.google.dfp.prebid.aps.bannerTagToSlot
import com.drabenex.ads.google.dfp.prebid.aps.interstitialSlotToCpm
import com.drabenex.ads.google.dfp.prebid.aps.interstitialTagToSlot
import com.drabenex.ads.google.dfp.prebid.merger.InterstitialDfpRequestMerger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrebidProvidersTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val aps = ApsDfpConfiguration("app-key")
    /**
     * space("aps_itt_sid") gives extras {"aps_itt_sid": "slot"}, while space() gives no extras at
     * all.
     */
    private fun space(vararg extras: String) =
        AdSpaceConfiguration("inter", "aps_dfp", "unit", AdType.INTERSTITIAL.type, extras.associateWith { "slot" })

    /**
     * Never calls onRequestReceived, so the round has to time it out.
     */
    private val silent = object : DfpRequestProvider {
        override val id = "silent"
        override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) = true
        override fun provide(adAdapterConfiguration: AdAdapterConfiguration, requestConfig: RequestConfig, onRequestReceived: (PublisherAdRequest) -> Unit) {}
    }

    @Test
    fun roundMergesDefaultSegmentsWithApsTargetingAndRecordsTheSilentProviderAsTimeout() {
        val config = space("aps_itt_sid")
        val providers = listOf(DefaultDfpRequestProvider(), ApsInterstitialRequestProviderFactory(aps, true, activity).create(), silent)
        // The merger is passed as a constructor reference, and the round gives up on silent
        // providers after 300.
        val round = PrebidDfpRequestProvider(providers, ::InterstitialDfpRequestMerger, config, PrebidStatsFactory(config), timeout = 300)
        val events = EventRecorder().also { round.addObserver(it) }
        val segments = object : CustomSegmentProperties() {
            override fun get() = mapOf("level" to "3")
        }
        var request: PublisherAdRequest? = null

        // The segments supply level = 3, which must survive the merge next to the APS targeting.
        round.provide(config, FullscreenAdRequestConfig(PublisherInterstitialAd(activity), segments, true, "device")) { request = it }
        val deadline = System.currentTimeMillis() + 5000
        while (request == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }

        // The merged request holds "level" from the default provider's segments and "amznslots"
        // from APS, which shows that both answers were combined.
        assertEquals("3", request!!.customTargeting.getString("level"))
        assertEquals("mFSp1", request!!.customTargeting.getString("amznslots"))
        val prebid = events.events.single { it.type == AdSpaceEventType.PREBID }.extraTrackingProperties.get()
        assertEquals(true, prebid["silent_prebid_timeout"])
        assertEquals(false, prebid["aps_int_prebid_timeout"])
    }

    @Test
    fun slotToCpmBandsAtTheirEdges() {
        // Each pair of adjacent keys sits on either side of a band edge. Slot 0 and the slot past
        // the last band give null. Comparing toPlainString output also pins the scale: "3.00"
        // would not equal "3".
        val banner = mapOf(0L to null, 1L to "0.01", 300L to "3.00", 301L to "3.05", 400L to "8.00", 401L to "8.50",
            424L to "20.00", 425L to "21.00", 439L to "35.00", 440L to null)
        val interstitial = mapOf(0L to null, 1L to "0.05", 100L to "5.00", 101L to "5.10", 150L to "10.00", 151L to "10.25",
            190L to "20.00", 191L to "20.50", 220L to "35.00", 221L to "36.00", 245L to "60.00", 246L to null)

        assertEquals(banner, banner.mapValues { it.key.bannerSlotToCpm()?.toPlainString() })
        assertEquals(interstitial, interstitial.mapValues { it.key.interstitialSlotToCpm()?.toPlainString() })
    }

    @Test
    fun tagsParseToSlotsAndTheInterstitialReadingGoesFirst() {
        // Interstitial tags parse as "mFSp" plus a number. Banner tags accept the "m" or "o"
        // prefix with 320x50, and a comma list is searched entry by entry. A 300x250 tag is not a
        // banner slot, and a banner tag is not read as interstitial.
        assertEquals(12L, "mFSp12".interstitialTagToSlot())
        assertEquals(7L, "a,m320x50p7".bannerTagToSlot())
        assertEquals(7L, "o320x50p7".bannerTagToSlot())
        assertEquals(null, "m300x250p7".bannerTagToSlot())
        assertEquals(null, "m320x50p7".interstitialTagToSlot())

        val provider = ApsBannerRequestProvider(aps)
        fun cpm(slots: String?) = provider.getCpmFromRequest(
            PublisherAdRequest.Builder().apply { slots?.let { addCustomTargeting("amznslots", it) } }.build()
        )?.toPlainString()
        assertEquals("1.50", cpm("m320x50p150"))
        // With both tags present, the interstitial reading wins: mFSp2 gives 0.10, not the 1.50
        // that p150 would give.
        assertEquals("0.10", cpm("m320x50p150,mFSp2"))
        assertEquals(null, cpm("m300x250p1"))
        // Without an amznslots key there is no slot to read, so the cpm is null.
        assertEquals(null, cpm(null))
    }

    @Test
    fun appMonetAndApsProvidersAreEnabledOnlyByTheirExtraParams() {
        val providers = mapOf(
            AppMonetBannerRequestProvider(10) to "appmonet_banner_enabled",
            AppMonetInterstitialRequestProvider(10) to "appmonet_itt_enabled",
            ApsBannerRequestProvider(aps) to "aps_banner_sid",
            ApsInterstitialRequestProviderFactory(aps, false, activity).create() to "aps_itt_sid",
            ApsRewardedRequestProviderFactory(aps, false, activity).create() to "aps_video_sid"
        )
        val params = providers.values.toTypedArray()

        // Each provider is off with no extras, on with its own key, and off with all four other
        // keys, so no provider reacts to another's param.
        providers.forEach { (provider, param) ->
            assertEquals(provider.id, false, provider.isEnabledFor(space()))
            assertEquals(provider.id, true, provider.isEnabledFor(space(param)))
            assertEquals(provider.id, false, provider.isEnabledFor(space(*(params.filter { it != param }.toTypedArray()))))
        }
    }
}
