/*
 * Wraps another AdAdapter and forwards every call to it, while counting the show and failed-show
 * events it emits so that an ExpirationPolicy can judge the wrapper. The counter observer is
 * registered on the delegate at construction. Observers added here are attached straight to the
 * delegate, so both share one observer list.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observer

class CachedAdAdapter(
    private val delegate: AdAdapter,
    private val expirationPolicy: ExpirationPolicy
) : AdAdapter {

    /**
     * Number of SHOW or FAILED_SHOW events seen since construction; only this class can write it,
     * and it is never reset here.
     */
    var eventCounter = 0
        private set

    // Counts shown and failed-to-show events, used by the expiration policy
    private val showCounter = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            if (event.hasAnyTypeOf(AdSpaceEventType.SHOW, AdSpaceEventType.FAILED_SHOW)) {
                eventCounter += 1
            }
        }
    }

    init {
        delegate.addObserver(showCounter)
    }

    override val adConfig: AdAdapterConfiguration
        get() = delegate.adConfig

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        delegate.getEventExtraProperties(adSpaceEventType)

    override fun requestStatus(): AdStatus = delegate.requestStatus()

    override fun requestLoad() = delegate.requestLoad()

    override fun showOn(target: AdTargetConfig) = delegate.showOn(target)

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) =
        delegate.setCustomProperties(customTrackingProperties)

    /**
     * Passes this wrapper rather than the delegate to the policy, which gives the policy access to
     * eventCounter.
     */
    fun isExpired(): Boolean = expirationPolicy.isExpired(this)

    override fun dispose() = delegate.dispose()

    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        delegate.addObserver(observer)
    }

    override fun clearObservers() {
        delegate.clearObservers()
        // Re-registers the counter because clearing the delegate's observers removed it too;
        // without this step, shows after a clear would go uncounted.
        delegate.addObserver(showCounter)
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        delegate.removeObserver(observer)
    }

    override fun notify(event: AdSpaceEvent) {
        delegate.notify(event)
    }
}
