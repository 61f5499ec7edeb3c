/*
 * Lifecycle event kinds for an activity, and an event pairing one kind with its activity.
 */
package com.drabenex.ads.core.utils

import android.app.Activity

enum class ActivityLifecycleEventType {
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    SAVE_INSTANCE_STATE,
    DESTROYED
}

class ActivityLifecycleEvent(val type: ActivityLifecycleEventType, val activity: Activity)
