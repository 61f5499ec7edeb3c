/*
 * Sets up the AppMonet SDK in the constructor of each factory instance, using the configured
 * application id and with the banner listener disabled. Because superclass init runs first,
 * subclasses find the SDK set up before their own initialisers run.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.app.Application
import android.content.Context
import com.monet.bidder.AppMonet
import com.monet.bidder.AppMonetConfiguration

abstract class AppMonetRequestProviderFactory(
    protected val configuration: AppMonetDFPConfiguration,
    context: Context
) {

    init {
        // Hands on the application context, not the given one. configuration is already assigned
        // here because it is a constructor property.
        initAppMonet(context.applicationContext)
    }

    private fun initAppMonet(context: Context) {
        AppMonet.init(
            context, AppMonetConfiguration.Builder()
                .applicationId(configuration.appId)
                .disableBannerListener(true)
                .build()
        )

        // Lifecycle callbacks are registered only if that context is an Application instance.
        // Otherwise this step is skipped without notice.
        if (context is Application) {
            AppMonet.registerCallbacks(context)
        }
    }
}
