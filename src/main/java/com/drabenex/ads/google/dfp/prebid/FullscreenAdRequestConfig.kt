/*
 * Pairs the interstitial ad to bid on with the segment, debug and device settings of the shared
 * request configuration; the interstitial provider adds bids only when given this type.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

class FullscreenAdRequestConfig(
    val publisherInterstitialAd: PublisherInterstitialAd,
    customSegmentProperties: CustomSegmentProperties,
    isDebug: Boolean,
    deviceId: String
) : RequestConfig(customSegmentProperties, isDebug, deviceId)
