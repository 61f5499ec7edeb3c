package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.ServerSupportConfigurator

/**
 * Receiver of the app's AdMob configure block: only the generic configurator API.
 */
interface AdmobServerConfigurator : ServerSupportConfigurator
