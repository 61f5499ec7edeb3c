/*
 * Declares the factory for embedded adapters, which accepts any target config but returns the
 * embedded adapter type. Also declares a hook for adapters that can record an intention to show.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter

interface EmbeddedAdAdapterFactory {
    var isDebug: Boolean

    fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter
}

interface IntentionShowTrackable {
    fun trackIntentionShow()
}
