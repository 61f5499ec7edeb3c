/*
 * Wraps an ad space whose configuration can change at runtime. Each call resolves the
 * configuration, reuses or rebuilds the inner space, and asks the capping check before reporting
 * availability or showing. Events from the inner space pass through a forwarding observer, which
 * first updates display metrics and then republishes the event to this space's observers.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

/**
 * Looks its configuration up on every call and (re)builds the inner space when it appears or
 * changes. A space blocked by capping is unavailable and does not show.
 */
internal class DynamicAdSpace(
    private val configuration: () -> AdSpaceConfiguration?,
    private val isAdAllowed: IsAdAllowed,
    private val adDisplayMetricsUpdater: AdDisplayMetricsUpdater,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport(),
    private val createSpace: (AdSpaceConfiguration) -> AdSpace?
) : AdSpace, Observable<AdSpaceEvent> by observableSupport {

    /**
     * The configuration the current inner space was built from; spaceFor compares it by data-class
     * equality.
     */
    private var currentConfiguration: AdSpaceConfiguration? = null
    private var space: AdSpace? = null

    private val forwardingObserver = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            // Metrics are updated before this space's observers hear of the event.
            currentConfiguration?.let { adDisplayMetricsUpdater.update(it, event) }
            observableSupport.notify(event)
        }
    }

    override fun status(): AdStatus {
        val config = configuration() ?: return AdStatus.UNAVAILABLE
        val space = spaceFor(config) ?: return AdStatus.UNAVAILABLE
        return if (isAdAllowed(config)) space.status() else AdStatus.UNAVAILABLE
    }

    override fun preload() {
        // Preload skips the capping check, so a capped space may still load its ad.
        configuration()?.let { spaceFor(it) }?.preload()
    }

    override fun show() {
        val config = configuration() ?: return
        val space = spaceFor(config) ?: return
        if (isAdAllowed(config)) space.show()
    }

    override fun dispose() {
        space?.dispose()
    }

    private fun spaceFor(config: AdSpaceConfiguration): AdSpace? {
        // The space is rebuilt when the configuration differs or the last build returned null. The
        // old space is detached first so it stops sending events here, and then it is disposed.
        if (config != currentConfiguration || space == null) {
            space?.let {
                it.removeObserver(forwardingObserver)
                it.dispose()
            }
            currentConfiguration = config
            space = createSpace(config)?.also { it.addObserver(forwardingObserver) }
        }
        return space
    }
}
