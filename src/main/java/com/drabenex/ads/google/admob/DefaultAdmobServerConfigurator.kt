/*
 * Sets up the default AdMob adapter pipelines. Embedded ads are only cached. Fullscreen ads are
 * buffered, wrapped in a background mask and then cached with a policy that never expires.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.adapter.buffered
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask

internal class DefaultAdmobServerConfigurator : DefaultServerSupportConfigurator(), AdmobServerConfigurator {

    init {
        embedded {
            cached()
        }
        fullscreen {
            // Passes 2 and the interstitial and banner types to buffered, and applies the
            // never-expiring cache outermost, after the mask.
            buffered(2, setOf(AdType.INTERSTITIAL, AdType.BANNER)).adsWithBackgroundMask().cached(ExpirationPolicies.never())
        }
    }
}
