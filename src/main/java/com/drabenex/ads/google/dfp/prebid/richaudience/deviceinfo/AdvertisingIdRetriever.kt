package com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo

import android.content.Context
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.richaudience.Constants
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class AdvertisingIdRetriever {

    private var deferredAdvertisingId: Deferred<String>? = null

    @Synchronized
    fun fetchAdvertisingId(context: Context) {
        // Only the first call starts a fetch.
        if (deferredAdvertisingId == null) {
            AdsLogger.info(Constants.logTag) { "Retrieving advertising id..." }
            // The advertising id may not be read on the main thread
            deferredAdvertisingId = GlobalScope.async(Dispatchers.IO) {
                readAdvertisingId(context)
            }
        }
    }

    /**
     * Without an advertising id provider (no Play services) the id is empty, never a failed
     * Deferred.
     */
    private fun readAdvertisingId(context: Context): String =
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
        } catch (e: Exception) {
            AdsLogger.error(Constants.logTag, "Failed to retrieve advertising id", e)
            ""
        }

    /**
     * Never blocks. Returns an empty string until the fetch has completed.
     */
    @ExperimentalCoroutinesApi
    val supplier: () -> String = {
        deferredAdvertisingId?.takeIf { it.isCompleted }?.getCompleted().orEmpty()
    }
}
