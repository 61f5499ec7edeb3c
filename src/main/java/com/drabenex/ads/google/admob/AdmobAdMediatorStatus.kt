/*
 * Reports the initialization state of each ad network from the Google Mobile Ads SDK. Each entry
 * of the SDK's adapter status map becomes one AdNetworkStatus with a mapped network name, a
 * translated state and the SDK's description text. The list is rebuilt from the SDK on every read
 * of networksStatus.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.space.AdMediatorStatus
import com.drabenex.ads.core.space.AdNetworkState
import com.drabenex.ads.core.space.AdNetworkStatus
import com.drabenex.ads.google.utils.AdNetworkMapper
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus

class AdmobAdMediatorStatus : AdMediatorStatus {

    override val networksStatus: List<AdNetworkStatus>
        get() {
            val initializationStatus = MobileAds.getInitializationStatus()

            return initializationStatus.adapterStatusMap
                .entries
                .map { it.toNetworkStatus() }
        }

    /**
     * The map key is passed to AdNetworkMapper for the network name, and the adapter's description
     * is passed through unchanged as the status text.
     */
    private fun MutableMap.MutableEntry<String, AdapterStatus>.toNetworkStatus(): AdNetworkStatus {
        val networkName = AdNetworkMapper.map(key)
        val networkState = value.initializationState.toNetworkState()
        val status = value.description

        return AdNetworkStatus(networkName, networkState, status)
    }

    /**
     * Each SDK state maps one-to-one onto the matching AdNetworkState.
     */
    private fun AdapterStatus.State.toNetworkState(): AdNetworkState =
        when (this) {
            AdapterStatus.State.READY -> AdNetworkState.READY
            AdapterStatus.State.NOT_READY -> AdNetworkState.NOT_READY
        }
}
