/*
 * Delegates unchanged to the first factory, so both build clients identically.
 */
package com.drabenex.ads.manager

import okhttp3.Interceptor

object AdManagerRetrofitFactoryV2 {

    fun <T> createClient(service: Class<T>, interceptor: Interceptor, hostSupplier: HostSupplier): T =
        AdManagerRetrofitFactory.createClient(service, interceptor, hostSupplier)
}
