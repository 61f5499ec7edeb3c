/*
 * Builds a Retrofit client for one service interface. The client uses an OkHttp client with the
 * given interceptor, the supplier's host as its base URL, and Gson for bodies.
 */
package com.drabenex.ads.manager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AdManagerRetrofitFactory {

    /**
     * The host is read once, here; Retrofit needs it to end in "/".
     */
    fun <T> createClient(service: Class<T>, interceptor: Interceptor, hostSupplier: HostSupplier): T {
        // Each call builds its own OkHttp client, so the interceptor applies only to this
        // service's requests.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
        return Retrofit.Builder()
            .baseUrl(hostSupplier.host)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
