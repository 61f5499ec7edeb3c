/*
 * Turns a delay in seconds into a scheduler that runs each given task on the main thread after
 * that delay. For example, 2 becomes a 2000 ms wait.
 */
package com.drabenex.ads.core.utils

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

internal fun createUIDelayedTaskDispatcher(delayInSeconds: Long): (() -> Unit) -> Unit {
    return { task ->
        GlobalScope.async(Dispatchers.Main) {
            delay(TimeUnit.SECONDS.toMillis(delayInSeconds))
            task.invoke()
        }
    }
}
