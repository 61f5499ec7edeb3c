/*
 * Wraps one AdAdapter as a node of a circular chain and reacts to its events: it reports requests
 * through a callback, tracks load state, and triggers the next node's load so that an ad is ready
 * when the current one ends. For networks listed as supporting buffering, the next node is loaded
 * as soon as a show is intended. For other networks, it waits until the ad is completed or
 * canceled.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CANCELED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.COMPLETED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_LOAD
import com.drabenex.ads.core.space.domain.AdSpaceEventType.INTENTION_SHOW
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.REQUESTED
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observer

internal class LinkableAdapter(
    val adapter: AdAdapter,
    val index: Int,
    private val networkAdaptersThatSupportBuffering: Set<String>,
    private val requestedCallback: () -> Unit
) : Observer<AdSpaceEvent> {

    /**
     * Set to AD_LOADING by requestLoad and to AD_LOADED or AD_LOAD_FAILED by events; only the last
     * two changes invoke callback.
     */
    var state: LinkableAdapterState = LinkableAdapterState.INITIAL
    var next: LinkableAdapter? = null
    var callback: ((LinkableAdapterState) -> Unit)? = null

    init {
        adapter.addObserver(this)
    }

    override fun notify(event: AdSpaceEvent) {
        if (event.hasAnyTypeOf(REQUESTED)) {
            requestedCallback.invoke()
        }
        if (event.hasAnyTypeOf(LOADED)) {
            changeState(LinkableAdapterState.AD_LOADED)
        }
        if (event.has(INTENTION_SHOW) && networkSupportsBuffering(INTENTION_SHOW)) {
            AdsLogger.info("BufferedAdapter", "Starting video preload on intention show")
            next?.requestLoad()
        }
        if (event.has(FAILED_LOAD)) {
            changeState(LinkableAdapterState.AD_LOAD_FAILED)
        }
        if (event.hasAnyTypeOf(COMPLETED, CANCELED) && !networkSupportsBuffering(event.type)) {
            next?.requestLoad()
        }
    }

    /**
     * Reads the ad_network tracking property for that event type; a missing value becomes the
     * string null, which matches only if that string is in the set.
     */
    private fun networkSupportsBuffering(eventType: AdSpaceEventType) =
        adapter.getEventExtraProperties(eventType).get()["ad_network"].toString() in networkAdaptersThatSupportBuffering

    private fun changeState(toState: LinkableAdapterState) {
        state = toState
        callback?.invoke(toState)
    }

    fun requestLoad() {
        state = LinkableAdapterState.AD_LOADING
        adapter.requestLoad()
    }

    // Disposes each link once, stopping when the circle comes back to the link it started from.
    fun dispose(head: LinkableAdapter = this) {
        adapter.dispose()
        next?.takeIf { it !== head }?.dispose(head)
    }
}
