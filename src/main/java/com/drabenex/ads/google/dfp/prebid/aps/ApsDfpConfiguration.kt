/*
 * Keeps the APS key and builds DTB ad sizes for a given slot id. Banners are 320x50, videos
 * 640x390, and interstitial sizes carry no explicit dimensions.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdSize

data class ApsDfpConfiguration(
    val key: String
) {
    /**
     * Width comes before height in the DTBAdSize constructor, giving 320 then 50.
     */
    fun getBannerSize(slotId: String): DTBAdSize =
        DTBAdSize(BANNER_WIDTH, BANNER_HEIGHT, slotId)

    fun getInterstitialSize(slotId: String): DTBAdSize.DTBInterstitialAdSize =
        DTBAdSize.DTBInterstitialAdSize(slotId)

    fun getVideoSize(slotId: String): DTBAdSize.DTBVideo =
        DTBAdSize.DTBVideo(VIDEO_WIDTH, VIDEO_HEIGHT, slotId)

    companion object {
        private const val BANNER_HEIGHT = 50
        private const val BANNER_WIDTH = 320
        private const val VIDEO_HEIGHT = 390
        private const val VIDEO_WIDTH = 640
    }
}
