package com.drabenex.admob.dfp.chartboost

import android.app.Activity

import com.drabenex.ads.core.utils.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.google.whenClassAvailable

/**
 * Forwards the monitored activity's lifecycle to the Chartboost SDK's static Chartboost.onCreate,
 * onStart, onResume, onPause, onStop and onDestroy. The SDK is reached by reflection, so without it
 * on the classpath nothing happens.
 */
internal class ChartBoostLifecycleCallback : Observer<ActivityLifecycleEvent> {

    private val RELATED_NETWORK = "ChartBoost"
    private val CLASS_NAME = "com.chartboost.sdk.Chartboost"

    override fun notify(event: ActivityLifecycleEvent) {
        val methodName = when (event.type) {
            ActivityLifecycleEventType.CREATED -> "onCreate"
            ActivityLifecycleEventType.STARTED -> "onStart"
            ActivityLifecycleEventType.RESUMED -> "onResume"
            ActivityLifecycleEventType.PAUSED -> "onPause"
            ActivityLifecycleEventType.STOPPED -> "onStop"
            ActivityLifecycleEventType.DESTROYED -> "onDestroy"
            ActivityLifecycleEventType.SAVE_INSTANCE_STATE -> return
        }
        whenClassAvailable(RELATED_NETWORK, typeName = CLASS_NAME) {
            it.getMethod(methodName, Activity::class.java).invoke(null, event.activity)
        }
    }
}
