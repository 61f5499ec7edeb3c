/*
 * Listens to application-wide activity callbacks and keeps only those of its own activity, matched
 * by identity. It republishes them as ActivityLifecycleEvent objects, and nothing is heard until
 * start is called.
 */
package com.drabenex.ads.core.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Forwards the lifecycle callbacks of one activity to its observers, from start() until that
 * activity is destroyed.
 */
class ActivityLifecycleMonitor(private val activity: Activity) {

    private val observableSupport = ObservableSupport<ActivityLifecycleEvent>()
    /**
     * Guards start so the callbacks are registered at most once. It is never reset, so calling
     * start again after the activity is destroyed does not re-register.
     */
    private var started = false

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
            forward(activity, ActivityLifecycleEventType.CREATED)

        override fun onActivityStarted(activity: Activity) = forward(activity, ActivityLifecycleEventType.STARTED)

        override fun onActivityResumed(activity: Activity) = forward(activity, ActivityLifecycleEventType.RESUMED)

        override fun onActivityPaused(activity: Activity) = forward(activity, ActivityLifecycleEventType.PAUSED)

        override fun onActivityStopped(activity: Activity) = forward(activity, ActivityLifecycleEventType.STOPPED)

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
            forward(activity, ActivityLifecycleEventType.SAVE_INSTANCE_STATE)

        override fun onActivityDestroyed(activity: Activity) {
            // DESTROYED is forwarded before unregistering, so observers still receive it.
            forward(activity, ActivityLifecycleEventType.DESTROYED)
            if (activity === this@ActivityLifecycleMonitor.activity) {
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

    fun start() {
        if (started) return
        started = true
        activity.application.registerActivityLifecycleCallbacks(callbacks)
    }

    fun register(observer: Observer<ActivityLifecycleEvent>) {
        observableSupport.addObserver(observer)
    }

    private fun forward(activity: Activity, type: ActivityLifecycleEventType) {
        // Identity comparison, so other instances of the same activity class are ignored.
        if (activity === this.activity) {
            observableSupport.notify(ActivityLifecycleEvent(type, activity))
        }
    }
}
