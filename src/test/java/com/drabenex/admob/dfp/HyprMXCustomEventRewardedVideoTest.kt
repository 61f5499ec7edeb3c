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
    private fun load(parameter: String, extras: Bundle? = null, show: Boolean = false): Pair<List<String>, String> {
        ShadowLog.clear()
        val callbacks = RecordingRewardedCallbacks()
        val adapter = Class.forName("com.drabenex.admob.dfp.HyprMXCustomEventRewardedVideo").getDeclaredConstructor().newInstance() as MediationRewardedAd
        (adapter as HyprMXCustomEventRewardedVideo).loadRewardedAd(MediationRewardedAdConfiguration(context, Bundle().apply { putString("parameter", parameter) },
            extras, null, MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED), callbacks)
        shadowOf(Looper.getMainLooper()).idle()
        if (show) adapter.showAd(context)
        shadowOf(Looper.getMainLooper()).idle()
        val initialized = ShadowLog.getLogsForTag("HyprMXAdMobController").map { it.msg }.first { it.startsWith("HyprMX initializing") }
        return callbacks.calls to initialized.substringAfter("distributorId=")
    }

    @Test
    fun `a JSON parameter gives distributor and placement, extras the stored user id and consent ordinal, and placement events reach AdMob`() {
        val extras = Bundle().apply { putString("userId", "user-7"); putString("consentStatus", "1") }
        val (calls, initialized) = load("""{"distributorId":"dist-json","placementName":"Bonus"}""", extras, show = true)

        assertEquals("dist-json, userId=user-7, consentStatus=CONSENT_GIVEN", initialized)
        assertEquals("user-7", context.getSharedPreferences("HYPRMX_PREFS", Context.MODE_PRIVATE).getString("HYPRMX_USER_ID", null))
        assertEquals(ConsentStatus.CONSENT_GIVEN, HyprMX.INSTANCE.consentStatus)
        assertEquals(listOf("success", "opened", "video start", "reward 1 reward", "closed"), calls)
    }

    @Test
    fun `raw text is the distributor id itself and the user id made once is kept`() {
        val (calls, first) = load("dist-raw")
        val (_, second) = load("dist-raw")

        val userId = context.getSharedPreferences("HYPRMX_PREFS", Context.MODE_PRIVATE).getString("HYPRMX_USER_ID", null)
        assertEquals("dist-raw, userId=$userId", first.substringBefore(", consent"))
        assertEquals(first, second)
        assertEquals(listOf("success"), calls)
    }
}
