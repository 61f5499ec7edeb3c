/*
 * Combines two ad requests into a new one for an interstitial placement. Custom targeting, the
 * interstitial custom event extras and AdMob extras from both inputs are added to one builder
 * owned by the instance, which merge then builds. Unlike the banner merger, no network extras
 * bundle is copied.
 */
package com.drabenex.ads.google.dfp.prebid.merger

import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.mediation.admob.AdMobExtras
import com.monet.bidder.CustomEventInterstitial

internal class InterstitialDfpRequestMerger : DfpRequestMerger {

    /**
     * Never reset, so each merge call on one instance adds onto the values from earlier calls.
     */
    private val builder: PublisherAdRequest.Builder = PublisherAdRequest.Builder()

    private fun mergeNetworkExtras(request: PublisherAdRequest, otherRequest: PublisherAdRequest) {
        request.getNetworkExtras(AdMobExtras::class.java)?.run { builder.addNetworkExtras(this) }
        otherRequest.getNetworkExtras(AdMobExtras::class.java)?.run { builder.addNetworkExtras(this) }
    }

    private fun mergeCustomTargeting(request: PublisherAdRequest, otherRequest: PublisherAdRequest) {
        request.customTargeting.apply {
            // otherRequest wins on equal keys, and the merged bundle is then walked once to fill
            // the builder.
            putAll(otherRequest.customTargeting)
            for (key in keySet()) {
                when (val value = get(key)) {
                    is List<*> -> builder.addCustomTargeting(key, value as List<String>)
                    null -> {
                    }
                    else -> builder.addCustomTargeting(key, value.toString())
                }
            }
        }
    }

    private fun mergeCustomEventExtras(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest
    ) {
        request.getCustomEventExtrasBundle(CustomEventInterstitial::class.java)
            ?.run { builder.addCustomEventExtrasBundle(CustomEventInterstitial::class.java, this) }
        // Added after request's bundle, under the same class key.
        otherRequest.getCustomEventExtrasBundle(CustomEventInterstitial::class.java)?.run {
            builder.addCustomEventExtrasBundle(
                CustomEventInterstitial::class.java,
                this
            )
        }
    }

    override fun merge(request: PublisherAdRequest, otherRequest: PublisherAdRequest): PublisherAdRequest {
        mergeCustomTargeting(request, otherRequest)
        mergeCustomEventExtras(request, otherRequest)
        mergeNetworkExtras(request, otherRequest)
        return builder.build()
    }
}
