/*
 * Combines two ad requests into one new request for a banner placement. merge copies custom
 * targeting, the banner custom event extras, the banner network extras bundle and AdMob extras
 * from both inputs into a single builder held by the instance, and then builds it. Wherever both
 * inputs carry the same item, otherRequest's copy is added second.
 */
package com.drabenex.ads.google.dfp.prebid.merger

import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.mediation.admob.AdMobExtras
import com.monet.bidder.CustomEventBanner

internal class BannerDfpRequestMerger : DfpRequestMerger {

    /**
     * Created once per instance and never reset, so a second merge call on the same object builds
     * on what the first call added.
     */
    private val builder: PublisherAdRequest.Builder = PublisherAdRequest.Builder()

    private fun mergeNetworkExtras(request: PublisherAdRequest, otherRequest: PublisherAdRequest) {
        request.getNetworkExtras(AdMobExtras::class.java)?.run { builder.addNetworkExtras(this) }
        otherRequest.getNetworkExtras(AdMobExtras::class.java)?.run { builder.addNetworkExtras(this) }
    }


    private fun mergeCustomTargeting(request: PublisherAdRequest, otherRequest: PublisherAdRequest) {
        request.customTargeting.apply {
            // Keys from otherRequest overwrite equal keys here: request {a="1", b="2"} with
            // otherRequest {b="3"} gives a="1", b="3".
            putAll(otherRequest.customTargeting)
            for (key in keySet()) {
                // Null values are skipped, lists pass through as lists, and any other value goes
                // in as its toString text, so an Int 5 becomes "5".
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
        request.getCustomEventExtrasBundle(CustomEventBanner::class.java)
            ?.run { builder.addCustomEventExtrasBundle(CustomEventBanner::class.java, this) }
        otherRequest.getCustomEventExtrasBundle(CustomEventBanner::class.java)?.run {
            builder.addCustomEventExtrasBundle(
                CustomEventBanner::class.java,
                this
            )
        }
    }

    private fun mergeNetworkExtrasBundle(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest
    ) {
        request.getNetworkExtrasBundle(CustomEventBanner::class.java)
            ?.run { builder.addNetworkExtrasBundle(CustomEventBanner::class.java, this) }
        otherRequest.getNetworkExtrasBundle(CustomEventBanner::class.java)?.run {
            builder.addNetworkExtrasBundle(
                CustomEventBanner::class.java,
                this
            )
        }
    }

    override fun merge(request: PublisherAdRequest, otherRequest: PublisherAdRequest): PublisherAdRequest {
        mergeCustomTargeting(request, otherRequest)
        mergeCustomEventExtras(request, otherRequest)
        mergeNetworkExtrasBundle(request, otherRequest)
        mergeNetworkExtras(request, otherRequest)
        return builder.build()
    }
}
