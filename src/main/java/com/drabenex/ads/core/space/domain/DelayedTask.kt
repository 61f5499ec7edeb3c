/*
 * Schedules a task to run after a delay in milliseconds, and can cancel it.
 */
package com.drabenex.ads.core.space.domain

internal interface DelayedTask {
    fun start(delayInMillis: Long, task: () -> Unit)
    fun cancel()
}
