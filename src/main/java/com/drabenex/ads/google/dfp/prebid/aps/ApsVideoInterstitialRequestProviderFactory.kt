/*
 * Creates the interstitial-video APS provider with id "aps_int_vid" and the interstitial-video
 * configurator. SDK registration happens earlier, in the superclass constructor.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

internal class ApsVideoInterstitialRequestProviderFactory(
    private val configuration: ApsDfpConfiguration,
    isDebug: Boolean,
    context: Context
) : ApsRequestProviderFactory(configuration, isDebug, context), DfpRequestProviderFactory {

    /**
     * Each call returns a new provider that shares this factory's configuration.
     */
    override fun create(): DfpRequestProvider =
        ApsVideoRequestProvider(
            configuration = configuration,
            id = "aps_int_vid",
            configurator = ApsConfigurator.forInterstitialVideo()
        )
}
