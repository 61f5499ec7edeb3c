/*
 * Connects a Unity host to the ads core. One static initialize call builds the synced ad manager
 * configuration from the user, host and tag suppliers. It then combines that configuration with
 * the prebid keys and a tracking service into an ads module and keeps a thread-wrapped ad provider
 * from it. Each later provide call adds that space's configuration to a shared list and builds the
 * space on the current activity's UI thread while the caller waits. initialize must come first,
 * because the lateinit provider and module it sets are read by every space created afterwards.
 */
package com.drabenex.ads.unity

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.UserIdSupplier
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.tracking.LoggerTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingServiceDecorator
import com.drabenex.ads.manager.AdManagerRetrofitFactory
import com.drabenex.ads.manager.AdManagerRetrofitFactoryV2
import com.drabenex.ads.manager.ApsDfpTagSupplier
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.ads.manager.TagSupplier
import com.drabenex.ads.manager.config.AdManager
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.LocalAdManagerConfiguration
import com.drabenex.ads.manager.domain.SyncAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.AdManagerRequestConfiguration
import com.drabenex.ads.manager.infrastructure.SimpleStoreAdManagerConfiguration
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerV2RetrofitClient
import com.google.gson.Gson
import java.util.concurrent.CountDownLatch
import kotlin.jvm.JvmStatic

object UnityAdapter {

    /**
     * Name of the shared preferences file opened by createCappingRulesMetricStore; it is separate
     * from the ad manager configuration file.
     */
    private const val CAPPING_SHARED_PREFERENCES_NAME = "ad_display_metrics"

    /**
     * Reading this or the other lateinit fields before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var syncAdManagerConfigurations: SyncAdManagerConfigurations
    private lateinit var adSpaceConfigurationsWithLocalDefault: LocalAdSpaceConfigurations
    private lateinit var adProvider: AdProvider
    private lateinit var adsModule: AdsModule

    /**
     * Grows by one entry per provide call, with no removal and no duplicate check. The default ad
     * manager configuration lambda reads it each time it runs, so spaces registered after
     * initialize are included.
     */
    internal val adSpaceConfigurations = mutableListOf<AdSpaceConfiguration>()
    private val adManager = AdManager()

    @JvmStatic
    fun initialize(
        activity: Activity,
        gameId: String,
        isDebug: Boolean,
        apsKey: String,
        apsBannerSlotId: String,
        apsInterstitialSlotId: String,
        apsInterstitialVideoSlotId: String,
        apsRewardedVideoSlotId: String,
        appMonetKey: String,
        raBannerPid: String,
        raInterstitialPid: String,
        raInterstitialVideoPid: String,
        raRewardedVideoPid: String,
        trackingService: UnityTrackingService,
        userIdSupplier: UnityUserIdSupplier,
        hostSupplier: UnityHostSupplier,
        tagsSupplier: UnityTagsSupplier
    ) {
        // Space creation later posts its work to this activity, so it must be stored before any
        // provide call.
        UnityContext.currentActivity = activity

        val wrappedUserIdSupplier = UnityWrapperUserIdSupplier(userIdSupplier)
        val wrappedHostSupplier = UnityWrapperHostSupplier(hostSupplier)
        val wrappedTagsSupplier = UnityWrapperTagsSupplier(tagsSupplier)
        val prebidConfigurations =
            UnityPrebidConfigurations(
                apsKey,
                apsBannerSlotId,
                apsInterstitialSlotId,
                apsInterstitialVideoSlotId,
                apsRewardedVideoSlotId,
                appMonetKey,
                raRewardedVideoPid,
                raBannerPid,
                raInterstitialPid,
                raInterstitialVideoPid
            )

        // Must run before the next statement, which wraps this object, and before createAdModule,
        // which also uses it as the capping rule repository.
        syncAdManagerConfigurations =
            getAdManagerConfiguration(gameId, wrappedHostSupplier, wrappedUserIdSupplier, wrappedTagsSupplier)
        adSpaceConfigurationsWithLocalDefault =
            LocalAdSpaceConfigurations(syncAdManagerConfigurations, prebidConfigurations)

        // Adapts the Unity callback object to the core TrackingService interface.
        val nativeTrackingService = NativeTrackingServiceAdapter(trackingService)
        // In debug builds events also go to the log; otherwise the native tracking service is used
        // directly.
        val service = if (isDebug) TrackingServiceDecorator(
            nativeTrackingService,
            LoggerTrackingService()
        ) else nativeTrackingService
        // Assigns adsModule as a side effect, which the following line depends on.
        createAdModule(activity, service, isDebug, prebidConfigurations)
        // Spaces receive this SafeThreadAdProvider wrapper, never the raw provider from the
        // module.
        adProvider = adsModule.adProvider.safeThread()
    }

    private fun createAdModule(
        activity: Activity,
        trackingService: TrackingService,
        isDebug: Boolean,
        unityPrebidConfigurations: UnityPrebidConfigurations,
    ) {
        val application = UnityContext.applicationContext
        // The same synced configurations act both as the space configuration source, through the
        // local-default wrapper, and as the capping rule repository.
        val cappingRuleRepository = syncAdManagerConfigurations
        val richAudienceConfiguration =
            unityPrebidConfigurations.richAudienceConfiguration()
        val appMonetDFPConfiguration = unityPrebidConfigurations.appMonetConfiguration()
        val apsDfpConfiguration = unityPrebidConfigurations.apsConfiguration()
        adsModule =
            XAdsBuilder(
                application,
                adSpaceConfigurationsWithLocalDefault,
                cappingRuleRepository,
                trackingService,
                appMonetDFPConfiguration = appMonetDFPConfiguration,
                apsDfpConfiguration = apsDfpConfiguration,
                richAudienceConfiguration = richAudienceConfiguration,
                activity = activity,
                isDebug = isDebug
            ).build()
    }

    @JvmStatic
    fun provideBanner(
        name: String,
        server: String,
        id: String,
        position: String
    ): UnitySpace? {
        // The configuration is appended before the space is built. Providing the same name twice
        // therefore adds a second entry rather than replacing the first.
        adSpaceConfigurations += AdSpaceConfiguration(
            name, server, id, AdType.BANNER.type
        )
        // Blocks the calling thread until the UI thread has constructed the embedded space.
        return createSpaceOnUiThread {
            UnityEmbeddedSpace(
                adProvider,
                name,
                position
            )
        }
    }

    @JvmStatic
    fun provideInterstitial(
        name: String,
        server: String,
        id: String
    ): UnitySpace? {
        adSpaceConfigurations += AdSpaceConfiguration(
            name, server, id, AdType.INTERSTITIAL.type
        )
        // Interstitials and rewarded videos share UnityFullScreenSpace; only the registered AdType
        // differs between them.
        return createSpaceOnUiThread { UnityFullScreenSpace(adProvider, name) }
    }

    @JvmStatic
    fun provideRewardedVideo(
        name: String,
        server: String,
        id: String
    ): UnitySpace? {
        adSpaceConfigurations += AdSpaceConfiguration(
            name, server, id, AdType.VIDEO_REWARD.type
        )
        return createSpaceOnUiThread { UnityFullScreenSpace(adProvider, name) }
    }

    /**
     * Each call opens the same preferences file and wraps it in a new SharedPreferencesStore.
     */
    internal fun createCappingRulesMetricStore(application: Application): SimpleStore {
        val sharedPreferences = application.getSharedPreferences(
            CAPPING_SHARED_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
        return SharedPreferencesStore(sharedPreferences)
    }

    private fun AdProvider.safeThread(): AdProvider {
        return SafeThreadAdProvider(this)
    }

    // Ads Manager

    private fun getAdManagerConfiguration(
        gameId: String,
        hostSupplier: HostSupplier,
        userIdSupplier: UserIdSupplier,
        tagSupplier: TagSupplier
    ): SyncAdManagerConfigurations {
        // The request configuration and the default configuration are passed as lambdas, so their
        // values are computed whenever the manager invokes them, not at configure time.
        adManager.configure(
            adManagerRetrofitClient = createAdManagerRetrofitClient(hostSupplier),
            adManagerV2RetrofitClient = createAdManagerV2Client(hostSupplier),
            requestConfigurationProvider = createRequestConfigurationProvider(
                gameId,
                userIdSupplier,
                tagSupplier
            ),
            localAdManagerConfiguration = createLocalAdManagerConfiguration(UnityContext.applicationContext),
            defaultAdManagerConfiguration = createDefaultAdManagerConfiguration()
        )
        // Built only after configure, since the sync configuration depends on the clients and
        // stores set up there.
        return adManager.createSyncAdManagerConfiguration()
    }

    private fun createDefaultAdManagerConfiguration(): (() -> AdManagerConfiguration) {
        return {
            // Each invocation builds a new configuration from the list's current contents and an
            // empty third list. With two spaces provided so far, it carries those two entries.
            AdManagerConfiguration(60L, adSpaceConfigurations, emptyList())
        }
    }

    private fun createLocalAdManagerConfiguration(context: Context): LocalAdManagerConfiguration {
        val gson = Gson()
        // Cached configurations are kept in their own preferences file and serialized through the
        // Gson instance above.
        val sharedPreferences = context.getSharedPreferences(
            "ad_manager_configuration",
            Context.MODE_PRIVATE
        )
        val simpleStore = SharedPreferencesStore(sharedPreferences)
        return SimpleStoreAdManagerConfiguration(gson, simpleStore)
    }

    private fun createRequestConfigurationProvider(
        gameId: String,
        userIdSupplier: UserIdSupplier,
        tagSupplier: TagSupplier
    ): () -> AdManagerRequestConfiguration {
        // Created once per provider; every invocation of the returned lambda reads fresh tags
        // through it.
        val apsDfpTagSupplier = ApsDfpTagSupplier(tagSupplier)
        return {
            AdManagerRequestConfiguration(
                gameId,
                userIdSupplier.userId.toLong(),
                apsDfpTagSupplier.tags,
                false
            )
        }
    }

    /**
     * The V1 client and the V2 client below come from separate factories but share the same host
     * supplier and interceptor setup.
     */
    private fun createAdManagerRetrofitClient(hostSupplier: HostSupplier) =
        AdManagerRetrofitFactory.createClient(
            AdManagerRetrofitClient::class.java,
            EterAgentInterceptor(""),
            hostSupplier
        )

    private fun createAdManagerV2Client(hostSupplier: HostSupplier) =
        AdManagerRetrofitFactoryV2.createClient(
            AdManagerV2RetrofitClient::class.java,
            EterAgentInterceptor(""),
            hostSupplier
        )

    private fun runOnUiThread(runnable: () -> Unit) {
        // Activity.runOnUiThread runs the block at once when called on the UI thread; otherwise it
        // posts the block to the UI thread's queue.
        UnityContext.currentActivity.runOnUiThread(runnable)
    }

    // Blocks the calling thread until the space has been created on the UI thread.
    private fun createSpaceOnUiThread(query: () -> UnitySpace): UnitySpace? {
        var response: UnitySpace? = null
        // The single count is released only after the space is created. The latch also makes the
        // response assignment visible to the waiting thread.
        val countDownLatch = CountDownLatch(1)
        // Called from the UI thread, this block runs synchronously, so the count is already zero
        // when await is reached and the call returns without waiting.
        runOnUiThread {
            response = query.invoke()
            countDownLatch.countDown()
        }
        // Called from a Unity worker thread, execution stops here until the UI thread has run the
        // posted block.
        countDownLatch.await()
        return response
    }
}
