/*
 * Holds the prebid keys and slot ids for each partner. Each builder returns a configuration only
 * when its enabled check passes, and returns null otherwise. For example, an appMonetKey of "  "
 * is blank, so appMonetConfiguration returns null.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetDFPConfiguration
import com.drabenex.ads.google.dfp.prebid.aps.ApsDfpConfiguration
import com.drabenex.ads.google.dfp.prebid.richaudience.RichAudienceConfiguration

data class UnityPrebidConfigurations(
    val apsKey: String,
    val apsBannerSlotId: String,
    val apsInterstitialSlotId: String,
    val apsInterstitialVideoSlotId: String,
    val apsRewardedVideoSlotId: String,
    val appMonetKey: String,
    val raRewardedVideoPid: String,
    val raBannerPid: String,
    val raInterstitialPid: String,
    val raInterstitialVideoPid: String,
) {
    /**
     * Returns the RichAudienceConfiguration object itself, not a new instance, and passes it none
     * of the pids.
     */
    fun richAudienceConfiguration(): RichAudienceConfiguration? {
        return if (richAudienceIsEnabled())
            RichAudienceConfiguration
        else
            null
    }

    fun appMonetConfiguration(): AppMonetDFPConfiguration? {
        return if (appMonetIsEnabled())
            AppMonetDFPConfiguration(appMonetKey)
        else
            null
    }

    fun apsConfiguration(): ApsDfpConfiguration? {
        return if (amazonIsEnabled())
            ApsDfpConfiguration(apsKey)
        else
            null
    }

    /**
     * Enabled if any one of the rewarded video, banner, interstitial or interstitial video pids is
     * non-blank.
     */
    fun richAudienceIsEnabled(): Boolean {
        if (raRewardedVideoPid.isNotBlank()) {
            return true
        }

        if (raBannerPid.isNotBlank()) {
            return true
        }

        if (raInterstitialPid.isNotBlank()) {
            return true
        }

        if (raInterstitialVideoPid.isNotBlank()) {
            return true
        }

        return false
    }

    /**
     * Only apsKey is checked. The four aps slot ids play no part in enabling Amazon, and they are
     * not passed to ApsDfpConfiguration.
     */
    fun amazonIsEnabled(): Boolean {
        return apsKey.isNotBlank()
    }

    fun appMonetIsEnabled(): Boolean {
        return appMonetKey.isNotBlank()
    }
}
