/*
 * Thin wrappers over Android's Log. The lambda overloads call their message lambda on every call,
 * so the string is always built, even when the level is filtered.
 */
package com.drabenex.ads.core.utils

import android.util.Log

object AdsLogger {

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun debug(tag: String, message: () -> String) {
        Log.d(tag, message())
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun info(tag: String, message: () -> String) {
        Log.i(tag, message())
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    /**
     * JvmOverloads also gives Java callers a two-argument form, which passes a null throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
