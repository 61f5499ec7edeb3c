/*
 * Robolectric tests that drive BravoTraAdapter the way the Google Mobile Ads SDK does. They cover
 * creation by class name, initialization, banner validation and size, the event sequence for
 * banner, interstitial and rewarded ads, floor-price parsing and version strings. Every listener
 * appends a label to calls, so each assertion checks the exact order of events. Load and show
 * results are delivered through the main looper, so idle() must run before they are asserted.
 */
package com.bravotra.adapter

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationBannerAdapter
import com.google.android.gms.ads.mediation.MediationBannerListener
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BravoTraAdapterTest {

    /**
     * setup() drives this Activity through create, start and resume, so it is a live activity the
     * adapter can accept.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Shared event log written by every listener below; tests clear it between phases.
     */
    private val calls = mutableListOf<String>()

    @Test
    fun `the ads SDK creates it by class name and initializes it only with an activity`() {
        // Creating it by class name needs an accessible no-argument constructor, as mediation
        // loading relies on.
        val adapter = Class.forName("com.bravotra.adapter.BravoTraAdapter").getDeclaredConstructor().newInstance() as Adapter
        val callback = object : InitializationCompleteCallback {
            override fun onInitializationSucceeded() { calls += "succeeded" }
            override fun onInitializationFailed(error: String) { calls += "failed: $error" }
        }
        val configurations = listOf(MediationConfiguration(AdFormat.REWARDED))

        // The application context must be refused with the failure message. The same instance then
        // succeeds with the activity, so one failure does not block a later initialize.
        adapter.initialize(RuntimeEnvironment.getApplication(), callback, configurations)
        adapter.initialize(activity, callback, configurations)

        // One callback per initialize, in call order.
        assertEquals(listOf("failed: BravoTra SDK requires an Activity context to initialize", "succeeded"), calls)
    }

    @Test
    fun `a banner without pubid is an invalid request and one with a size takes that size`() {
        val adapter = BravoTraAdapter()
        // Empty server parameters mean no pubid. The failure arrives synchronously, since no
        // idle() runs before the check.
        adapter.requestBannerAd(activity, bannerListener, Bundle(), AdSize.BANNER, request, null)
        assertEquals(listOf("banner failed ${AdRequest.ERROR_CODE_INVALID_REQUEST}"), calls)

        adapter.requestBannerAd(activity, bannerListener, pubid(), AdSize(300, 250), request, null)
        // The requested size is kept as given: 300 by 250.
        assertEquals(300 to 250, adapter.width to adapter.height)
    }

    @Test
    fun `banner, interstitial and rewarded ads reach their listeners in order`() {
        val adapter = BravoTraAdapter()
        adapter.requestBannerAd(activity, bannerListener, pubid(), AdSize.BANNER, request, null)
        // Nothing is recorded until the queued load result runs here.
        idle()
        assertEquals(listOf("banner loaded"), calls)
        // After the load, the banner view is a FrameLayout holding exactly one child.
        assertEquals(1, (adapter.bannerView as FrameLayout).childCount)

        calls.clear()
        adapter.requestInterstitialAd(activity, interstitialListener, pubid(), request, null)
        idle()
        adapter.showInterstitial()
        idle()
        // The expected sequence includes closed twice for one show.
        assertEquals(listOf("loaded", "opened", "closed", "closed").map { "interstitial $it" }, calls)

        calls.clear()
        adapter.loadRewardedAd(rewardedConfiguration(null), rewardedLoadCallback)
        idle()
        adapter.showAd(activity)
        idle()
        // Neither a video start nor an impression is expected. The reward amount is 1.
        assertEquals(listOf("loaded", "opened", "video complete", "reward 1", "closed").map { "rewarded $it" }, calls)

        // A rewarded ad destroyed before its load ends reports nothing more
        calls.clear()
        adapter.loadRewardedAd(rewardedConfiguration(null), rewardedLoadCallback)
        // Destroyed while the load result is still queued on the looper; idle() then runs it.
        adapter.onDestroy()
        idle()
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun `the floor price is parsed from a string extra`() {
        val adapter = BravoTraAdapter()
        // r_floor arrives as a string in the mediation extras, and "0.5" must become the float
        // 0.5.
        adapter.requestBannerAd(activity, bannerListener, pubid(), AdSize.BANNER, request, Bundle().apply { putString("r_floor", "0.5") })
        adapter.loadRewardedAd(rewardedConfiguration(Bundle().apply { putString("r_floor", "0.75") }), rewardedLoadCallback)

        // A delta of 0 demands exact equality, which holds because 0.5 and 0.75 are exact binary
        // fractions.
        assertEquals(0.5f, floorPrice(adapter.mBravotraBannerAd), 0f)
        assertEquals(0.75f, floorPrice(adapter.mBravotraRewardedAd), 0f)
    }

    @Test
    fun `version info packs the adapter's four parts into three`() {
        val adapter = BravoTraAdapter()
        // The adapter reports 4.1.100 while the SDK reports 4.1.1; the two differ only in the
        // third part.
        assertEquals("4.1.100", adapter.versionInfo.toString())
        assertEquals("4.1.1", adapter.sdkVersionInfo.toString())
    }

    /**
     * The smallest server parameters that pass validation: a pubid string alone.
     */
    private fun pubid() = Bundle().apply { putString("pubid", "inventory-hash") }

    /**
     * Rewarded requests carry the id under parameter instead of pubid. extras holds optional
     * settings such as r_floor.
     */
    private fun rewardedConfiguration(extras: Bundle?) = MediationRewardedAdConfiguration(
        activity, Bundle().apply { putString("parameter", "inventory-hash") }, extras, null,
        MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)

    /** The stand-in keeps the floor on its handle. */
    private fun floorPrice(handle: Any) = handle.javaClass.getDeclaredField("floorPrice").apply { isAccessible = true }.getFloat(handle)

    /**
     * Runs every task queued on the main looper, so posted callbacks fire before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A request with no child-directed tag, location or keywords.
     */
    private val request = object : MediationAdRequest {
        override fun taggedForChildDirectedTreatment() = MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        override fun getLocation(): Location? = null
        override fun getKeywords(): Set<String>? = null
    }

    private val bannerListener = object : MediationBannerListener {
        override fun onAdLoaded(adapter: MediationBannerAdapter) { calls += "banner loaded" }
        override fun onAdFailedToLoad(adapter: MediationBannerAdapter, errorCode: Int) { calls += "banner failed $errorCode" }
        override fun onAdClicked(adapter: MediationBannerAdapter) { calls += "banner clicked" }
        override fun onAdLeftApplication(adapter: MediationBannerAdapter) { calls += "banner left application" }
    }

    private val interstitialListener = object : MediationInterstitialListener {
        override fun onAdLoaded(adapter: MediationInterstitialAdapter) { calls += "interstitial loaded" }
        override fun onAdFailedToLoad(adapter: MediationInterstitialAdapter, errorCode: Int) { calls += "interstitial failed $errorCode" }
        override fun onAdOpened(adapter: MediationInterstitialAdapter) { calls += "interstitial opened" }
        override fun onAdClosed(adapter: MediationInterstitialAdapter) { calls += "interstitial closed" }
        override fun onAdClicked(adapter: MediationInterstitialAdapter) { calls += "interstitial clicked" }
        override fun onAdLeftApplication(adapter: MediationInterstitialAdapter) { calls += "interstitial left application" }
    }

    /**
     * Handed out only from onSuccess, so rewarded show events are recorded only after a successful
     * load.
     */
    private val rewardedCallback = object : MediationRewardedAdCallback {
        override fun onAdOpened() { calls += "rewarded opened" }
        override fun onAdClosed() { calls += "rewarded closed" }
        override fun onAdFailedToShow(error: String) { calls += "rewarded failed to show" }
        override fun onVideoStart() { calls += "rewarded video start" }
        override fun onVideoComplete() { calls += "rewarded video complete" }
        override fun onUserEarnedReward(rewardItem: RewardItem) { calls += "rewarded reward ${rewardItem.amount}" }
        override fun reportAdImpression() { calls += "rewarded impression" }
        override fun reportAdClicked() { calls += "rewarded clicked" }
    }

    private val rewardedLoadCallback = object : MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> {
        // Returning rewardedCallback is how the adapter obtains the receiver for its show events.
        override fun onSuccess(ad: MediationRewardedAd): MediationRewardedAdCallback { calls += "rewarded loaded"; return rewardedCallback }
        override fun onFailure(error: String) { calls += "rewarded failed: $error" }
    }
}
