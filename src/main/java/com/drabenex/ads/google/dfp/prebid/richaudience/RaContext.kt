/*
 * Builds request-provider factories for four ad formats, each with its own provider id and
 * configurator preset. The two display formats go through RaDisplayRequestProviderFactory with a
 * fixed slot size. The two video formats go through RaVideoRequestProviderFactory, which takes no
 * size.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context

import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

/**
 * Holds no state, so each call returns a new factory.
 */
object RaContext {

    /**
     * The banner slot is 320 by 50.
     */
    fun createBannerFactory(
        configuration: RichAudienceConfiguration,
        context: Context
    ): DfpRequestProviderFactory =
        RaDisplayRequestProviderFactory(
            providerId = "ra_ban",
            context = context,
            configurator = RAConfigurator.forBanner(),
            width = 320,
            height = 50
        )

    /**
     * The interstitial display slot is 320 by 480.
     */
    fun createInterstitialFactory(
        configuration: RichAudienceConfiguration,
        context: Context
    ): DfpRequestProviderFactory =
        RaDisplayRequestProviderFactory(
            providerId = "ra_int",
            context = context,
            configurator = RAConfigurator.forInterstitial(),
            width = 320,
            height = 480
        )

    fun createVideoFactory(
        configuration: RichAudienceConfiguration,
        context: Context
    ): DfpRequestProviderFactory =
        RaVideoRequestProviderFactory(
            providerId = "ra_vid",
            context = context,
            configurator = RAConfigurator.forVideo()
        )

    /**
     * Interstitial video differs from plain video only in its id and configurator preset.
     */
    fun createInterstitialVideoFactory(
        configuration: RichAudienceConfiguration,
        context: Context
    ): DfpRequestProviderFactory =
        RaVideoRequestProviderFactory(
            providerId = "ra_int_vid",
            context = context,
            configurator = RAConfigurator.forInterstitialVideo()
        )

}
