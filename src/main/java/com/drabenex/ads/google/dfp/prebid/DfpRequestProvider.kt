/*
 * Narrows the generic request provider to ones producing PublisherAdRequest objects.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.space.domain.adapter.prebid.RequestProvider
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

interface DfpRequestProvider : RequestProvider<PublisherAdRequest>
