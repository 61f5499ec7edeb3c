/*
 * Wraps an AdAdapter as a fullscreen ad space: preload and show each re-register this space's
 * observer on the adapter, then ask the adapter to load or to show on the target activity. The
 * observer re-posts adapter events, except status ones, to this space's observers on the
 * activity's UI thread, and with autoLoad it preloads again after a show completes, is canceled or
 * fails. Tracking properties that join the config's properties with the space name are set on the
 * adapter at construction, before any autoLoad preload.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.Locale

class FullscreenAdSpace private constructor(

    private val adAdapter: AdAdapter,
    private val name: String,
    private val targetConfig: FullscreenAdTargetConfig,
    private val observableSupport: ObservableSupport<AdSpaceEvent>

) : AdSpace, Observable<AdSpaceEvent> by observableSupport {

    private val adViewObserver: Observer<AdSpaceEvent> = DefaultObserver(this)

    init {
        setSpaceTrackingPropertiesToAdapter()
        // With autoLoad on, construction itself starts a load, so the observer is registered on
        // the adapter before any caller shows.
        if (targetConfig.autoLoad) {
            preload()
        }
    }

    constructor(
        adAdapter: AdAdapter,
        name: String,
        targetConfig: FullscreenAdTargetConfig
    ) : this(adAdapter, name, targetConfig, ObservableSupport())

    override fun status(): AdStatus {
        log("status")
        return adAdapter.requestStatus()
    }

    override fun preload() {
        log("load")
        takeAdapterOwnership()
        adAdapter.requestLoad()
    }

    override fun show() {
        log("show")
        takeAdapterOwnership()
        adAdapter.showOn(targetConfig)
    }

    private fun takeAdapterOwnership() {
        setObserver()
    }

    private fun setObserver() {
        // Clearing first drops observers left on the adapter by earlier users, so adapter events
        // reach this space's observer.
        adAdapter.clearObservers()
        adAdapter.addObserver(adViewObserver)
    }

    private fun setSpaceTrackingPropertiesToAdapter() {
        adAdapter.setCustomProperties(createSpaceTrackingProperties())
    }

    private fun createSpaceTrackingProperties(): CustomTrackingProperties {
        return targetConfig.customTrackingProperties + CustomTrackingProperties.from("ad_space" to name)
    }

    override fun dispose() {
        log("dispose")
    }

    // Forwards adapter events (except status ones) on the UI thread and reloads after a finished show when auto load is on
    private class DefaultObserver(val adSpace: FullscreenAdSpace) : Observer<AdSpaceEvent> {

        override fun notify(event: AdSpaceEvent) {
            if (!event.hasAnyTypeOf(AdSpaceEventType.STATUS_READY, AdSpaceEventType.STATUS_NOT_READY)) {
                adSpace.targetConfig.activity.runOnUiThread {
                    adSpace.observableSupport.notify(AdSpaceEvent(event.type, event.adConfig))
                }

                if (event.hasAnyTypeOf(
                        AdSpaceEventType.COMPLETED,
                        AdSpaceEventType.CANCELED,
                        AdSpaceEventType.FAILED_SHOW
                    ) && adSpace.targetConfig.autoLoad
                ) {
                    // This preload runs at once on the adapter's calling thread while the
                    // forwarded event is queued for the UI thread, so the new load may start
                    // before observers see the finishing event.
                    adSpace.preload()
                }
            }
        }
    }

    private fun log(message: String) {
        AdsLogger.debug(logTag, message)
    }

    private val logTag: String
        get() = adAdapter.adConfig.let { "${it.server}-${it.type}" }.toLowerCase(Locale.US)
}
