/*
 * Base for DFP request providers backed by AppMonet. Subclasses build the requests. This class
 * supplies the provider id from the constructor, logs a request's targeting and extras bundles,
 * and reads a CPM back out of the request's custom targeting.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.toCpm
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.monet.bidder.CustomEventBanner
import java.math.BigDecimal

abstract class AppMonetRequestProvider(
    private val providerId: String
) : DfpRequestProvider {

    override val id: String
        get() = providerId

    private val logTag = "app_monet"

    /**
     * Builds the message inside the lambda passed to AdsLogger.debug under the app_monet tag. It
     * shows the custom targeting and the custom-event and network extras bundles keyed by
     * CustomEventBanner.
     */
    protected fun logRequest(request: PublisherAdRequest) {
        AdsLogger.debug(logTag) {
            "AppMonetRequest - Targeting: ${request.customTargeting} - Custom Event Extras:${request.getCustomEventExtrasBundle(
                CustomEventBanner::class.java
            )} - Network Extras:${request.getNetworkExtrasBundle(CustomEventBanner::class.java)} - "
        }
    }

    /**
     * Checks mm_50, then mm_1d, then mm_gte_10d, and returns the first that yields a CPM. For
     * mm_gte_10d only its presence counts, and it maps to 10.00 whatever its value. A value that
     * toCpm turns to null falls through, so {mm_1d=2.40, mm_gte_10d=x} gives the CPM of 2.40, and
     * no matching key gives null.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? =
        adRequest.customTargeting["mm_50"]?.toString()?.toCpm()
            ?: adRequest.customTargeting["mm_1d"]?.toString()?.toCpm()
            ?: if (adRequest.customTargeting["mm_gte_10d"] != null) {
                "10.00".toCpm()
            } else null
}
