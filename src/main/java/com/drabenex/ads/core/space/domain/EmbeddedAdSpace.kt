package com.drabenex.ads.core.space.domain

import android.os.Handler
import android.os.Looper
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.Locale

/**
 * Wraps an embedded adapter. Each preload or show re-claims the adapter's observers and re-applies
 * the tracking properties before acting.
 */
class EmbeddedAdSpace internal constructor(

    private val adAdapter: IEmbeddedAdapter,
    private val name: String,
    private val targetConfig: EmbeddedAdTargetConfig,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()

) : AdSpace, Observable<AdSpaceEvent> by observableSupport {

    private val adViewObserver: Observer<AdSpaceEvent> = DefaultObserver(this)

    // Set when show was requested before an ad was available; the ad is shown once it loads
    private var pendingShow: Boolean = false

    init {
        setSpaceTrackingPropertiesToAdapter()
    }

    override fun status(): AdStatus {
        log("status")
        return adAdapter.status()
    }

    private fun isAvailable(): Boolean {
        return status() == AdStatus.AVAILABLE
    }

    override fun preload() {
        log("load")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        adAdapter.requestLoad(targetConfig)
    }

    override fun show() {
        log("show")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        showIfNeeded()
    }

    private fun showIfNeeded() {
        if (isAvailable()) {
            trackIntentionShow()
            showAdapter()
        } else {
            // Set before requestLoad, so a LOADED event raised during requestLoad itself still
            // triggers the show.
            pendingShow = true
            adAdapter.requestLoad(targetConfig)
            // The show intention is tracked on both branches. Here it is tracked after the load
            // request rather than before the show.
            trackIntentionShow()
        }
    }

    private fun trackIntentionShow() {
        adAdapter.trackIntentionShow()
    }

    private fun showAdapter() {
        pendingShow = false
        adAdapter.showOn(targetConfig)
    }

    private fun setObserver() {
        // Clearing first leaves this space as the adapter's only observer. Any other holder of the
        // same adapter stops getting events.
        adAdapter.clearObservers()
        adAdapter.addObserver(adViewObserver)
    }

    private fun setSpaceTrackingPropertiesToAdapter() {
        adAdapter.setCustomProperties(createSpaceTrackingProperties())
    }

    private fun createSpaceTrackingProperties(): CustomTrackingProperties {
        // Adds this space's name under "ad_space" to the target config's own properties.
        return targetConfig.customTrackingProperties + CustomTrackingProperties.from("ad_space" to name)
    }

    override fun dispose() {
    }

    // Forwards adapter events to this space's observers on the main thread
    private class DefaultObserver(val adSpace: EmbeddedAdSpace) : Observer<AdSpaceEvent> {

        private val mainHandler = Handler(Looper.getMainLooper())

        override fun notify(event: AdSpaceEvent) {
            // Observers are notified later, from the main thread's queue, even while the target view
            // is not attached to a window. The pending show below runs right away on the adapter's
            // calling thread, so it may happen before observers see LOADED.
            mainHandler.post {
                adSpace.observableSupport.notify(AdSpaceEvent(event.type, event.adConfig))
            }
            if (event.has(AdSpaceEventType.LOADED) && adSpace.pendingShow) {
                // showAdapter clears pendingShow, so only the first LOADED after a deferred show
                // displays the ad.
                adSpace.showAdapter()
            }
        }
    }

    private fun log(message: String) {
        AdsLogger.debug(logTag, message)
    }

    private val logTag: String
        get() = adAdapter.adConfiguration.let { "${it.server}-${it.type}" }.toLowerCase(Locale.US)
}
