/*
 * Adds DFP server setup options for AppMonet, Rich Audience and Amazon. AppMonet's timeout
 * defaults to 10.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.ServerSupportConfigurator

interface DfpServerConfigurator : ServerSupportConfigurator {

    fun appMonet(appId: String, timeout: Int = 10)

    fun richAudience()

    fun amazon(appKey: String)
}
