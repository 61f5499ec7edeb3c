package com.drabenex.ads.core.space.infrastructure

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.drabenex.ads.core.space.domain.DelayedTask

/**
 * Runs its tasks on the main looper after their delay; cancel drops every pending one.
 */
internal class OldDefaultDelayedTaskHandler : DelayedTask {

    private val handler = Handler(Looper.getMainLooper())
    private val token = Any()

    override fun start(delayInMillis: Long, task: () -> Unit) {
        handler.postAtTime({ task() }, token, SystemClock.uptimeMillis() + delayInMillis)
    }

    override fun cancel() {
        handler.removeCallbacksAndMessages(token)
    }
}
