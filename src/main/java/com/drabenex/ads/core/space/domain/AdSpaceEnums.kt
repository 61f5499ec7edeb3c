/*
 * Enumerations for ad availability, the kind of placement and embedded banner sizes.
 */
package com.drabenex.ads.core.space.domain

enum class AdStatus {
    AVAILABLE,
    UNAVAILABLE
}

enum class AdSpaceType {
    EMBEDDED,
    FULLSCREEN
}

enum class EmbeddedTargetViewSize {
    MOBILE_LEADERBOARD,
    MEDIUM_RECTANGLE
}
