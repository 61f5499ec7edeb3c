/*
 * Describes one ad server's integration. Only createEmbeddedAdSpacesFactories must be implemented;
 * the other members default to being ready, ignoring lifecycle events, reporting init success at
 * once and supplying no fullscreen factories.
 */
package com.drabenex.ads.core.config

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor

interface ServerSupport {

    val adServer: AdServer

    fun isReady(): Boolean = true

    fun registerForLifecycleManagement(lifecycleMonitor: ActivityLifecycleMonitor) {
        // Does nothing by default
    }

    fun init(initializationCallback: (success: Boolean) -> Unit = {}) {
        // The callback runs synchronously with true, so callers waiting on init continue
        // immediately unless an implementation overrides this.
        initializationCallback(true)
    }

    fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> = emptyList()

    fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory>
}
