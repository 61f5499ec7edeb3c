package com.drabenex.ads.google.dfp.prebid.merger

import com.drabenex.ads.core.space.domain.adapter.prebid.RequestMerger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

/**
 * Fixes the request type to PublisherAdRequest for the DFP mergers.
 */
interface DfpRequestMerger : RequestMerger<PublisherAdRequest>
