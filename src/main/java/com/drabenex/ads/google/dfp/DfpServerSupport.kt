/*
 * Plugs Google DFP into the ad core as a ServerSupport serving two servers, plain dfp and aps_dfp.
 * The constructor runs the caller's configure block on a DfpConfigurator, and its partner settings
 * then decide which request providers each factory gets. Embedded spaces use
 * PrebidEmbeddedAdAdapterFactory and fullscreen spaces use PrebidDfpFullscreenAdAdapterFactory.
 * Each factory is wrapped by the configurator's decoration and matched to its server through
 * isEquals. isReady reports true only after init has run.
 */
package com.drabenex.ads.google.dfp

import android.content.Context

import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.google.FacebookNetworkInitializer
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetDfpRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetInterstitialRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsBannerRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsInterstitialRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsRewardedRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsVideoInterstitialRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.richaudience.RaContext

class DfpServerSupport(
    private val context: Context,
    private val trackingService: TrackingService,
    private val debug: Boolean = false,
    configure: (DfpServerConfigurator.() -> Unit) = {}
) : ServerSupport {

    private var initialized = false

    // The configurator is private, so partner settings can only be supplied by the constructor's
    // configure block, before any provider list is built.
    private val configurator = DfpConfigurator().also(configure)

    override val adServer = AdServer.dfp

    // The default provider always comes first, followed by one provider per configured partner in
    // the order RichAudience, APS, AppMonet. With only amazon(key) configured, the list is
    // [default, APS banner].
    private fun createBannerRequestProviders(): List<DfpRequestProvider> =
        mutableListOf<DfpRequestProvider>()
            .apply {
                add(DefaultDfpRequestProvider())

                configurator.richAudienceConfiguration
                    ?.let { RaContext.createBannerFactory(it, context).create() }
                    ?.run { add(this) }

                configurator.apsConfiguration
                    ?.let { ApsBannerRequestProviderFactory(it, debug, context).create() }
                    ?.run { add(this) }

                configurator.appMonetConfiguration
                    ?.let { AppMonetDfpRequestProviderFactory(it, context).create() }
                    ?.run { add(this) }
            }

    // The context parameter shadows the property, and callers pass that same property. Video lists
    // use RichAudience's video factory and APS's rewarded factory, and AppMonet is never added
    // here.
    private fun createVideoRequestProviders(context: Context): List<DfpRequestProvider> =
        mutableListOf<DfpRequestProvider>()
            .apply {
                add(DefaultDfpRequestProvider())

                configurator.richAudienceConfiguration
                    ?.let { RaContext.createVideoFactory(it, context).create() }
                    ?.run { add(this) }

                configurator.apsConfiguration?.let {
                    ApsRewardedRequestProviderFactory(it, debug, context).create()
                }?.run { add(this) }
            }

    private fun createInterstitialRequestProviders(context: Context): List<DfpRequestProvider> =
        mutableListOf<DfpRequestProvider>()
            .apply {
                add(DefaultDfpRequestProvider())

                configurator.richAudienceConfiguration
                    ?.let { RaContext.createInterstitialFactory(it, context).create() }
                    ?.run { add(this) }

                // An APS configuration adds two interstitial providers, one for display and one
                // for video. With amazon and appMonet both configured, the list holds four
                // entries.
                configurator.apsConfiguration?.let {
                    ApsInterstitialRequestProviderFactory(it, debug, context).create()
                }?.run { add(this) }

                configurator.apsConfiguration?.let {
                    ApsVideoInterstitialRequestProviderFactory(it, debug, context).create()
                }?.run { add(this) }

                configurator.appMonetConfiguration
                    ?.let { AppMonetInterstitialRequestProviderFactory(it, context).create() }
                    ?.run { add(this) }
            }

    // Plain dfp spaces get only the default provider whatever the partner settings are, while
    // aps_dfp spaces get the partner-dependent banner list. Each pair becomes an
    // EmbeddedAdSpaceFactory that uses the server's isEquals as its matcher.
    override fun createEmbeddedAdSpacesFactories(): List<EmbeddedAdSpaceFactory> =
        listOf(
            AdServer.dfp to
                    PrebidEmbeddedAdAdapterFactory(
                    trackingService,
                    debug,
                    listOf(DefaultDfpRequestProvider())
                ),
            AdServer.aps_dfp to
                    PrebidEmbeddedAdAdapterFactory(trackingService, debug, createBannerRequestProviders())
        )
            .map { (server, factory) ->
                EmbeddedAdSpaceFactory(
                    configurator.applyEmbeddedConfiguration(factory),
                    server::isEquals
                )
            }

    // Plain dfp fullscreen spaces use the video provider list, and aps_dfp spaces use the
    // interstitial list. Both factories pass through the configurator's fullscreen decoration.
    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> =
        listOf(
            AdServer.dfp to
                    PrebidDfpFullscreenAdAdapterFactory(
                    createVideoRequestProviders(context),
                    trackingService,
                    debug
                ),
            AdServer.aps_dfp to
                    PrebidDfpFullscreenAdAdapterFactory(
                    createInterstitialRequestProviders(context),
                    trackingService,
                    debug
                )
        )
            .map { (server, factory) ->
                FullscreenAdSpaceFactory(
                    configurator.applyFullscreenConfiguration(factory),
                    server::isEquals
                )
            }

    override fun init(initializationCallback: (Boolean) -> Unit) {
        // The created initializer is not kept, and success is reported right away, so the callback
        // always receives true.
        FacebookNetworkInitializer(context, debug)
        initialized = true
        initializationCallback(true)
    }

    override fun isReady() = initialized

    override fun registerForLifecycleManagement(lifecycleMonitor: ActivityLifecycleMonitor) =
        super.registerForLifecycleManagement(lifecycleMonitor)
}
