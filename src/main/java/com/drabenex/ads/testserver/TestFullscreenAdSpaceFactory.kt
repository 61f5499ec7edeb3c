/*
 * Builds a fullscreen ad space factory for the test server from the test fullscreen adapter
 * factory wrapped by adsWithBackgroundMask, paired with AdServer.test::isEquals.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.tracking.EmptyTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask

object TestFullscreenAdSpaceFactory {
    /**
     * Without an argument, an EmptyTrackingService is used.
     */
    fun create(trackingService: TrackingService = EmptyTrackingService()) =
        FullscreenAdSpaceFactory(
            TestFullscreenAdAdapterFactory(trackingService).adsWithBackgroundMask(),
            AdServer.test::isEquals
        )
}
