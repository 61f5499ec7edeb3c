/*
 * Creates banner request providers for DFP, reading the timeout from the configuration given to
 * the AppMonet base factory.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class AppMonetDfpRequestProviderFactory(
    configuration: AppMonetDFPConfiguration,
    context: Context
) : AppMonetRequestProviderFactory(configuration, context),
    DfpRequestProviderFactory {

    /**
     * Each call returns a new provider.
     */
    override fun create(): DfpRequestProvider = AppMonetBannerRequestProvider(configuration.timeout)
}
