/*
 * Base for fullscreen ad adapters: subclasses supply status, load and show, and this class adds
 * request guarding, event dispatch and tracking around them. Every event raised through notify
 * updates the load flags, may get a reason tag, and then goes both to the registered observers and
 * to the Tracker. requestLoad starts a load only while the ad is unavailable and none is in
 * flight, and opens a new lifecycle each time. The loading flag stays set until a LOADED or
 * FAILED_LOAD event passes through notify, so no second load starts before then.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.activity
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.UUID

/**
 * The private constructor takes the ObservableSupport so one instance both backs the Observable
 * delegation and is called directly to notify; the public constructor creates a fresh one.
 */
abstract class FullscreenAdAdapter private constructor(
    override val adConfig: AdAdapterConfiguration,
    private val tracker: Tracker,
    val isDebug: Boolean = false,
    protected val observableSupport: ObservableSupport<AdSpaceEvent>
) : Observable<AdSpaceEvent> by observableSupport, AdAdapter {

    private val adapterId: String = UUID.randomUUID().toString()
    /**
     * Renewed on each accepted requestLoad, together with lifecycleCounter, which counts accepted
     * loads: 0 at first, 1 after the first accepted load.
     */
    private var lifecycleId: UUID = UUID.randomUUID()
    private var lifecycleCounter = 0
    private var loading: Boolean = false
    private var failedToLoad: Boolean = false

    constructor(
        adConfig: AdAdapterConfiguration,
        tracker: Tracker,
        isDebug: Boolean = false
    ) : this(adConfig, tracker, isDebug, ObservableSupport())

    /**
     * Runs after the field initializers above, so the adapter id and lifecycle fields already
     * exist when the properties object reads them.
     */
    init {
        tracker.customTrackingProperties = getAdapterProperties()
    }

    protected abstract fun status(): AdStatus

    protected abstract fun show(activity: Activity)

    protected abstract fun load()

    override fun notify(event: AdSpaceEvent) {
        // The flags are updated before the event is forwarded, so an observer that reacts to
        // LOADED or FAILED_LOAD by calling requestLoad passes the not-loading check; LOADED clears
        // failedToLoad and FAILED_LOAD sets it.
        if (event.hasAnyTypeOf(AdSpaceEventType.LOADED, AdSpaceEventType.FAILED_LOAD)) {
            loading = false
            failedToLoad = event.has(AdSpaceEventType.FAILED_LOAD)
        }

        // Observers and tracker both receive the same adjusted event.
        eventPropertiesHandler(event).let {
            observableSupport.notify(it)
            tracker.notify(it)
        }
    }

    // Failed-show events reported through notify are tagged as coming from the mediator.
    private fun eventPropertiesHandler(event: AdSpaceEvent): AdSpaceEvent =
        if (event.hasAnyTypeOf(AdSpaceEventType.FAILED_SHOW))
            /**
             * The copy keeps type and config and appends the reason to the event's existing extra
             * properties.
             */
            AdSpaceEvent(
                event.type,
                event.adConfig,
                event.extraTrackingProperties + reasonProperties("mediator")
            )
        else event

    private fun isUnavailable(): Boolean = status() == AdStatus.UNAVAILABLE
    private fun isAvailable(): Boolean = status() == AdStatus.AVAILABLE

    /**
     * status() is read once, so the emitted event and the returned value always agree.
     */
    override fun requestStatus(): AdStatus {
        val status = status()

        notifyStatus(status)

        return status
    }

    private fun notifyStatus(status: AdStatus) {
        when (status) {
            AdStatus.AVAILABLE -> notify(adEvent(AdSpaceEventType.STATUS_READY))
            AdStatus.UNAVAILABLE -> notify(adEvent(AdSpaceEventType.STATUS_NOT_READY))
        }
    }

    final override fun requestLoad() {
        // Example: with status UNAVAILABLE and no load running, the call emits REQUESTED and
        // loads; a second call before LOADED or FAILED_LOAD does nothing, and so does any call
        // while status is AVAILABLE.
        if (isUnavailable() && !loading) {
            loading = true
            lifecycleId = UUID.randomUUID()
            lifecycleCounter++
            notify(adEvent(AdSpaceEventType.REQUESTED))

            // load() runs only after REQUESTED has gone out with the renewed lifecycle values.
            load()
        }
    }

    protected fun adEvent(type: AdSpaceEventType) =
        AdSpaceEvent(type, adConfig, getEventExtraProperties(type))

    /**
     * status() is queried separately in each branch, and if neither branch matches, nothing is
     * shown and no event is sent.
     */
    final override fun showOn(target: AdTargetConfig) {
        when {
            isAvailable() -> {
                notify(adEvent(AdSpaceEventType.INTENTION_SHOW))
                // The target must carry an activity; the !! throws if it is null.
                show(target.activity!!)
            }
            isUnavailable() -> {
                AdSpaceEvent(
                    AdSpaceEventType.FAILED_SHOW,
                    adConfig,
                    extraTrackingProperties = getEventExtraProperties(AdSpaceEventType.FAILED_SHOW) +
                            getFailureReasons(AdSpaceEventType.FAILED_SHOW)
                )
                    .let {
                        // Sent directly rather than through notify, so this FAILED_SHOW keeps the
                        // reason from getFailureReasons instead of the mediator tag, and the load
                        // flags are left untouched.
                        observableSupport.notify(it)
                        tracker.notify(it)
                    }
            }
        }
    }

    // Explains why a show could not happen: still loading, load failed, or never requested.
    private fun getFailureReasons(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        if (!adSpaceEventType.isShowEventFailed())
            return CustomTrackingProperties.emptyTrackingProperties

        // loading is checked first: after a failed load, a new requestLoad sets loading while
        // failedToLoad is still true, so the reason becomes not_ready until that load finishes.
        return when {
            loading -> reasonProperties(NOT_READY_REASON)
            failedToLoad -> reasonProperties(NOT_AVAILABLE_REASON)
            else -> reasonProperties(NOT_REQUESTED_REASON)
        }
    }

    private fun AdSpaceEventType.isShowEventFailed() = this == AdSpaceEventType.FAILED_SHOW

    /**
     * Builds a new object on each call, holding the single key "reason".
     */
    private fun reasonProperties(reason: String): CustomTrackingProperties = object : CustomTrackingProperties() {
        override fun get(): Map<String, Any> = mapOf("reason" to reason)
    }

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        // Adapter properties are always combined in first, and the result replaces whatever the
        // tracker held before, including the set made in init.
        tracker.customTrackingProperties = getAdapterProperties() + customTrackingProperties
    }

    private fun getAdapterProperties() = object : CustomTrackingProperties() {
        // Evaluated on each get() call, so the tracker sees the current lifecycle id and counter
        // rather than their values at creation.
        override fun get(): Map<String, Any> =
            mapOf(
                ADAPTER_ID_PROPERTY to adapterId,
                LIFECYCLE_ID_PROPERTY to lifecycleId.toString(),
                LIFECYCLE_COUNTER_PROPERTY to lifecycleCounter
            )

    }

    /**
     * Final so every event built here goes through the doEventExtraProperties hook, which adds
     * nothing unless a subclass overrides it.
     */
    final override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        doEventExtraProperties(adSpaceEventType)

    protected open fun doEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        CustomTrackingProperties.emptyTrackingProperties

    companion object {
        private const val ADAPTER_ID_PROPERTY = "adapter_id"
        private const val LIFECYCLE_ID_PROPERTY = "lifecycle_id"
        private const val LIFECYCLE_COUNTER_PROPERTY = "lifecycle_counter"
        private const val NOT_REQUESTED_REASON = "not_requested"
        private const val NOT_READY_REASON = "not_ready"
        private const val NOT_AVAILABLE_REASON = "not_available"
    }
}
