/*
 * Decorates an IEmbeddedAdapterNetwork with load bookkeeping: it ignores overlapping load
 * requests, tags each load cycle with a fresh UUID and a running counter, and adds those tags to
 * the tracking properties of every event. It observes the wrapped adapter and updates its flags on
 * LOADED and FAILED_LOAD. It then re-publishes each event through its own ObservableSupport, so
 * outside observers subscribe here rather than on the network adapter.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.UUID

class EmbeddedAdAdapterLoader(
    private val adAdapter: IEmbeddedAdapterNetwork,
    val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : Observable<AdSpaceEvent> by observableSupport, Observer<AdSpaceEvent>,
    IEmbeddedAdapterNetwork by adAdapter {

    /**
     * Identifies the current load cycle; it is replaced on each accepted requestLoad and reported
     * as lifecycle_id.
     */
    private var lifecycleId = UUID.randomUUID()
    private var lifecycleCounter = 0
    private var impressionCount = 0
    /**
     * Set on the first LOADED event and never cleared here, so status stays AVAILABLE from then
     * on.
     */
    var loaded = false
    private var isLoading = false

    init {
        adAdapter.addObserver(this)
    }

    override fun status(): AdStatus {
        return when (loaded) {
            true -> AdStatus.AVAILABLE
            else -> AdStatus.UNAVAILABLE
        }
    }

    override fun requestLoad() {
        // Calls made while a load is in flight are ignored; the flag clears on LOADED or
        // FAILED_LOAD.
        if (!isLoading) {
            isLoading = true
            lifecycleId = UUID.randomUUID()
            impressionCount = 0
            lifecycleCounter++
            notify(adSpaceEvent())
            adAdapter.requestLoad()
        }
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        val extraProperties = mutableMapOf<String, Any>(
            "lifecycle_id" to lifecycleId.toString(),
            "lifecycle_counter" to lifecycleCounter
        )
        if (adSpaceEventType == AdSpaceEventType.IMPRESSION) {
            extraProperties["impression_number"] = impressionCount
        }
        return adAdapter.getEventExtraProperties(adSpaceEventType).plus(CustomTrackingProperties.from(extraProperties))
    }

    override fun notify(event: AdSpaceEvent) {
        if (event.hasAnyTypeOf(AdSpaceEventType.LOADED, AdSpaceEventType.FAILED_LOAD)) {
            isLoading = false
        }
        if (event.has(AdSpaceEventType.LOADED)) {
            loaded = true
            impressionCount += 1
        }
        observableSupport.notify(event)
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.addObserver(observer)
    }

    override fun clearObservers() {
        observableSupport.clearObservers()
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.removeObserver(observer)
    }

    private fun adSpaceEvent(): AdSpaceEvent {
        return AdSpaceEvent(
            AdSpaceEventType.REQUESTED,
            adAdapter.adConfiguration,
            getEventExtraProperties(AdSpaceEventType.REQUESTED)
        )
    }
}
