/*
 * Wraps another ad adapter and, while a fullscreen ad is up, keeps a mask over its activity that
 * the user can tap to force the ad closed. Every call is passed through to the delegate. Events
 * from the delegate are relayed to this wrapper's own observers, and COMPLETED, CANCELED,
 * FAILED_SHOW or CLOSED first detaches and drops the mask. Observers register with this wrapper,
 * not with the delegate.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CANCELED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CLOSED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.COMPLETED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_SHOW
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

class AdAdapterWithBackgroundMaskSupport(
    private val delegate: AdAdapter,
    private val maskViewSupplier: (Activity) -> Mask
) : AdAdapter {

    private val observableSupport: ObservableSupport<AdSpaceEvent>
    /**
     * Holds the mask currently attached, or null when none is shown; showOn creates one only when
     * this is null, so at most one exists at a time.
     */
    private var maskView: Mask? = null

    init {
        observableSupport = ObservableSupport<AdSpaceEvent>().also { support ->
            delegate.addObserver(object : Observer<AdSpaceEvent> {
                override fun notify(event: AdSpaceEvent) {
                    val needToHideMask =
                        event.hasAnyTypeOf(COMPLETED, CANCELED, FAILED_SHOW, CLOSED)
                    if (needToHideMask) {
                        maskView?.detach()
                        maskView = null

                        AdsLogger.debug("Ads-Mask", "Closing mask after event [${event.type}]")
                    }

                    // The event is relayed whether or not it closed the mask.
                    support.notify(event)
                }
            })
        }
    }

    override fun showOn(target: AdTargetConfig) {
        // Only fullscreen targets get a mask, and a repeated showOn while a mask is up keeps the
        // existing one. The mask is attached before the delegate is asked to show the ad.
        if (target is FullscreenAdTargetConfig && maskView == null) {
            AdsLogger.debug("Ads-Mask", "Showing mask")
            maskView = maskViewSupplier(target.activity).apply { attach { onClickCallback() } }
        }

        delegate.showOn(target)
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) = observableSupport.addObserver(observer)

    override fun removeObserver(observer: Observer<AdSpaceEvent>) = observableSupport.removeObserver(observer)

    override fun clearObservers() = observableSupport.clearObservers()

    private fun onClickCallback() {
        AdsLogger.warn("Ads-Mask", "Force close using mask")
        notifyCompletedWithError(MISSING_COMPLETION_AD_CALLBACKS)
    }

    private fun notifyCompletedWithError(error: Int) {
        // Tapping the mask makes up CLOSED and then COMPLETED, each carrying error 1, and hands
        // them to the delegate's notify as if the network had reported them.
        delegate.notify(adEvent(CLOSED, error))
        delegate.notify(adEvent(COMPLETED, error))
    }

    /**
     * Builds the made-up event from the delegate's extra properties for that type plus an error
     * entry.
     */
    private fun adEvent(type: AdSpaceEventType, error: Int): AdSpaceEvent =
        AdSpaceEvent(
            type,
            adConfig,
            delegate.getEventExtraProperties(type) + CustomTrackingProperties.from("error" to error)
        )

    override fun dispose() {
        delegate.dispose()
    }

    override val adConfig: AdAdapterConfiguration
        get() = delegate.adConfig

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        delegate.getEventExtraProperties(adSpaceEventType)

    override fun notify(event: AdSpaceEvent) {
        delegate.notify(event)
    }

    override fun requestLoad() {
        delegate.requestLoad()
    }

    override fun requestStatus(): AdStatus = delegate.requestStatus()

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        delegate.setCustomProperties(customTrackingProperties)
    }

    private companion object ErrorCodes {
        const val MISSING_COMPLETION_AD_CALLBACKS: Int = 1
    }
}
