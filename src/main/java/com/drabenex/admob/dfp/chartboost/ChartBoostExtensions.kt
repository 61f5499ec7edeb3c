/*
 * Lets callers register a new ChartBoostLifecycleCallback with a given ActivityLifecycleMonitor.
 */
package com.drabenex.admob.dfp.chartboost

import com.drabenex.ads.core.utils.ActivityLifecycleMonitor

object ChartBoostExtensions {

    fun lifecycleManagedBy(lifecycleMonitor: ActivityLifecycleMonitor) {
        lifecycleMonitor.register(ChartBoostLifecycleCallback())
    }
}
