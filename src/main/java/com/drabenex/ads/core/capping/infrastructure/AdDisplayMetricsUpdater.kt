/*
 * Connects ad space events to capping. Each event passed to update is checked for a show, and
 * shows go to the notify action, which raises the counters of the rules the space triggers.
 */
package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.core.capping.action.DefaultNotifyAdShown
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType

internal interface AdDisplayMetricsUpdater {
    fun update(adConfig: AdSpaceConfiguration, event: AdSpaceEvent)
}

/**
 * Counts one display per SHOW event.
 */
internal class DualAdDisplayMetricUpdater(private val notifyAdShown: DefaultNotifyAdShown) : AdDisplayMetricsUpdater {

    override fun update(adConfig: AdSpaceConfiguration, event: AdSpaceEvent) {
        if (event.has(AdSpaceEventType.SHOW)) {
            notifyAdShown(adConfig)
        }
    }
}
