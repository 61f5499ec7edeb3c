package com.drabenex.ads.google.dfp.prebid

/**
 * Builds a DFP request provider; each call builds a new one.
 */
interface DfpRequestProviderFactory {
    fun create(): DfpRequestProvider
}
