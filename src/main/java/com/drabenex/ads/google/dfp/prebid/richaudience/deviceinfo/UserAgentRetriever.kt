/*
 * Looks up the WebView User-Agent once, on the main thread, and hands out a non-blocking supplier
 * for it. Until fetchUserAgent has been called and the lookup has finished, the supplier yields an
 * empty string, as it does after a failed WebView creation.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo

import android.content.Context
import android.webkit.WebView
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.richaudience.Constants
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class UserAgentRetriever {

    private var deferredUserAgent: Deferred<String>? = null

    @Synchronized
    fun fetchUserAgent(context: Context) {
        // The synchronized null check lets only the first call launch the lookup, and later calls
        // reuse that one.
        if (deferredUserAgent == null) {
            AdsLogger.info(Constants.logTag) { "Retrieving User-Agent..." }
            // WebView must be created on the main thread
            deferredUserAgent = GlobalScope.async(Dispatchers.Main) {
                readUserAgent(context)
            }
        }
    }

    private fun readUserAgent(context: Context): String {
        val userAgent = try {
            WebView(context).settings.userAgentString
        } catch (e: RuntimeException) {
            AdsLogger.error(Constants.logTag, "Failed to retrieve user agent", e)
            ""
        }

        AdsLogger.info(Constants.logTag) { "User-Agent is [$userAgent]" }

        return userAgent
    }

    /**
     * Checking isCompleted first lets the supplier read the value without suspending.
     */
    fun getSupplier(): () -> String = {
        deferredUserAgent?.takeIf { it.isCompleted }?.getCompleted().orEmpty()
    }
}
