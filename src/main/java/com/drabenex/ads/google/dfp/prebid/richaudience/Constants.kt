/*
 * Holds the log tag shared by this package, built from the AdMob server, the banner ad type and
 * the "rich_audience" label.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.utils.AdsLoggerTag

internal object Constants {
    val logTag = AdsLoggerTag.from(AdServer.admob, AdType.BANNER, "rich_audience")
}
