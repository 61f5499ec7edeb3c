/*
 * Maps ad type strings to ad types and their space kind: banners are embedded, and interstitial
 * and rewarded types are fullscreen.
 */
package com.drabenex.ads.core.config.domain

import com.drabenex.ads.core.space.domain.AdSpaceType

enum class AdType(val type: String, val spaceType: AdSpaceType) {

    BANNER("banner", AdSpaceType.EMBEDDED),
    INTERSTITIAL("interstitial", AdSpaceType.FULLSCREEN),
    VIDEO_REWARD("rewarded", AdSpaceType.FULLSCREEN);

    fun isType(type: String): Boolean = this.type.equals(type, ignoreCase = true)

    class InvalidAdTypeException(invalidAdType: String) : RuntimeException("[$invalidAdType] is invalid")

    companion object {
        // Keyed by the exact type string, so create and isFullscreen are case-sensitive, unlike
        // isType; create("Banner") throws InvalidAdTypeException.
        private val cache: Map<String, AdType> = values().associate { it.type to it }

        fun create(type: String): AdType = cache[type]
            ?: throw InvalidAdTypeException(type)

        // Returns false for unknown strings instead of throwing; for example, "video" gives false.
        fun isFullscreen(type: String): Boolean = cache[type]?.spaceType == AdSpaceType.FULLSCREEN
    }
}
