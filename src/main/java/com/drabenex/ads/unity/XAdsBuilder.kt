/*
 * Assembles an AdsModule for a Unity game. build creates a module and configures it with the given
 * space configurations, the capping repository, a metric store from UnityAdapter and two server
 * supports, DFP first and then AdMob. DFP and its capping store get the application, while AdMob
 * gets the activity. Each prebid network is set up only when its configuration object was passed
 * in as non-null.
 */
package com.drabenex.ads.unity

import android.app.Activity
import android.app.Application
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.google.admob.AdmobServerSupport
import com.drabenex.ads.google.dfp.DfpServerSupport
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetDFPConfiguration
import com.drabenex.ads.google.dfp.prebid.aps.ApsDfpConfiguration
import com.drabenex.ads.google.dfp.prebid.richaudience.RichAudienceConfiguration

/**
 * The ads module of a Unity game: DFP with the prebid networks that are switched on, and AdMob.
 */
class XAdsBuilder(
    private val application: Application,
    private val adSpaceConfigurations: SyncAdSpaceConfigurations,
    private val cappingRuleRepository: SyncCappingRuleRepository,
    private val trackingService: TrackingService,
    private val appMonetDFPConfiguration: AppMonetDFPConfiguration?,
    private val apsDfpConfiguration: ApsDfpConfiguration?,
    private val richAudienceConfiguration: RichAudienceConfiguration?,
    private val activity: Activity,
    private val isDebug: Boolean
) {

    /**
     * Nothing is cached: each call returns a new, separately configured module.
     */
    fun build(): AdsModule = AdsModule().apply {
        configure(
            application,
            adSpaceConfigurations,
            cappingRuleRepository,
            UnityAdapter.createCappingRulesMetricStore(application),
            listOf(
                DfpServerSupport(application, trackingService, isDebug) {
                    // Amazon is set up with the APS key only when an APS configuration was given;
                    // a null configuration leaves it off.
                    apsDfpConfiguration?.let { amazon(it.key) }
                    // AppMonet receives both its app id and its timeout from the configuration.
                    appMonetDFPConfiguration?.let { appMonet(it.appId, it.timeout) }
                    // No value is read from the configuration here: only its presence switches
                    // Rich Audience on.
                    richAudienceConfiguration?.let { richAudience() }
                },
                AdmobServerSupport(activity, trackingService, debug = isDebug)
            )
        )
    }
}
