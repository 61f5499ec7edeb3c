/*
 * Extends an adapter factory with a decorator that wraps every adapter it creates in mask support,
 * and builds the chosen kind of mask only when one is needed.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.infrastructure.adapter.mask.activity.MaskActivityFacade
import com.drabenex.ads.core.space.infrastructure.adapter.mask.view.MaskView

/**
 * Decorates ads with a background mask attached while a fullscreen ad is shown.
 * [maskToggle] chooses a view mask over an activity mask.
 */
fun AdAdapterFactory.adsWithBackgroundMask(
    minShowTimeInMillis: Long = 2000,
    maskToggle: () -> Boolean = { true }
): AdAdapterFactory = object : AdAdapterFactory {
    // Reads and writes go straight to the wrapped factory, so a debug flag set on the decorator
    // reaches it.
    override var isDebug: Boolean
        get() = this@adsWithBackgroundMask.isDebug
        set(value) {
            this@adsWithBackgroundMask.isDebug = value
        }

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter = AdAdapterWithBackgroundMaskSupport(
        this@adsWithBackgroundMask.create(targetConfig, adConfig, customSegmentProperties)
    ) { activity ->
        if (maskToggle()) {
            // The toggle is asked each time a mask is built, which is on each fullscreen showOn
            // with no mask up, so changing it affects later masks without recreating adapters.
            // Both kinds get the same minimum show time, 2000 ms unless given.
            MaskView(activity = activity, minShowTimeInMillis = minShowTimeInMillis)
        } else {
            MaskActivityFacade(activity, minShowTimeInMillis)
        }
    }
}
