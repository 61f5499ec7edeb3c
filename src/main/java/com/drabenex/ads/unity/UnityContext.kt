/*
 * Holds the current Activity for the whole process. It must be assigned before either property is
 * read, or the lateinit access throws.
 */
package com.drabenex.ads.unity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application

@SuppressLint("StaticFieldLeak")
object UnityContext {

    lateinit var currentActivity: Activity
    val applicationContext: Application
        get() = currentActivity.application
}
