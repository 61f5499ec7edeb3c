/*
 * Shows the mask as a separate MaskActivity and links back to it through shared events. attach
 * raises the display flag, launches the activity with no transition and waits for one dismiss
 * event to run the click callback, while detach lowers the flag.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask.activity

import android.app.Activity
import com.drabenex.ads.core.space.infrastructure.adapter.mask.Mask
import com.drabenex.ads.core.space.infrastructure.adapter.mask.activity.events.dismissMaskEvent
import com.drabenex.ads.core.space.infrastructure.adapter.mask.activity.events.displayMaskSubject
import com.drabenex.ads.core.utils.Observer

internal class MaskActivityFacade(
        private val activity: Activity,
        private val minShowTimeInMillis: Long
) : Mask {

    override fun attach(onClickCallback: () -> Unit) {
        val intent = MaskActivity.getStartIntent(activity, minShowTimeInMillis)
        // The flag is set before the launch, so it already reads true by the time MaskActivity
        // starts.
        displayMaskSubject.value = true
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
        // The observer removes itself after its first event, so it runs the callback at most once.
        // Each attach call adds another observer.
        dismissMaskEvent.addObserver(object : Observer<Unit> {
            override fun notify(event: Unit) {
                onClickCallback()
                dismissMaskEvent.removeObserver(this)
            }
        })
    }

    override fun detach() {
        displayMaskSubject.value = false
    }
}
