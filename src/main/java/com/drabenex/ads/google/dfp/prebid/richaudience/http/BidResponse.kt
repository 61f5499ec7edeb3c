/*
 * Bid response whose properties carry Gson @SerializedName keys, and which toBid converts into a
 * Bid.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import com.drabenex.ads.google.dfp.prebid.richaudience.Bid
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class BidResponse(
    @SerializedName("cpm")
    var cpm: BigDecimal?,
    @SerializedName("adm")
    var adm: String?,
    @SerializedName("vastXML")
    var vastXML: String?,
    @SerializedName("width")
    var width: Int,
    @SerializedName("height")
    var height: Int
) {

    /**
     * Returns null when cpm is null or when both adm and vastXML are null; when both are present,
     * adm becomes the creative.
     */
    fun toBid(): Bid? = cpm?.let {
        (adm ?: vastXML)?.let { creative -> Bid(cpm = it, creativeUuId = creative, width = width, height = height) }
    }
}
