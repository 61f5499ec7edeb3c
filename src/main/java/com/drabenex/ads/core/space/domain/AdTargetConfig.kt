/*
 * Gives both target config kinds a common way to reach an Activity and an application context.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import android.content.Context

internal val AdTargetConfig.activity: Activity?
    get() {
        // Embedded targets yield an Activity only when their context is one; otherwise the result
        // is null.
        return when (this) {
            is FullscreenAdTargetConfig -> activity
            is EmbeddedAdTargetConfig -> context as? Activity
        }
    }

internal val AdTargetConfig.applicationContext: Context
    get() {
        return when (this) {
            is EmbeddedAdTargetConfig -> context
            is FullscreenAdTargetConfig -> activity.applicationContext
        }
    }
