/*
 * Contract for one ad placement backend that can be loaded, queried for its status and shown on a
 * target, while publishing AdSpaceEvent values and relaying them to its observers.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface AdAdapter : Observable<AdSpaceEvent>, EventPublisher<AdSpaceEvent> {

    val adConfig: AdAdapterConfiguration

    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties

    fun requestStatus(): AdStatus

    /**
     * Starts a load without a target, unlike IEmbeddedAdapter.requestLoad, which takes one.
     */
    fun requestLoad()
    fun showOn(target: AdTargetConfig)

    fun dispose()
    fun setCustomProperties(customTrackingProperties: CustomTrackingProperties)
}
