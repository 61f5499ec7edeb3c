/*
 * Wraps the ad-manager configuration lookup and attaches per-format extras drawn from the Unity
 * prebid settings. findBy fetches a configuration, fills a fresh map through three helpers that
 * each switch on the ad type, and returns a copy that carries only that map as its extras.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.manager.domain.SyncAdManagerConfigurations

class LocalAdSpaceConfigurations(
    private val syncAdManagerConfigurations: SyncAdManagerConfigurations,
    private val prebidConfigurations: UnityPrebidConfigurations
) : SyncAdSpaceConfigurations {

    /**
     * Returns null when the delegate finds no match. Any extras already on the found configuration
     * are replaced, not merged. For example, an interstitial ends up with four entries, a banner
     * with three, a rewarded video with two, and any other type with an empty map.
     */
    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration? {
        return syncAdManagerConfigurations.findBy(adSpaceName, adSpaceType)?.let { configuration ->
            val map: MutableMap<String, String> = mutableMapOf()
            putAppMonetExtras(map, configuration)
            putApsExtras(map, configuration)
            putRichAudienceExtras(map, configuration)
            configuration.copy(extras = map)
        }
    }

    /**
     * Only banners and interstitials get a flag, stored as the string "true". Other types add
     * nothing here.
     */
    private fun putAppMonetExtras(map: MutableMap<String, String>, adSpaceConfiguration: AdSpaceConfiguration) {
        when (AdType.create(adSpaceConfiguration.type)) {
            AdType.BANNER -> map["appmonet_banner_enabled"] = true.toString()
            AdType.INTERSTITIAL -> map["appmonet_itt_enabled"] = true.toString()
            else -> {
            }
        }
    }

    /**
     * Interstitials get two slot ids, a plain one and a video one. Banners and rewarded videos get
     * one each.
     */
    private fun putApsExtras(map: MutableMap<String, String>, adSpaceConfiguration: AdSpaceConfiguration) {
        when (AdType.create(adSpaceConfiguration.type)) {
            AdType.BANNER -> map["aps_banner_sid"] = prebidConfigurations.apsBannerSlotId
            AdType.INTERSTITIAL -> {
                map["aps_itt_sid"] = prebidConfigurations.apsInterstitialSlotId
                map["aps_itt_video_sid"] = prebidConfigurations.apsInterstitialVideoSlotId
            }
            AdType.VIDEO_REWARD -> map["aps_video_sid"] = prebidConfigurations.apsRewardedVideoSlotId
            else -> {
            }
        }
    }

    private fun putRichAudienceExtras(map: MutableMap<String, String>, adSpaceConfiguration: AdSpaceConfiguration) {
        when (AdType.create(adSpaceConfiguration.type)) {
            AdType.BANNER -> map["ra_banner_pid"] = prebidConfigurations.raBannerPid
            AdType.INTERSTITIAL -> map["ra_itt_pid"] = prebidConfigurations.raInterstitialPid
            AdType.VIDEO_REWARD -> map["ra_video_pid"] = prebidConfigurations.raRewardedVideoPid
            else -> {
            }
        }
    }
}
