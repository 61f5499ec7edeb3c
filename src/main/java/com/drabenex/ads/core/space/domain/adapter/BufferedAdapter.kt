/*
 * Puts a list of ad adapters behind one AdAdapter by holding them in a LinkableAdapterChain and
 * passing show, status, notify and extra-property calls to the chain's current adapter.
 * requestLoad emits REQUESTED and then, by the current link's state, starts a load, reports an ad
 * already loaded, or attaches a callback to a load in progress. That callback turns link states
 * into LOADED or FAILED_LOAD events. An observer registered on each wrapped adapter at
 * construction forwards its other events, and a CANCELED or COMPLETED event from any of them moves
 * the chain's current link.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.UUID

class BufferedAdapter
/**
 * Takes the ObservableSupport so that the Observable delegation and the private notify share one
 * instance; the public constructor supplies a new one.
 */
private constructor(
    override val adConfig: AdAdapterConfiguration,
    adapters: List<AdAdapter>,
    networkAdaptersThatSupportBuffering: Set<String>,
    private val observableSupport: ObservableSupport<AdSpaceEvent>
) : AdAdapter,
    Observable<AdSpaceEvent> by observableSupport {

    constructor(
        adConfig: AdAdapterConfiguration,
        adapters: List<AdAdapter>,
        networkAdaptersThatSupportBuffering: Set<String> = emptySet()
    ) : this(adConfig, adapters, networkAdaptersThatSupportBuffering, ObservableSupport())

    // Incremented only through the requestedCallback handed to the chain below.
    internal var lifecycleCounter = 0
    // Declared after lifecycleCounter and before the init block because initializers run in order,
    // and the init block iterates this chain.
    private val adapterChain: LinkableAdapterChain =
        LinkableAdapterChain(
            adapters,
            networkAdaptersThatSupportBuffering,
            requestedCallback = { increaseCounter() }
        )

    val adapterId: String = UUID.randomUUID().toString()

    init {
        adapterChain.forEach { it.adapter.addObserver(createForwardingObserver()) }
        // Seeds each wrapped adapter's custom properties with its own BUFFERED extra properties.
        setCustomProperties(CustomTrackingProperties.emptyTrackingProperties)
    }

    private fun increaseCounter() {
        lifecycleCounter++
    }

    override fun notify(event: AdSpaceEvent) {
        adapterChain.currentAdapter.notify(event)
    }

    override fun requestStatus(): AdStatus = adapterChain.currentAdapter.requestStatus()

    override fun requestLoad() {
        val currentLink = getCurrentLink()
        notify(AdSpaceEventType.REQUESTED)
        // The link is read before REQUESTED is emitted, and its state picks the branch; states not
        // listed get nothing beyond REQUESTED.
        when (currentLink.state) {
            LinkableAdapterState.INITIAL,
            LinkableAdapterState.AD_LOAD_FAILED -> {
                currentLink.callback = createOnStateChangeCallback()
                currentLink.requestLoad()
            }
            LinkableAdapterState.AD_LOADED -> {
                notify(AdSpaceEventType.LOADED)
            }
            LinkableAdapterState.AD_LOADING -> {
                // A load is already in flight, so only the callback is replaced so that it reports
                // the outcome, and no second load starts.
                currentLink.callback = createOnStateChangeCallback()
            }
            else -> {

            }
        }
    }

    override fun dispose() {
        adapterChain.forEach { it.adapter.dispose() }
    }

    override fun showOn(target: AdTargetConfig) {
        adapterChain.currentAdapter.showOn(target)
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        adapterChain.currentAdapter.getEventExtraProperties(adSpaceEventType)

    // The given properties are merged on top of each adapter's BUFFERED extras, and given keys win
    // on a clash, so {reason=buffer} plus {reason=x} gives {reason=x}.
    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        adapterChain.forEach {
            it.adapter.setCustomProperties(
                it.adapter.getEventExtraProperties(
                    AdSpaceEventType.BUFFERED
                ) plus customTrackingProperties
            )
        }
    }

    private fun getCurrentLink(): LinkableAdapter = adapterChain.getCurrent()

    private fun createOnStateChangeCallback(): (LinkableAdapterState) -> Unit =
        {
            when (it) {
                LinkableAdapterState.AD_LOADED -> notify(AdSpaceEventType.LOADED)
                LinkableAdapterState.AD_LOAD_FAILED ->
                    notify(AdSpaceEventType.FAILED_LOAD)
                else -> {
                    /**
                     * Other link states notify nothing
                     */
                }
            }
        }

    // Unlike the override above, this publishes straight to this class's observers, with the
    // current adapter's extra properties for that type.
    private fun notify(eventType: AdSpaceEventType) {
        observableSupport.notify(adSpaceEvent(eventType))
    }

    private fun adSpaceEvent(type: AdSpaceEventType) = AdSpaceEvent(
        type,
        adConfig,
        getEventExtraProperties(type)
    )

    private fun createForwardingObserver(): Observer<AdSpaceEvent> =
        object : Observer<AdSpaceEvent> {
            override fun notify(event: AdSpaceEvent) {
                // LOADED, FAILED_LOAD and REQUESTED are dropped here because this class emits them
                // itself from requestLoad and the state callback; otherwise observers would see
                // each one twice.
                if (!event.hasAnyTypeOf(
                        AdSpaceEventType.LOADED,
                        AdSpaceEventType.FAILED_LOAD,
                        AdSpaceEventType.REQUESTED
                    )
                ) {
                    observableSupport.notify(event)
                }
                // Runs after forwarding, so observers get the CANCELED or COMPLETED event before
                // the chain moves its current link.
                if (event.hasAnyTypeOf(AdSpaceEventType.CANCELED, AdSpaceEventType.COMPLETED)) {
                    adapterChain.moveCurrent()
                }
            }
        }
}
