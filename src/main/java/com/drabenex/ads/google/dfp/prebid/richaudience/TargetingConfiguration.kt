/*
 * Holds the key names and bidder value written as custom targeting for a received bid. The
 * defaults name the display bidder.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

data class TargetingConfiguration(
    val bidderKey: String = "hb_bidder",
    val bidder: String = "rich_audience",
    val priceKey: String = "hb_pb",
    val creativeUuIdKey: String = "ra_uuid",
    val widthKey: String = "ra_width",
    val heightKey: String = "ra_height"
)
