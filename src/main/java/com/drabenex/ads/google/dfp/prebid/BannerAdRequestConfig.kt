/*
 * Bundles the banner view to bid on with the segment, debug and device settings that the shared
 * request configuration carries.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.google.android.gms.ads.doubleclick.PublisherAdView

class BannerAdRequestConfig(
    val publisherAdView: PublisherAdView,
    customSegmentProperties: CustomSegmentProperties,
    isDebug: Boolean,
    deviceId: String
) : RequestConfig(customSegmentProperties, isDebug, deviceId)
