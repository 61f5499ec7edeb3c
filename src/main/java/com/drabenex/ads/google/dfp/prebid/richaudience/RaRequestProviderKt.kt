/*
 * Holds the logging tag for this package, tied to the admob ad server.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.utils.AdsLoggerTag

internal val logTag: String = AdsLoggerTag.from(AdServer.admob, "rich_audience")
