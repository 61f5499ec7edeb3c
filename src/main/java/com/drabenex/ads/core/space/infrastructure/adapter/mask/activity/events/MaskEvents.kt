package com.drabenex.ads.core.space.infrastructure.adapter.mask.activity.events

import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

/**
 * A boolean whose changes are published to its observers.
 */
internal class BooleanSubject(initialValue: Boolean) {
    private val observableSupport = ObservableSupport<Boolean>()

    var value: Boolean = initialValue
        set(value) {
            field = value
            observableSupport.notify(value)
        }

    fun addObserver(observer: Observer<Boolean>) = observableSupport.addObserver(observer)

    fun removeObserver(observer: Observer<Boolean>) = observableSupport.removeObserver(observer)
}

/**
 * Fired by MaskActivity when the mask is tapped after its minimum show time.
 */
internal val dismissMaskEvent = ObservableSupport<Unit>()

/**
 * Whether the mask activity should stay up.
 */
internal val displayMaskSubject = BooleanSubject(false)
