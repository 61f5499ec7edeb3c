/*
 * Small function factories used while starting ad servers: an init callback, plus a filter and a
 * mapper over ready servers.
 */
package com.drabenex.ads.core.config

import com.drabenex.ads.core.config.domain.AdServer

/**
 * The callback is forwarded on failure as well; only success raises the ready count.
 */
internal fun initCallback(serverSupport: ServerSupport, adsModule: AdsModule): (Boolean) -> Unit = { success ->
    if (success) {
        adsModule.readyAdServersCount++
    }
    adsModule.invokeInitializationCallback(serverSupport, success)
}

internal fun readyServerFilter(): (ServerSupport) -> Boolean = { it.isReady() }

internal fun readyServerMapper(): (ServerSupport) -> AdServer = { it.adServer }
