/*
 * Decides when the mask becomes clickable and when its close label appears. onViewAttached
 * registers the click listener, either at once or through the delayed task, and then starts the
 * lifecycle monitor. From then on, each resume schedules the label and the click registration
 * again, and each pause cancels the task and hides the label.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask.view

import com.drabenex.ads.core.space.domain.DelayedTask
import com.drabenex.ads.core.utils.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.Observer

internal class MaskPresenter(
        private val view: MaskContract.View,
        private val task: DelayedTask,
        private val activityLifecycleMonitor: ActivityLifecycleMonitor,
        private val minShowTimeInMillis: Long
) : MaskContract.Presenter {

    override fun onViewAttached() {
        registerOnClickListener()
        showCloseLabel()
    }

    /**
     * The label is not shown here. It appears only after a RESUMED event schedules it,
     * minShowTimeInMillis later.
     */
    private fun showCloseLabel() = addEventHandler(minShowTimeInMillis)

    private fun registerOnClickListener() {
        // With 3000, the listener is attached after 3000 ms. With 0 or a negative value, it is
        // attached immediately.
        if (minShowTimeInMillis > 0) {
            registerOnClickListenerWithDelay(minShowTimeInMillis)
        } else {
            view.registerOnClickListener()
        }
    }

    /**
     * One shared task also holds the delayed click registration; a pause cancels both and a
     * resume schedules both again.
     */
    fun scheduleShowCloseLabelWithDelay(delayInMillis: Long) {
        task.start(delayInMillis) {
            view.showCloseLabel()
        }

    }

    private fun addEventHandler(delayInMillis: Long) {
        // The monitor is started before the observer is registered. Each onViewAttached call
        // starts it again and adds another observer.
        activityLifecycleMonitor.start()
        activityLifecycleMonitor.register(object : Observer<ActivityLifecycleEvent> {
            override fun notify(event: ActivityLifecycleEvent) {
                when (event.type) {
                    ActivityLifecycleEventType.RESUMED -> {
                        scheduleShowCloseLabelWithDelay(delayInMillis)
                        registerOnClickListener()
                    }
                    ActivityLifecycleEventType.PAUSED -> hideCloseLabelAndCancelTimer()
                    else -> Unit
                }
            }
        })
    }

    private fun hideCloseLabelAndCancelTimer() {
        task.cancel()
        view.hideCloseLabel()
    }

    private fun registerOnClickListenerWithDelay(delayInMillis: Long) {
        task.start(delayInMillis) {
            view.registerOnClickListener()
        }
    }
}
