package com.drabenex.ads.google.dfp.prebid.richaudience.http

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The bid endpoint: the request goes as JSON, the reply is read as a raw String.
 */
interface RichAudienceClient {

    @POST("/")
    fun retrieveBid(@Body request: BidRequest, @Query("preview") previewMode: Boolean): Call<String>
}
