/*
 * Contract for an embedded ad backend that publishes and observes AdSpaceEvent values and tracks
 * show intentions, exposing its configuration, status, loading for a given target, showing and
 * disposal.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.IntentionShowTrackable
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface IEmbeddedAdapter : Observable<AdSpaceEvent>, EventPublisher<AdSpaceEvent>, IntentionShowTrackable {

    val adConfiguration: AdAdapterConfiguration
    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties
    fun status(): AdStatus
    /**
     * Unlike AdAdapter.requestLoad, this takes the target at load time.
     */
    fun requestLoad(target: AdTargetConfig)
    fun showOn(target: AdTargetConfig)
    fun setCustomProperties(customTrackingProperties: CustomTrackingProperties)
    fun dispose()
}
