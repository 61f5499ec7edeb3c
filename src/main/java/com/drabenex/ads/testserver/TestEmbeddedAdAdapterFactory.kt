/*
 * Makes embedded ad adapters that show a labelled blue TextView in place of a network ad. create
 * builds the view and wraps it with a new Tracker and a loader over a TestBannerNetwork for the
 * space. When a load is requested, that network publishes LOADED straight to its observers on the
 * calling thread. Its status is always AVAILABLE, and it adds no tracking properties to any event.
 */
package com.drabenex.ads.testserver

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport

/**
 * Every embedded space gets a test banner that loads at once.
 */
class TestEmbeddedAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : EmbeddedAdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        // The label carries the space name: a space named top shows "Test banner: top".
        val view = TextView(targetConfig.applicationContext).apply {
            text = "Test banner: ${adConfig.name}"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0, 96, 160))
        }
        // Each adapter gets its own network and Tracker, so one space's events never reach another
        // space's observers.
        return EmbeddedAdAdapter(view, Tracker(trackingService), EmbeddedAdAdapterLoader(TestBannerNetwork(adConfig)))
    }

    /**
     * Observable is delegated to a per-instance ObservableSupport, so the notify in requestLoad
     * reaches whatever observers were added to this network.
     */
    private class TestBannerNetwork(
        override val adConfiguration: AdAdapterConfiguration,
        private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
    ) : IEmbeddedAdapterNetwork, Observable<AdSpaceEvent> by observableSupport {

        /**
         * Reports AVAILABLE even before any load has been requested.
         */
        override fun status(): AdStatus = AdStatus.AVAILABLE

        override fun requestLoad() {
            // Fires synchronously, before requestLoad returns. An observer added after this call
            // never sees the event.
            notify(AdSpaceEvent(AdSpaceEventType.LOADED, adConfiguration))
        }

        /**
         * Every event type gets the same empty properties.
         */
        override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
            CustomTrackingProperties.emptyTrackingProperties
    }
}
