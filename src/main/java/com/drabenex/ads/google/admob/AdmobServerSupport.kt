/*
 * Starts the Google Mobile Ads SDK once and gives the core ad framework the Admob embedded and
 * fullscreen ad-space factories. Both public constructors delegate to the private one, which holds
 * either an Application or an Activity and counts the server as ready from the start when
 * minExpectedReadyNetworks is 0. init stores a one-shot callback, then starts the SDK at once with
 * the given activity or waits for the first activity the application creates. When the SDK
 * completes, the number of READY mediation adapters decides readiness, which is passed to the
 * callback.
 */
package com.drabenex.ads.google.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import com.drabenex.admob.dfp.chartboost.ChartBoostExtensions
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdmobServerSupport : ServerSupport {

    constructor(
        application: Application,
        trackingService: TrackingService,
        minExpectedReadyNetworks: Int = 1,
        debug: Boolean = false,
        configure: AdmobServerConfigurator.() -> Unit = {}
    ) : this(
        application,
        null,
        trackingService,
        minExpectedReadyNetworks,
        debug,
        configure
    )

    constructor(
        activity: Activity,
        trackingService: TrackingService,
        minExpectedReadyNetworks: Int = 1,
        debug: Boolean = false,
        configure: AdmobServerConfigurator.() -> Unit = {}
    ) : this(
        null,
        activity,
        trackingService,
        minExpectedReadyNetworks,
        debug,
        configure
    )

    /**
     * Exactly one of these is non-null after construction, depending on which public constructor
     * was used; activity is cleared once it has been used to initialize.
     */
    private var application: Application?
    private var activity: Activity?
    private val trackingService: TrackingService
    private val minExpectedReadyNetworks: Int
    private val debug: Boolean

    /**
     * Once true, it never goes back to false.
     */
    private var ready: Boolean
    /**
     * Set when MobileAds.initialize is called, not when it completes, so further initialize and
     * init calls do nothing.
     */
    private var initialized = false
    private var initializationAttempts = 0
    private var initializationCallback: ((Boolean) -> Unit)? = null
    private val configurator: DefaultAdmobServerConfigurator

    private constructor(
        application: Application?,
        activity: Activity?,
        trackingService: TrackingService,
        minExpectedReadyNetworks: Int,
        debug: Boolean,
        configure: AdmobServerConfigurator.() -> Unit
    ) {
        this.application = application
        this.activity = activity
        this.trackingService = trackingService
        this.minExpectedReadyNetworks = minExpectedReadyNetworks
        this.debug = debug
        this.ready = minExpectedReadyNetworks == 0
        // The configure block runs once, here, on a new configurator that later adjusts each
        // adapter factory.
        this.configurator = DefaultAdmobServerConfigurator().apply(configure)
    }

    override val adServer: AdServer
        get() = AdServer.admob

    private fun initialize(activity: Activity) {
        if (!initialized) {
            initialized = true
            Log.i("Admob", "===> Initializing")
            MobileAds.initialize(activity, OnInitializationCompleteListener { initializationStatus: InitializationStatus ->
                Log.i("Admob", "===> On initialization completion: $initializationAttempts")
                var readyAdapters = 0
                // With no adapter status map, readyAdapters stays 0.
                initializationStatus.adapterStatusMap?.apply {
                    for ((key, value) in this) {
                        if (value.initializationState == AdapterStatus.State.READY) {
                            readyAdapters++
                        }
                        Log.i("Admob", "$key [status=${value.initializationState}, latency=${value.latency}, description=${value.description}]")
                    }
                }
                Log.i("Admob", "Ready adapters: $readyAdapters")
                // For example, with minExpectedReadyNetworks 2 and three adapters of which one is
                // READY, 1 < 2 leaves ready false unless it was already true.
                ready = ready || readyAdapters >= minExpectedReadyNetworks
                // Incremented after the log line, so the first completion logs 0.
                initializationAttempts++
                invokeInitializationCallback(ready)
            })
        }
    }

    /**
     * A one-element list: the adapter factory, adjusted by the configurator, then wrapped with
     * AdServer.admob::isEquals as its match predicate; the fullscreen method below works the same
     * way.
     */
    override fun createEmbeddedAdSpacesFactories(): List<EmbeddedAdSpaceFactory> =
        listOf(AdmobEmbeddedAdAdapterFactory(trackingService, debug))
            .map { configurator.applyEmbeddedConfiguration(it) }
            .map { EmbeddedAdSpaceFactory(it, AdServer.admob::isEquals) }

    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> =
        listOf(AdmobFullscreenAdAdapterFactory(trackingService, debug))
            .map { configurator.applyFullscreenConfiguration(it) }
            .map { FullscreenAdSpaceFactory(it, AdServer.admob::isEquals) }

    override fun init(initializationCallback: (Boolean) -> Unit) {
        if (!initialized) {
            this.initializationCallback = initializationCallback
            // When already ready, the callback fires now with true and is cleared, so the later
            // SDK completion invokes nothing.
            if (ready) invokeInitializationCallback(ready)

            // Without an activity, application must be non-null, which the Application constructor
            // ensures; a repeated init before lazy start registers another listener, and the
            // initialized guard keeps the SDK start to one.
            activity?.let {
                initialize(it)
                activity = null
            } ?: run {
                AdsLogger.debug("Admob", "===> Registered for lazy initialization")
                registerForLazyInitialization(application!!)
            }
        }
    }

    override fun isReady(): Boolean = ready

    override fun registerForLifecycleManagement(lifecycleMonitor: ActivityLifecycleMonitor) {
        super.registerForLifecycleManagement(lifecycleMonitor)
        // Besides the base registration, ChartBoostExtensions is tied to the same lifecycle
        // monitor.
        ChartBoostExtensions.lifecycleManagedBy(lifecycleMonitor)
    }

    /**
     * Clearing after the call means each stored callback fires at most once.
     */
    private fun invokeInitializationCallback(success: Boolean) {
        initializationCallback?.invoke(success)
        initializationCallback = null
    }

    // Without an activity at hand, initialization waits for the first created activity
    private fun registerForLazyInitialization(application: Application) {
        // Only onActivityCreated acts: on the UI thread it initializes with that activity and
        // unregisters the listener, so one created activity is enough; a null activity leaves the
        // listener registered.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                activity?.runOnUiThread {
                    initialize(activity)
                    application.unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityResumed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

        })
    }
}
