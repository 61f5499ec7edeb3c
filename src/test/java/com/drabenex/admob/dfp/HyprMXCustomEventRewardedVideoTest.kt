/*
 * Tests HyprMXCustomEventRewardedVideo by loading through a new adapter created by class name,
 * optionally showing it, and reading what the SDK was initialized with from a
 * "HyprMXAdMobController" log line. The parameter is either JSON with distributorId and
 * placementName, or raw text used as the distributor id itself. Extras can supply a userId and a
 * consent status ordinal. A user id is stored in HYPRMX_PREFS, so a later load reuses it.
 */
package com.drabenex.admob.dfp

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMX
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HyprMXCustomEventRewardedVideoTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Loads (and shows) through a new adapter; returns its callbacks and what the SDK was initialized with. */
    private fun load(parameter: String?, extras: Bundle? = null, shows: Int = 0): Pair<List<String>, String> {
        // Clears earlier logs so that the init line found below belongs to this load.
        ShadowLog.clear()
        val callbacks = RecordingRewardedCallbacks()
        val adapter = Class.forName("com.drabenex.admob.dfp.HyprMXCustomEventRewardedVideo").getDeclaredConstructor().newInstance() as MediationRewardedAd
        (adapter as HyprMXCustomEventRewardedVideo).loadRewardedAd(configuration(parameter, extras), callbacks)
        shadowOf(Looper.getMainLooper()).idle()
        repeat(shows) {
            adapter.showAd(context)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val initialized = ShadowLog.getLogsForTag("HyprMXAdMobController").map { it.msg }.firstOrNull { it.startsWith("HyprMX initializing") }
        // Returns the text after "distributorId=" in the first initializing line, or an empty
        // string when no such line was logged.
        return callbacks.calls to initialized.orEmpty().substringAfter("distributorId=")
    }

    private fun configuration(parameter: String?, extras: Bundle? = null) = MediationRewardedAdConfiguration(context,
        Bundle().apply { putString("parameter", parameter) }, extras, null, MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)

    @Test
    fun `a JSON parameter gives distributor and placement, extras the stored user id and consent ordinal, and placement events reach AdMob`() {
        // Consent "1" is an ordinal, and the assertions below expect it to map to CONSENT_GIVEN.
        val extras = Bundle().apply { putString("userId", "user-7"); putString("consentStatus", "1") }
        val (calls, initialized) = load("""{"distributorId":"dist-json","placementName":"Bonus"}""", extras, shows = 1)

        assertEquals("dist-json, userId=user-7, consentStatus=CONSENT_GIVEN", initialized)
        assertEquals("user-7", context.getSharedPreferences("HYPRMX_PREFS", Context.MODE_PRIVATE).getString("HYPRMX_USER_ID", null))
        assertEquals(ConsentStatus.CONSENT_GIVEN, HyprMX.INSTANCE.consentStatus)
        assertEquals(listOf("success", "opened", "video start", "reward 1 reward", "closed"), calls)
    }

    @Test
    fun `raw text is the distributor id itself and the user id made once is kept`() {
        val (calls, first) = load("dist-raw")
        // A second load with the same raw id must log the same line, so the user id made by the
        // first load is read back, not made again.
        val (_, second) = load("dist-raw")

        val userId = context.getSharedPreferences("HYPRMX_PREFS", Context.MODE_PRIVATE).getString("HYPRMX_USER_ID", null)
        // Compares only up to the consent part, since no consent status was passed in extras.
        assertEquals("dist-raw, userId=$userId", first.substringBefore(", consent"))
        assertEquals(first, second)
        assertEquals(listOf("success"), calls)
    }

    @Test
    fun `a missing parameter, a failed or running initialization fail the load, and a show without an ad fails the show`() {
        assertEquals(listOf("failure: HyprMX: Failed to load Ad -> distributor ID is null"), load(null).first)
        // A null parameter gives a message naming the distributor ID, while an empty one gives
        // only the generic load failure.
        assertEquals(listOf("failure: HyprMX: Failed to load Ad"), load("").first)

        // Both loads start before the looper is drained, so the second one finds the SDK still
        // initializing and fails right away.
        val (first, second) = List(2) { RecordingRewardedCallbacks().also { HyprMXCustomEventRewardedVideo().loadRewardedAd(configuration("dist-raw"), it) } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("success") to listOf("failure: HyprMX: Failed to load Ad -> HyprMXState == INITIALIZING"), first.calls to second.calls)

        // One load and two shows: the first show uses the ad, and the second has nothing left, so
        // it fails.
        val (calls, _) = load("dist-raw", shows = 2)
        // The SDK reports a display error for a show with nothing loaded
        HyprMX.INSTANCE.getPlacement("Rewarded").showAd()
        shadowOf(Looper.getMainLooper()).idle()
        // The third "failed to show" comes from the direct placement call, which shows that
        // placement events reach the callbacks of the last loaded adapter.
        assertEquals(listOf("success", "opened", "video start", "reward 1 reward", "closed", "failed to show", "failed to show"), calls)
    }
}
