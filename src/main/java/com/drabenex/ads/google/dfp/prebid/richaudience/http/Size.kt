/*
 * A request dimension whose width and height are serialized by Gson under the JSON keys w and h.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import com.google.gson.annotations.SerializedName

data class Size(@SerializedName("w") var width: Int, @SerializedName("h") var height: Int)
