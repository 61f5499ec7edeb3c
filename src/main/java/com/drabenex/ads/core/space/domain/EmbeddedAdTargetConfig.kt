package com.drabenex.ads.core.space.domain

import android.content.Context
import android.view.ViewGroup

/**
 * The ad view lands in targetViewGroup. The size defaults to MOBILE_LEADERBOARD.
 */
class EmbeddedAdTargetConfig @JvmOverloads constructor(
    val context: Context,
    val targetViewGroup: ViewGroup,
    val targetViewSize: EmbeddedTargetViewSize = EmbeddedTargetViewSize.MOBILE_LEADERBOARD,
    customTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties
) : AdTargetConfig(customTrackingProperties)
