/*
 * Fake fullscreen adapter that becomes available as soon as it loads and shows by launching
 * TestFullscreenActivity, whose events it forwards. Its status returns to unavailable once a show
 * completes, is canceled or fails.
 */
package com.drabenex.ads.testserver

import android.app.Activity

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter

class TestInterstitialAdapter(
    val activity: Activity,
    adConfig: AdSpaceConfiguration,
    tracker: Tracker,
    debug: Boolean
) : FullscreenAdAdapter(adConfig, tracker, debug) {

    private var adStatus: AdStatus = AdStatus.UNAVAILABLE

    override fun load() {
        // Loading never fails, and status changes before LOADED is sent, so status() already reads
        // AVAILABLE during that notification.
        adStatus = AdStatus.AVAILABLE
        notify(adEvent(AdSpaceEventType.LOADED))
    }

    override fun dispose() {
    }

    override fun show(activity: Activity) {
        // Launches from the activity passed in, not the constructor's; each event the screen
        // reports goes through notify below.
        activity.startActivity(TestFullscreenActivity.newIntent(activity) { eventType ->
            notify(
                AdSpaceEvent(eventType, adConfig)
            )
        })
    }

    override fun status(): AdStatus {
        return adStatus
    }

    override fun notify(event: AdSpaceEvent) {
        if (event.hasAnyTypeOf(AdSpaceEventType.COMPLETED, AdSpaceEventType.CANCELED, AdSpaceEventType.FAILED_SHOW)) {
            adStatus = AdStatus.UNAVAILABLE
        }
        super.notify(event)
    }
}
