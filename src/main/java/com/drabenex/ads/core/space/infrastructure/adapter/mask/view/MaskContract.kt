/*
 * MVP contract for the view-based mask: the view extends Mask with click and close-label controls,
 * and the presenter reacts to the view being attached.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask.view

import com.drabenex.ads.core.space.infrastructure.adapter.mask.Mask

internal interface MaskContract {

    interface View : Mask {
        fun registerOnClickListener()
        fun showCloseLabel()
        fun hideCloseLabel()
    }

    interface Presenter {
        fun onViewAttached()
    }
}
