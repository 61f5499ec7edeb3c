/*
 * Readiness reports for ad networks: each network's name, a ready or not-ready state and free-form
 * status text.
 */
package com.drabenex.ads.core.space

enum class AdNetworkState {
    READY,
    NOT_READY
}

data class AdNetworkStatus(val name: String, val state: AdNetworkState, val status: String)

interface AdMediatorStatus {
    val networksStatus: List<AdNetworkStatus>
}

interface AdNetworkStatusService {
    fun getNetworkStatuses(): List<AdNetworkStatus>
}
