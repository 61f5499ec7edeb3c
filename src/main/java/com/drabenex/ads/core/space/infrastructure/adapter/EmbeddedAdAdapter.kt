/*
 * Places a network-loaded ad view into a target ViewGroup and turns the loader's events into
 * tracked events, adding SHOW, RELOCATED, IMPRESSION and INTENTION_SHOW of its own. The adapter
 * subscribes to its loader at construction. Every event, whether from the loader or generated
 * here, passes through notify, which tags it with this adapter's id and sends it to the tracker
 * and then to observers. The pendingImpression flag links loading and display: LOADED sets it, and
 * IMPRESSION is sent only once the view also has a parent, whichever of the two happens last.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

import android.view.View
import android.view.ViewGroup
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.UUID

open class EmbeddedAdAdapter(
    private val view: View,
    private val tracker: Tracker,
    private val loader: IEmbeddedAdapterNetwork,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : Observable<AdSpaceEvent> by observableSupport,
    IEmbeddedAdapter, Observer<AdSpaceEvent>, IntentionShowTrackable {

    /**
     * True between a LOADED event and the IMPRESSION it leads to; while it is set, requestLoad
     * skips the loader so the loaded ad is not replaced before it is counted.
     */
    private var pendingImpression = false
    /**
     * Random per instance and added as adapter_id to every event, so the events of one adapter can
     * be grouped.
     */
    private var adapterId: UUID = UUID.randomUUID()

    init {
        loader.addObserver(this)
    }

    override val adConfiguration: AdAdapterConfiguration
        get() = loader.adConfiguration

    override fun status(): AdStatus = loader.status()

    override fun requestLoad(target: AdTargetConfig) {
        val targetViewGroup = (target as? EmbeddedAdTargetConfig)?.targetViewGroup
        // A load aimed at a different container first pulls the view out of its current parent,
        // which emits RELOCATED; a view already inside this target stays where it is.
        if (targetViewGroup != null && adWasShown(targetViewGroup).not()) {
            detachFromParentIfNeeded()
        }
        if (!pendingImpression) {
            loader.requestLoad()
        }
    }

    override fun notify(event: AdSpaceEvent) {
        if (event.hasAnyTypeOf(AdSpaceEventType.LOADED)) {
            pendingImpression = true
        }
        notifyToObservers(event)
        // Runs after forwarding, so observers see LOADED before the IMPRESSION it may trigger.
        notifyImpressionIfNeeded()
    }

    private fun notifyToObservers(event: AdSpaceEvent) {
        val trackedEvent = AdSpaceEvent(
            event.type,
            event.adConfig,
            event.extraTrackingProperties + getEventExtraProperties(event.type)
        )
        tracker.notify(trackedEvent)
        observableSupport.notify(trackedEvent)
    }

    protected fun adEvent(type: AdSpaceEventType): AdSpaceEvent = AdSpaceEvent(type, adConfiguration)

    override fun showOn(target: AdTargetConfig) {
        // Read before attaching, because attaching can lead to an impression that clears the flag.
        // For example, with nothing loaded yet the view is attached, SHOW is sent, no impression
        // follows and a load is requested; when LOADED later arrives the view already has a
        // parent, so IMPRESSION is sent at once.
        val notPending = pendingImpression.not()
        (target as? EmbeddedAdTargetConfig)?.targetViewGroup?.let { attachView(it) }
        notifyImpressionIfNeeded()
        if (notPending) {
            requestLoad(target)
        }
    }

    private fun attachView(viewGroup: ViewGroup) {
        if (adWasShown(viewGroup).not()) {
            detachFromParentIfNeeded()
            clearViews(viewGroup)
            viewGroup.addView(view, createViewLayoutParams())
            notifyShown()
        }
    }

    private fun notifyImpressionIfNeeded() {
        if (pendingImpression && view.parent != null) {
            // Cleared before notifying, because notify calls back into this method and would
            // otherwise send IMPRESSION again.
            pendingImpression = false
            notify(adEvent(AdSpaceEventType.IMPRESSION))
        }
    }

    protected open fun createViewLayoutParams(): ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    private fun notifyShown() {
        notify(adEvent(AdSpaceEventType.SHOW))
    }

    /**
     * Compares by reference: the view counts as shown only when this exact group is its parent.
     */
    private fun adWasShown(viewGroup: ViewGroup) = view.parent === viewGroup

    private fun clearViews(viewGroup: ViewGroup) {
        viewGroup.removeAllViews()
        viewGroup.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewGroup.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        viewGroup.requestLayout()
    }

    private fun detachFromParentIfNeeded() {
        val parent = view.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(view)
            notify(adEvent(AdSpaceEventType.RELOCATED))
        }
    }

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        tracker.customTrackingProperties = customTrackingProperties
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        val properties = CustomTrackingProperties.from("adapter_id" to adapterId.toString())
        return loader.getEventExtraProperties(adSpaceEventType) + properties
    }

    override fun dispose() {
        // Embedded ads does not need disposing
    }

    override fun trackIntentionShow() {
        notify(adEvent(AdSpaceEventType.INTENTION_SHOW))
    }
}
