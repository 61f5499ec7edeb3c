/*
 * Carries the activity used for UI-thread event delivery, an optional mutable placement, and the
 * autoLoad switch for self-reloading.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity

class FullscreenAdTargetConfig @JvmOverloads constructor(
    val activity: Activity,
    customTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties,
    var placement: String? = null,
    val autoLoad: Boolean = false
) : AdTargetConfig(customTrackingProperties)
