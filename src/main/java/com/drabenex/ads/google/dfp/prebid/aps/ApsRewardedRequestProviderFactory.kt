/*
 * Creates the rewarded-ad APS provider: a video provider with id "aps_vid" and the video
 * configurator. The superclass constructor has already registered the SDK before create can be
 * called.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

internal class ApsRewardedRequestProviderFactory(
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
            id = "aps_vid",
            configurator = ApsConfigurator.forVideo()
        )
}
