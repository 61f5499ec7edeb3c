/*
 * Holds the AppMonet app id and a bid timeout defaulting to 4000.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

data class AppMonetDFPConfiguration(val appId: String, val timeout: Int = DEFAULT_TIMEOUT_MILLIS)

private const val DEFAULT_TIMEOUT_MILLIS = 4000
