package com.drabenex.ads.google.dfp.prebid.richaudience

/**
 * Marks Rich Audience as enabled. The pids come from each space's ra_*_pid extra params.
 */
object RichAudienceConfiguration
