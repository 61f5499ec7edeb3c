/*
 * Wires the ads module together. One of three configure calls stores the application, ad space
 * configurations, capping rules, a metric store and the server list, then marks the module
 * configured and starts each server's init with a callback from initCallback. Servers report back
 * through invokeInitializationCallback and readyAdServersCount, which together drive
 * moduleInitialized. The lazily built adProvider or deferredAdProvider combines the servers' ad
 * space factories with a capping check and a display metric updater that share one metrics
 * repository over the store. Until every server is ready, the capping check also requires the ad's
 * own server to be ready.
 */
package com.drabenex.ads.core.config

import android.app.Activity
import android.app.Application
import android.util.Log

import com.drabenex.ads.core.capping.action.DefaultIsAdAllowed
import com.drabenex.ads.core.capping.action.DefaultNotifyAdShown
import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.domain.CappingRuleRepository
import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepositoryAdapter
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsJsonCodec
import com.drabenex.ads.core.capping.infrastructure.DualAdDisplayMetricUpdater
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfigurations
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurationsAdapter
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.DynamicAdProvider
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.CachedProperty

import kotlin.math.roundToInt

private const val TAG = "AdsModule"

/**
 * Any instance can be configured only once, and a second call to any of the three overloads
 * throws.
 */
class AdsModule {
    // Incremented as supported servers finish their initialization
    internal var readyAdServersCount: Int = 0

    /**
     * Only the count decides this, not readyAdServers. With two servers, a count of 1 keeps it
     * false and a count of 2 makes it true.
     */
    internal val moduleInitialized: Boolean
        get() = moduleConfigured && readyAdServersCount >= supportedServers.size

    /**
     * Recomputed through readyServerFilter and readyServerMapper at most once per update interval
     * of 1000, so it can lag behind the count. The log lines and the per-server allowance check
     * both read this cached set.
     */
    private val readyAdServers: Set<AdServer> by CachedProperty(
            updateInterval = 1000,
            getValue = { supportedServers.asSequence().filter(readyServerFilter()).map(readyServerMapper()).toSet() }
    )

    private lateinit var application: Application
    private lateinit var adSpaceConfigurations: SyncAdSpaceConfigurations
    /**
     * Invoked only when deferredAdProvider is first read, so building the configurations and rules
     * can wait until then.
     */
    private lateinit var deferredAdSpaceConfigurations: () -> SyncAdSpaceConfigurations
    private lateinit var cappingRuleRepository: SyncCappingRuleRepository
    private lateinit var deferredCappingRuleRepository: () -> SyncCappingRuleRepository
    private lateinit var cappingRuleMetricStore: SimpleStore
    private lateinit var supportedServers: List<ServerSupport>
    private lateinit var customSegmentProperties: CustomSegmentProperties
    private var initializationCallback: ((ServerSupport, Boolean) -> Unit)? = null
    private var moduleConfigured: Boolean = false

    /**
     * Needs one of the two configure overloads, because deferredConfigure never sets
     * adSpaceConfigurations or cappingRuleRepository. If the initializer throws, lazy keeps no
     * value, so the next read runs the check again.
     */
    val adProvider: AdProvider by lazy {
        if (!moduleConfigured) {
            throw RuntimeException("Ads module was not properly configured")
        }
        createDynamicAdProvider(adSpaceConfigurations, cappingRuleRepository)
    }

    /**
     * This is the counterpart for deferredConfigure, and both stored factories are invoked here on
     * the first successful read.
     */
    val deferredAdProvider: AdProvider by lazy {
        if (!moduleConfigured) {
            throw RuntimeException("Ads module was not properly configured")
        }
        createDynamicAdProvider(deferredAdSpaceConfigurations(), deferredCappingRuleRepository())
    }

    /**
     * Wraps the asynchronous configurations and rule repository in the Sync adapters, so the rest
     * of the module works with a single interface.
     */
    fun configure(
            application: Application,
            adSpaceConfigurations: AdSpaceConfigurations,
            cappingRuleRepository: CappingRuleRepository,
            cappingRuleMetricStore: SimpleStore,
            supportedServers: List<ServerSupport>,
            customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
            initializationCallback: (ServerSupport, Boolean) -> Unit = { _, _ -> }) {

        if (moduleConfigured) {
            throw RuntimeException("Ads module already configured")
        }
        // Only this overload rejects an empty list. The synchronous and deferred overloads accept
        // one. A rejected list leaves the module unconfigured.
        if (supportedServers.isEmpty()) {
            throw IllegalArgumentException("At least one supported server is required")
        }
        // Set before the fields are stored and before the servers start. If init throws, the
        // module still counts as configured and cannot be configured again.
        moduleConfigured = true
        this.application = application
        this.adSpaceConfigurations = SyncAdSpaceConfigurationsAdapter(adSpaceConfigurations)
        this.cappingRuleRepository = SyncCappingRuleRepositoryAdapter(cappingRuleRepository)
        this.cappingRuleMetricStore = cappingRuleMetricStore
        this.supportedServers = supportedServers
        this.customSegmentProperties = customSegmentProperties
        this.initializationCallback = initializationCallback

        init()
    }

    fun configure(
            application: Application,
            adSpaceConfigurations: SyncAdSpaceConfigurations,
            cappingRuleRepository: SyncCappingRuleRepository,
            cappingRuleMetricStore: SimpleStore,
            supportedServers: List<ServerSupport>,
            customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
            initializationCallback: (ServerSupport, Boolean) -> Unit = { _, _ -> }) {

        if (moduleConfigured) {
            throw RuntimeException("Ads module already configured")
        }
        moduleConfigured = true

        this.application = application
        this.adSpaceConfigurations = adSpaceConfigurations
        this.cappingRuleRepository = cappingRuleRepository
        this.cappingRuleMetricStore = cappingRuleMetricStore
        this.supportedServers = supportedServers
        this.customSegmentProperties = customSegmentProperties
        this.initializationCallback = initializationCallback

        init()
    }

    fun deferredConfigure(
            application: Application,
            adSpaceConfigurations: () -> SyncAdSpaceConfigurations,
            cappingRuleRepository: () -> SyncCappingRuleRepository,
            cappingRuleMetricStore: SimpleStore,
            supportedServers: List<ServerSupport>,
            customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
            initializationCallback: (ServerSupport, Boolean) -> Unit = { _, _ -> }) {

        if (moduleConfigured) {
            throw RuntimeException("Ads module already configured")
        }
        moduleConfigured = true

        this.application = application
        this.deferredAdSpaceConfigurations = adSpaceConfigurations
        this.deferredCappingRuleRepository = cappingRuleRepository
        this.cappingRuleMetricStore = cappingRuleMetricStore
        this.supportedServers = supportedServers
        this.customSegmentProperties = customSegmentProperties
        this.initializationCallback = initializationCallback

        init()
    }


    private fun init() {
        initSupportedAdServers()
    }

    private fun initSupportedAdServers() {
        AdsLogger.debug(TAG, "Initializing supported servers")
        // Servers start in list order, and each one gets a callback built by initCallback for that
        // server and this module.
        supportedServers.forEach {
            it.init(initCallback(it, this))
        }
    }

    /**
     * Every server's report reaches the callback, successes and failures alike.
     */
    internal fun invokeInitializationCallback(supportedServer: ServerSupport, initialized: Boolean) {
        // The user callback runs first and sees every result. The log line uses the cached
        // readyAdServers, which may not list the server that just reported.
        initializationCallback?.invoke(supportedServer, initialized)
        if (initialized) {
            AdsLogger.info(TAG, "Ads module was successfully initialized. Ready servers: $readyAdServers")
        }
    }

    private fun createDynamicAdProvider(
            syncAdSpaceConfigurations: SyncAdSpaceConfigurations,
            syncCappingRuleRepository: SyncCappingRuleRepository): DynamicAdProvider {

        // Factories from every server are gathered in list order into one list per ad kind.
        val embeddedAdSpacesFactories = supportedServers.flatMapTo(ArrayList()) { it.createEmbeddedAdSpacesFactories() }
        val fullscreenAdSpaceFactories = supportedServers.flatMapTo(ArrayList()) { it.createFullscreenAdSpaceFactories() }
        // The same repository feeds both the allowance check and the updater, so shows recorded by
        // the updater are counted by later checks, all persisted through cappingRuleMetricStore.
        val adDisplayMetricsRepository = DefaultAdDisplayMetricsRepository(cappingRuleMetricStore, AdDisplayMetricsJsonCodec())
        val isAdAllowed = createIsAdAllowed(syncCappingRuleRepository, adDisplayMetricsRepository)
        val cappingRuleMetricUpdater = createAdDisplayMetricUpdater(
                syncCappingRuleRepository,
                adDisplayMetricsRepository)

        return DynamicAdProvider(
                syncAdSpaceConfigurations,
                isAdAllowed,
                cappingRuleMetricUpdater,
                customSegmentProperties,
                embeddedAdSpacesFactories,
                fullscreenAdSpaceFactories,
                false
        )
    }

    fun cleanCappingPreferences() {
        // Clears the store that every metrics repository built here reads from, so capping starts
        // again from an empty history. The rules themselves are untouched.
        cappingRuleMetricStore.clear()
    }

    fun createActivityLifecycleMonitor(activity: Activity): ActivityLifecycleMonitor {
        val monitor = ActivityLifecycleMonitor(activity)
        // Each server registers with the monitor before start() is called on it.
        supportedServers.forEach {
            it.registerForLifecycleManagement(monitor)
        }
        monitor.start()
        return monitor
    }

    private fun createAdDisplayMetricUpdater(cappingRuleRepository: SyncCappingRuleRepository, adDisplayMetricsRepository: DefaultAdDisplayMetricsRepository): DualAdDisplayMetricUpdater {
        // Timestamps come from the wall clock in milliseconds, the same source the allowance check
        // uses.
        val notifyAdShown = DefaultNotifyAdShown(cappingRuleRepository, adDisplayMetricsRepository, { System.currentTimeMillis() })
        return DualAdDisplayMetricUpdater(notifyAdShown)
    }

    private fun createIsAdAllowed(cappingRuleRepository: SyncCappingRuleRepository, adDisplayMetricsRepository: DefaultAdDisplayMetricsRepository) =
            object : IsAdAllowed {
                // Wrapped rather than returned directly, so that readiness can be checked before
                // capping.
                val isAdAllowed = DefaultIsAdAllowed(cappingRuleRepository, adDisplayMetricsRepository, System::currentTimeMillis)

                // Once every server is ready, only capping decides. Before that, an ad must have
                // its own server in readyAdServers and also pass capping, and && skips the capping
                // check when the server is not yet ready.
                override fun invoke(adConfig: AdSpaceConfiguration): Boolean =
                        if (moduleInitialized) isAdAllowed(adConfig)
                        else {
                            Log.i(TAG, "Ads module was not successfully initialized (${initializationProgress()}%). Ready servers: $readyAdServers")
                            isAdServerInitialized(adConfig) && isAdAllowed(adConfig)
                        }

                private fun isAdServerInitialized(adConfig: AdSpaceConfiguration): Boolean =
                        readyAdServers.contains(simplifiedAdServer(adConfig))

                // valueOf throws for a server name that is not an AdServer constant. aps_dfp
                // counts as dfp, so an aps_dfp ad is allowed as soon as dfp is ready.
                private fun simplifiedAdServer(adConfig: AdSpaceConfiguration): AdServer =
                        AdServer.valueOf(adConfig.server)
                                .let { if (it == AdServer.aps_dfp) AdServer.dfp else it }

                // Percentage of ready servers, rounded, taken from the cached set rather than the
                // count. For example, 1 of 3 gives 33.3 and becomes 33, while 2 of 3 gives 66.7
                // and becomes 67.
                private fun initializationProgress(): Int =
                        (readyAdServers.size * 100.0 / supportedServers.size).roundToInt()
            }

}
