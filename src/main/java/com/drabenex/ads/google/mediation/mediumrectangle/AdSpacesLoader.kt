/*
 * Loads several banner ad spaces at once and reports a single outcome to a Listener. loadSpaces
 * creates and shows one space per ad unit id, observes each one, and schedules a delayed timeout
 * check through dispatchDelayed. The first LOADED event while loading is pending reports success.
 * Failure is reported once every space has sent FAILED_LOAD, or when the delayed check finds
 * nothing loaded. failedCount and loadFinished are shared by the observer callbacks and the
 * timeout, and they are only touched under a lock on the loader.
 */
package com.drabenex.ads.google.mediation.mediumrectangle

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.utils.Observer

class AdSpacesLoader(
        val adUnitIds: List<String>,
        val createTargetConfig: () -> EmbeddedAdTargetConfig,
        private val dfpEmbeddedAdSpaceFactory: EmbeddedAdSpaceFactory,
        private val listener: Listener,
        val dispatchDelayed: (() -> Unit) -> Unit
) {
    private lateinit var adSpaces: List<AdSpace>
    private var failedCount: Int = 0
    private var loadFinished = false

    fun loadSpaces() {
        // createTargetConfig is invoked once per id, so each space gets its own target config.
        adSpaces = adUnitIds.map {
            createAdSpace(createTargetConfig(), createConfiguration(it))
        }
        for (adSpace in adSpaces) {
            adSpace.addObserver(createEventObserver())
            adSpace.show()
        }
        // Reports a failure if no space has loaded by the time the delayed check runs
        dispatchDelayed { synchronized(this) { if (isPendingLoad()) onLoadFailed() } }
    }

    /**
     * loadSpaces must run first, because the lateinit adSpaces throws if it is read before being
     * assigned.
     */
    fun onDestroy() {
        for (adSpace in adSpaces) {
            adSpace.dispose()
        }
    }

    private fun createEventObserver(): Observer<AdSpaceEvent> = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            // Events from several spaces may arrive concurrently. Locking the loader keeps
            // failedCount and loadFinished consistent within handleEvent.
            synchronized(this@AdSpacesLoader) {
                handleEvent(event)
            }
        }
    }

    private fun handleEvent(event: AdSpaceEvent) {
        // Only the first matching branch runs. Once loadFinished is set, FAILED_LOAD and LOADED
        // events fall through, and clicks are still forwarded to the listener.
        when {
            isPendingLoad() && event.has(AdSpaceEventType.FAILED_LOAD) -> {
                incrementFailedCount()
                if (allSpacesFailed()) onLoadFailed()
            }
            isPendingLoad() && event.has(AdSpaceEventType.LOADED) -> {
                loadFinished = true
                listener.onLoadSpacesSuccess()
            }
            event.has(AdSpaceEventType.CLICK) -> listener.onAdClicked()
        }
    }

    private fun isPendingLoad(): Boolean = !loadFinished

    private fun incrementFailedCount() {
        failedCount++
    }

    /**
     * With ids a, b and c, the third FAILED_LOAD makes 3 == 3 and triggers failure. With no ids
     * this never fires, so the delayed check is what reports failure.
     */
    private fun allSpacesFailed(): Boolean = failedCount == adSpaces.size

    private fun onLoadFailed() {
        loadFinished = true
        resetFailedCount()
        listener.onFailedToLoadSpaces()
    }

    private fun resetFailedCount() {
        failedCount = 0
    }

    private fun createAdSpace(config: EmbeddedAdTargetConfig, configuration: AdSpaceConfiguration): AdSpace =
            dfpEmbeddedAdSpaceFactory.create(config, configuration, CustomSegmentProperties.emptySegmentProperties)

    private fun createConfiguration(id: String) = AdSpaceConfiguration("medium-rectangle", AdServer.dfp.name, id, AdType.BANNER.name)

    interface Listener {

        fun onLoadSpacesSuccess()

        fun onFailedToLoadSpaces()

        fun onAdClicked()
    }
}
