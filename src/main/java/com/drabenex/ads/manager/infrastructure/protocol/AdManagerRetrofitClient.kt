package com.drabenex.ads.manager.infrastructure.protocol

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The ad-manager server's request for a game's ad configuration; tags is a lowercase,
 * comma-separated list.
 */
interface AdManagerRetrofitClient {
    @GET("games/{gameId}/ads")
    fun getAds(
        @Path("gameId") gameId: String,
        @Query("user_id") userId: Long,
        @Query("is_tablet") isTablet: Boolean,
        @Query("tags") tags: String
    ): Call<AdManagerConfigurationRepresentation>
}
