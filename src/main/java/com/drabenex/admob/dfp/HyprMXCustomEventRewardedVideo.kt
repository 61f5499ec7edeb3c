/*
 * Bridges AdMob rewarded mediation to HyprMxAdMobController, which handles loading and showing.
 * loadRewardedAd passes it the context, this adapter, the configuration and the load callback, and
 * showAd only asks it to show. Both version methods parse the same four-part string and differ
 * only in how they fill the micro field.
 */
package com.drabenex.admob.dfp

import android.content.Context

import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo

class HyprMXCustomEventRewardedVideo : Adapter(), MediationRewardedAd {

    /**
     * One controller per adapter, shared by loadRewardedAd and showAd.
     */
    private val controller: HyprMxAdMobController = HyprMxAdMobController()

    override fun getSDKVersionInfo(): VersionInfo {
        "5.0.1.0".split("\\.".toRegex()).apply {
            val major = this[0].toInt()
            val minor = this[1].toInt()
            val micro = this[2].toInt()
            return VersionInfo(major, minor, micro)
        }
    }

    override fun getVersionInfo(): VersionInfo {
        "5.0.1.0".split("\\.".toRegex()).apply {
            val major = this[0].toInt()
            val minor = this[1].toInt()
            val micro = (this[2].toInt() * 100) + (this[3].toInt())
            return VersionInfo(major, minor, micro)
        }
    }

    override fun loadRewardedAd(
        mediationConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // Loading goes through the controller's initialize; the adapter itself does no loading.
        controller.initialize(
            mediationConfiguration.context,
            this,
            mediationConfiguration,
            mediationAdLoadCallback
        )
    }

    override fun showAd(context: Context) {
        controller.showAd()
    }

    /**
     * Left empty, so initializationCompleteCallback is not called here.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: MutableList<MediationConfiguration>
    ) {
    }
}
