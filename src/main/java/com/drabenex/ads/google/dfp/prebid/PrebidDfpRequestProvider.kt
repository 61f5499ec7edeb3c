/*
 * Specialises the generic prebid request provider for PublisherAdRequest by supplying how to build
 * an empty request and a final step that logs the request's targeting.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidRequestProvider
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidStatsFactory
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestMerger
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.ObservableSupport
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

/**
 * The timeout is forwarded unchanged to the base class, which decides its unit; observable support
 * defaults to a fresh instance when none is given.
 */
class PrebidDfpRequestProvider(
    providers: List<DfpRequestProvider>,
    requestMergerFactory: () -> RequestMerger<PublisherAdRequest>,
    adConfig: AdSpaceConfiguration,
    statsFactory: PrebidStatsFactory<PublisherAdRequest>,
    timeout: Long = 4000L,
    observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : PrebidRequestProvider<PublisherAdRequest>(
    providers,
    requestMergerFactory,
    adConfig,
    statsFactory,
    timeout,
    { PublisherAdRequest.Builder().build() },
    {
        // Logs the custom targeting and returns the same request unmodified.
        request ->
        AdsLogger.debug(PrebidRequestProvider.LOG_TAG) { "Request - Targeting: ${request.customTargeting}" }
        request
    },
    observableSupport = observableSupport
)
