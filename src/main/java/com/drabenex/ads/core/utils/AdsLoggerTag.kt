package com.drabenex.ads.core.utils

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdType

/**
 * Log tags built from the server name, the ad type and an optional suffix, e.g. "dfp-interstitial".
 */
object AdsLoggerTag {

    @JvmStatic
    fun from(adServer: AdServer): String = adServer.name

    @JvmStatic
    fun from(adServer: AdServer, adType: AdType): String = "${adServer.name}-${adType.type}"

    fun from(adServer: AdServer, adType: AdType, suffix: String): String = "${from(adServer, adType)}-$suffix"

    fun from(adServer: AdServer, suffix: String): String = "${adServer.name}-$suffix"

    fun custom(name: String): String = name
}
