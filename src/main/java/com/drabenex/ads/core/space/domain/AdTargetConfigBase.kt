package com.drabenex.ads.core.space.domain

/**
 * Where an ad is shown: embedded in a view group or full screen over an activity.
 */
sealed class AdTargetConfig(val customTrackingProperties: CustomTrackingProperties)
