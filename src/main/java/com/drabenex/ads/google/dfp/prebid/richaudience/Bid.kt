/*
 * Holds one bid's price, creative id and size, and roundCpm returns a copy with the CPM rescaled
 * by setCpmScale.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.google.dfp.prebid.setCpmScale
import java.math.BigDecimal

data class Bid(
    val cpm: BigDecimal,
    val creativeUuId: String,
    val width: Int,
    val height: Int
) {
    fun roundCpm() = copy(cpm = cpm.setCpmScale())
}
