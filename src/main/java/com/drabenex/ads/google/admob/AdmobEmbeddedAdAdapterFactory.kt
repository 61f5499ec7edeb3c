/*
 * Builds the embedded AdMob banner adapter for an ad space. A fresh AdView on the target's
 * application context is wrapped by AdmobBannerAdapter, then by EmbeddedAdAdapterLoader, and
 * finally by EmbeddedAdAdapter together with a new Tracker over the shared tracking service.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.google.android.gms.ads.AdView

class AdmobEmbeddedAdAdapterFactory(private val trackingService: TrackingService, override var isDebug: Boolean = false) : EmbeddedAdAdapterFactory {

    override fun create(targetConfig: AdTargetConfig, adConfig: AdSpaceConfiguration, customSegmentProperties: CustomSegmentProperties): IEmbeddedAdapter {
        val adView = AdView(targetConfig.applicationContext)
        // isDebug is read at each create call, so changing this var affects only adapters created
        // afterwards.
        val adapterNetwork = AdmobBannerAdapter(adView, adConfig, isDebug)
        val adapter = EmbeddedAdAdapterLoader(adapterNetwork)
        return EmbeddedAdAdapter(adView, Tracker(trackingService), adapter)
    }

}
