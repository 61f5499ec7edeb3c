/*
 * Creates interstitial request providers for DFP, taking the timeout from the configuration passed
 * to the AppMonet base factory.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class AppMonetInterstitialRequestProviderFactory(
    configuration: AppMonetDFPConfiguration,
    context: Context
) : AppMonetRequestProviderFactory(configuration, context),
    DfpRequestProviderFactory {

    /**
     * A new provider is built on every call.
     */
    override fun create(): DfpRequestProvider =
        AppMonetInterstitialRequestProvider(configuration.timeout)
}
