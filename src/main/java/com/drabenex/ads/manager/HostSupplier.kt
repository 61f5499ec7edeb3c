package com.drabenex.ads.manager

/**
 * The base URL of the ad-manager server, ending in "/".
 */
interface HostSupplier {
    val host: String
}
