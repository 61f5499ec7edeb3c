/*
 * Collects the optional prebid partner settings given through the DfpServerConfigurator callbacks,
 * and sets how ad spaces are wrapped. Embedded adapters are only cached, while fullscreen ones are
 * buffered, masked and cached with no expiry. Each partner property stays null until its setter
 * runs, and a repeated call replaces the earlier value. DfpServerSupport reads these properties to
 * decide which request providers to add.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.buffered
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetDFPConfiguration
import com.drabenex.ads.google.dfp.prebid.aps.ApsDfpConfiguration
import com.drabenex.ads.google.dfp.prebid.richaudience.RichAudienceConfiguration

internal class DfpConfigurator : DefaultServerSupportConfigurator(), DfpServerConfigurator {

    var richAudienceConfiguration: RichAudienceConfiguration? = null
        private set

    var apsConfiguration: ApsDfpConfiguration? = null
        private set

    var appMonetConfiguration: AppMonetDFPConfiguration? = null
        private set

    override fun amazon(appKey: String) {
        apsConfiguration = ApsDfpConfiguration(appKey)
    }

    override fun appMonet(appId: String, timeout: Int) {
        appMonetConfiguration = AppMonetDFPConfiguration(appId, timeout)
    }

    /**
     * The partner takes no parameters, so assigning the shared RichAudienceConfiguration value
     * only marks it as enabled.
     */
    override fun richAudience() {
        richAudienceConfiguration = RichAudienceConfiguration
    }

    init {
        embedded {
            cached()
        }
        // Fullscreen ads are buffered (two per interstitial/banner type), masked and cached without expiry
        fullscreen {
            buffered(
                2,
                setOf(AdType.INTERSTITIAL, AdType.BANNER)
            )
                .adsWithBackgroundMask()
                .cached(ExpirationPolicies.never())
        }
    }
}
