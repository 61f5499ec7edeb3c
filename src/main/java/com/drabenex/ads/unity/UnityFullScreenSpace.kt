/*
 * Wraps a fullscreen ad space from the provider in the UnitySpace calls. The constructor requests
 * that space for the current Unity activity. load and show first store the caller's tracking
 * properties, then preload or show the space. onEvent turns each space event into a UnityAdEvent.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observer

class UnityFullScreenSpace(adProvider: AdProvider, name: String) : UnitySpace {
    private var unityCustomTrackingProperties = UnityCustomTrackingProperties()
    /**
     * The lambda reads the field each time it runs, so it returns the values that load or show
     * last stored.
     */
    private val customTrackingProperties =
        CustomTrackingProperties.from { unityCustomTrackingProperties.get() }

    private var adSpace: AdSpace?

    init {
        AdsLogger.debug(TAG, "**** initFullScreen")
        // Every later method reaches the space through a safe call. If this is null, load, show
        // and onEvent do nothing, and isAvailable returns false.
        adSpace = adProvider.fullscreen(
            FullscreenAdTargetConfig(
                UnityContext.currentActivity, customTrackingProperties
            )
            ,
            name
        )
    }

    companion object {
        private val TAG = UnityFullScreenSpace::class.java.canonicalName
    }

    override fun hide() {
        // No-op for fullscreen spaces
    }

    override fun onEvent(callback: UnityEventsCallback) {
        // Each call adds another observer, so a callback passed twice gets every event twice.
        adSpace?.addObserver(object : Observer<AdSpaceEvent> {
            override fun notify(event: AdSpaceEvent) {
                callback.onEvent(UnityAdEvent.fromAdSpaceEvent(event))
            }
        })
    }

    override fun load(propertiesSupplier: UnityTrackingPropertiesSupplier?) {
        // Properties are updated before preloading, so the supplier gives the new values to the
        // load.
        unityCustomTrackingProperties.updateFromLoad(propertiesSupplier)
        adSpace?.preload()
    }

    override fun show(propertiesSupplier: UnityTrackingPropertiesSupplier?) {
        unityCustomTrackingProperties.updateFromShow(propertiesSupplier)
        adSpace?.show()
    }

    override fun isAvailable(): Boolean {
        // A null space compares unequal to AVAILABLE, so the result is false.
        return adSpace?.status() == AdStatus.AVAILABLE
    }
}
