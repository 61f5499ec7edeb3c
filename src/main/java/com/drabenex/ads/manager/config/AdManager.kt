/*
 * Wires the ad-manager configuration sources. configure stores the clients, the request settings,
 * the local store and the default, and createSyncAdManagerConfiguration stacks them: a remote
 * fetch, then the disk store, an in-memory cache, a fallback on failure and a synchronous front.
 * configure must run first, or reading any lateinit field throws
 * UninitializedPropertyAccessException. The fallback is chosen once, when the stack is built: a
 * configuration stored later does not replace a default picked earlier.
 */
package com.drabenex.ads.manager.config

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfigurationsOnFailure
import com.drabenex.ads.manager.domain.CachedAdManagerConfigurations
import com.drabenex.ads.manager.domain.DiskCacheAdManagerConfigurations
import com.drabenex.ads.manager.domain.LocalAdManagerConfiguration
import com.drabenex.ads.manager.domain.SyncAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.AdManagerRequestConfiguration
import com.drabenex.ads.manager.infrastructure.RemoteAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerV2RetrofitClient

/**
 * Keeps what configure is given and builds the synchronous configurations from it.
 */
class AdManager {

    private lateinit var adManagerRetrofitClient: AdManagerRetrofitClient
    private lateinit var adManagerV2RetrofitClient: AdManagerV2RetrofitClient
    /**
     * Kept as a function, so its settings are computed each time the remote source calls it rather
     * than fixed at configure.
     */
    private lateinit var requestConfigurationProvider: () -> AdManagerRequestConfiguration
    private lateinit var localAdManagerConfiguration: LocalAdManagerConfiguration
    /**
     * Only invoked while building the stack, and only when the local store returns null.
     */
    private lateinit var defaultAdManagerConfiguration: () -> AdManagerConfiguration

    /**
     * Calling it again replaces every field. Stacks built earlier keep the objects they were built
     * with.
     */
    fun configure(
        adManagerRetrofitClient: AdManagerRetrofitClient,
        adManagerV2RetrofitClient: AdManagerV2RetrofitClient,
        requestConfigurationProvider: () -> AdManagerRequestConfiguration,
        localAdManagerConfiguration: LocalAdManagerConfiguration,
        defaultAdManagerConfiguration: () -> AdManagerConfiguration
    ) {
        this.adManagerRetrofitClient = adManagerRetrofitClient
        this.adManagerV2RetrofitClient = adManagerV2RetrofitClient
        this.requestConfigurationProvider = requestConfigurationProvider
        this.localAdManagerConfiguration = localAdManagerConfiguration
        this.defaultAdManagerConfiguration = defaultAdManagerConfiguration
    }

    /**
     * Only fetched configurations are stored (the disk cache wraps the remote source directly);
     * the clock is in milliseconds, as the remote ttl is; a failed fetch with nothing cached yields
     * the stored configuration, else the default one.
     */
    fun createSyncAdManagerConfiguration(): SyncAdManagerConfigurations =
        SyncAdManagerConfigurations(
            AdManagerConfigurationsOnFailure(
                CachedAdManagerConfigurations(
                    DiskCacheAdManagerConfigurations(
                        RemoteAdManagerConfigurations(adManagerRetrofitClient, requestConfigurationProvider),
                        localAdManagerConfiguration
                    ),
                    System::currentTimeMillis
                ),
                localAdManagerConfiguration.get() ?: defaultAdManagerConfiguration()
            ),
            localAdManagerConfiguration
        )
}
