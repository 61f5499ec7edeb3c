package com.drabenex.ads.core.utils

import android.os.Handler
import android.os.Looper

/**
 * Calls retry every delay ms on the main looper until it returns true; after maxRetries false
 * results it calls onFailure.
 */
class CheckerWithRetries(
    private val maxRetries: Int,
    private val delay: Long,
    private val retry: () -> Boolean,
    private val onFailure: () -> Unit
) {

    private val handler = Handler(Looper.getMainLooper())
    private var retries = 0

    private val check: Runnable = Runnable {
        if (retry()) return@Runnable
        retries++
        if (retries >= maxRetries) {
            onFailure()
        } else {
            schedule()
        }
    }

    fun start() {
        dispose()
        retries = 0
        schedule()
    }

    fun dispose() {
        handler.removeCallbacks(check)
    }

    private fun schedule() {
        handler.postDelayed(check, delay)
    }
}
