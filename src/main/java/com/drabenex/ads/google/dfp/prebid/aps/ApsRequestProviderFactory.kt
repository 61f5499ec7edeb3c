/*
 * Registers and configures the APS SDK while the object is being constructed, so any provider a
 * subclass creates runs against an already registered SDK.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy

abstract class ApsRequestProviderFactory(
    apsDfpConfiguration: ApsDfpConfiguration,
    isDebug: Boolean,
    context: Context
) {

    init {
        configureAps(apsDfpConfiguration, context.applicationContext, isDebug)
    }

    private fun configureAps(
        configuration: ApsDfpConfiguration,
        context: Context,
        isDebug: Boolean
    ) {
        // Uses the application context, so no Activity is kept. The debug flag turns on logging
        // and test ads together.
        AdRegistration.getInstance(configuration.key, context)
        AdRegistration.enableLogging(isDebug)
        AdRegistration.enableTesting(isDebug)
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.DFP)
    }
}
