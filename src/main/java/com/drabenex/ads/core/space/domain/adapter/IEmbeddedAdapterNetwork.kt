/*
 * The network side of a banner, followed through space events. It exposes its configuration and
 * status, starts loading on request, and supplies extra tracking properties for a given event
 * type.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observable

/**
 * The network-level loader of a banner.
 */
interface IEmbeddedAdapterNetwork : Observable<AdSpaceEvent> {
    val adConfiguration: AdAdapterConfiguration
    fun status(): AdStatus
    fun requestLoad()
    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties
}
