/*
 * Test server support: embedded spaces get the cached adapter, and full-screen spaces are mapped
 * through CachedAdapterFactoryMapper.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator
import com.drabenex.ads.core.space.domain.adapter.cached

class DefaultTestServerConfigurator : DefaultServerSupportConfigurator() {
    init {
        embedded { cached() }
        fullscreen(CachedAdapterFactoryMapper)
    }
}
