/*
 * Forwards the APS configuration, debug flag and context to ApsRequestProviderFactory. Each create
 * call returns a new ApsBannerRequestProvider that shares this configuration.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class ApsBannerRequestProviderFactory(
    private val apsDfpConfiguration: ApsDfpConfiguration,
    isDebug: Boolean,
    context: Context
) : ApsRequestProviderFactory(apsDfpConfiguration, isDebug, context), DfpRequestProviderFactory {

    override fun create(): DfpRequestProvider =
        ApsBannerRequestProvider(apsDfpConfiguration)
}
