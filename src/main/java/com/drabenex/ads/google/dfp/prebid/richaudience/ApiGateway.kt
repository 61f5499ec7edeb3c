package com.drabenex.ads.google.dfp.prebid.richaudience

/**
 * One bid round trip for one pid. Returns null when there is no bid; never throws.
 */
interface ApiGateway {
    suspend fun retrieveBid(previewMode: Boolean): Bid?
}
