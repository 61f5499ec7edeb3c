/*
 * Defines a callback recorder, also used by the HyprMX test, and uses it to check
 * DfpCustomEventRewarded's whole show sequence. The adapter is created by class name and loaded
 * with a configuration whose "parameter" server value is the ad unit path. After the looper is
 * drained the ad is shown twice: once on a resumed Activity, which runs the full sequence, and
 * once on the application context, which fails.
 */
package com.drabenex.admob.dfp

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Records the AdMob load and show callbacks a rewarded mediation adapter calls, in order. */
class RecordingRewardedCallbacks : MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>, MediationRewardedAdCallback {
    /**
     * Callbacks are appended in the order they arrive, and the tests compare this whole list, so
     * both order and count matter.
     */
    val calls = mutableListOf<String>()
    /**
     * Returns itself, so the show callbacks the adapter gets back from a successful load land in
     * the same list as the load result.
     */
    override fun onSuccess(ad: MediationRewardedAd): MediationRewardedAdCallback = also { calls += "success" }
    override fun onFailure(error: String) { calls += "failure: $error" }
    override fun onAdOpened() { calls += "opened" }
    override fun onAdClosed() { calls += "closed" }
    /**
     * Records no error text, so the assertions do not depend on the adapter's message.
     */
    override fun onAdFailedToShow(error: String) { calls += "failed to show" }
    override fun onVideoStart() { calls += "video start" }
    override fun onVideoComplete() { calls += "video complete" }
    /**
     * Records both amount and type, for example "reward 1 reward" for an amount of 1 and a type of
     * "reward".
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) { calls += "reward ${rewardItem.amount} ${rewardItem.type}" }
    override fun reportAdImpression() { calls += "impression" }
    override fun reportAdClicked() { calls += "clicked" }
}

@RunWith(RobolectricTestRunner::class)
class DfpCustomEventRewardedTest {

    @Test
    fun `a loaded ad shown on an activity reports open, start, impression, reward, complete, close, elsewhere a show failure`() {
        // setup() moves the activity through create, start and resume, so it is a live host for
        // the first show.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callbacks = RecordingRewardedCallbacks()
        val adapter = Class.forName("com.drabenex.admob.dfp.DfpCustomEventRewarded").getDeclaredConstructor().newInstance() as MediationRewardedAd
        (adapter as DfpCustomEventRewarded).loadRewardedAd(MediationRewardedAdConfiguration(activity, Bundle().apply { putString("parameter", "/1234/rewarded") },
            Bundle(), null, MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED), callbacks)
        shadowOf(Looper.getMainLooper()).idle()
        adapter.showAd(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The application context is not an Activity, and the expected list ends with "failed to
        // show" for this call.
        adapter.showAd(activity.applicationContext)

        assertEquals(listOf("success", "opened", "video start", "impression", "reward 1 reward", "video complete", "closed", "failed to show"), callbacks.calls)
    }
}
