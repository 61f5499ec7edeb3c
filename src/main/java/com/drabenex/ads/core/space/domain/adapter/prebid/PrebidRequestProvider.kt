/*
 * Runs every inner provider that is enabled for an adapter configuration in parallel, each bounded
 * by the same timeout, and turns what arrives into one ad request. Each call to provide starts its
 * own coroutine and returns before any result exists. Results flow first into stored CPM
 * properties, then into a prebid event for observers, and last into a merged, transformed request
 * handed to the callback on the main dispatcher. The stored CPM properties are shared state: each
 * completed provide overwrites them, and getEventExtraProperties reads them later.
 */
package com.drabenex.ads.core.space.domain.adapter.prebid

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.AdsLoggerTag
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

open class PrebidRequestProvider<T : Any>(
    private val providers: List<RequestProvider<T>>,
    private val requestMergerFactory: () -> RequestMerger<T>,
    private val adConfig: AdSpaceConfiguration,
    private val statsFactory: PrebidStatsFactory<T>,
    internal val timeout: Long = 4000L,
    private val createDefaultRequest: () -> T,
    private val postPrebidTransformation: (T) -> T,
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : RequestProvider<T>, Observable<AdSpaceEvent> by observableSupport {

    override val id: String
        get() = "multi"

    override val shouldBeMonitored: Boolean
        get() = false

    /**
     * Null until the first provide call finishes; each later call replaces it.
     */
    private var cpmProperties: Map<String, Any>? = null

    init {
        // An empty list is rejected at construction, so later filtering starts from at least one
        // provider.
        if (providers.isEmpty()) {
            throw IllegalStateException("Providers list cannot be empty")
        }
    }

    /**
     * Always enabled; each inner provider is checked separately when a request is made.
     */
    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean = true

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (T) -> Unit
    ) {
        // A fresh scope is built per call, so provide returns at once and its result reaches only
        // the callback.
        CoroutineScope(coroutineContext).launch {
            val startTime = System.currentTimeMillis()
            // One async per enabled provider lets slow providers overlap, so the whole wait is
            // about one timeout rather than the sum of them.
            val results = getEnabledProvidersFor(adAdapterConfiguration)
                .map { provider -> async { retrieveAdRequestFor(provider, requestConfig, timeout) } }
                .awaitAll()
                .filterNotNull()

            // Covers the whole parallel round, not any single provider.
            val prebidTime = System.currentTimeMillis() - startTime

            trackCpm(results)
            notifyPrebid(results, prebidTime)
            // Runs last, so the CPM properties are already stored when the callback receives the
            // request.
            notifyRequest(onRequestReceived, results)
        }
    }

    internal fun trackCpm(results: List<PrebidResult<T>>) {
        cpmProperties = statsFactory.buildCpmProperties(results)
    }

    internal fun notifyPrebid(results: List<PrebidResult<T>>, prebidTime: Long) {
        val event = statsFactory.buildPrebidEvent(results, prebidTime)
        observableSupport.notify(event)
    }

    fun getEventExtraProperties(eventType: AdSpaceEventType): CustomTrackingProperties {
        (if (eventType == AdSpaceEventType.IMPRESSION) cpmProperties else null)?.let {
            CustomTrackingProperties.from(it)
        }.let {
            return it ?: CustomTrackingProperties.emptyTrackingProperties
        }
    }

    internal suspend fun notifyRequest(onRequestReceived: (T) -> Unit, results: List<PrebidResult<T>>) =
        withContext(Dispatchers.Main) {
            onRequestReceived(postPrebidTransformation(mergeResultsToRequest(results)))
        }

    internal fun getEnabledProvidersFor(configuration: AdAdapterConfiguration): List<RequestProvider<T>> = providers.filter { provider ->
        provider.isEnabledFor(configuration)
    }.also { AdsLogger.debug(LOG_TAG) { "Enabled providers: ${it.joinToString { provider -> provider.id }}" } }

    // A provider that times out or returns no request yields a failed result.
    internal suspend fun retrieveAdRequestFor(provider: RequestProvider<T>, requestConfig: RequestConfig, timeout: Long): PrebidResult<T> {
        val watch = StopWatch()
        try {
            // A timeout throws TimeoutCancellationException, a CancellationException, so the catch
            // below turns it into a failed result with the watch stopped.
            return withTimeout(timeout) {
                val request = doRequest(provider, requestConfig)
                watch.stop()
                request?.let { PrebidResult.success(provider, it, watch) } ?: PrebidResult.failed(provider, watch)
            }
        } catch (e: CancellationException) {
            watch.stop()
            return PrebidResult.failed(provider, watch)
        }
    }

    internal suspend fun doRequest(provider: RequestProvider<T>, requestConfig: RequestConfig): T? {
        // Bridges the callback-style provide into a suspending call; a provider that throws
        // resumes with null, which counts as a failure.
        return suspendCancellableCoroutine { continuation ->
            try {
                // Inner providers get this instance's space configuration, not the adapter
                // configuration used for filtering.
                provider.provide(adConfig, requestConfig) { request -> continuation.resume(request) }
            } catch (e: Exception) {
                continuation.resume(null)
            }
        }
    }

    /**
     * A new merger is built for each round, and only successful results that carry a request are
     * merged.
     */
    private fun mergeResultsToRequest(results: List<PrebidResult<T>>): T =
        requestMergerFactory().mergeRequestsIfRequired(results.mapNotNull { it.request })

    /**
     * Folds left to right: for requests a, b and c the result is merge(merge(a, b), c). With no
     * requests, createDefaultRequest still gives the callback something to receive.
     */
    private fun RequestMerger<T>.mergeRequestsIfRequired(requests: List<T>) =
        requests.takeIf { it.isNotEmpty() }
            ?.let { requests.reduce { acc, t -> merge(acc, t) } }
            ?: createDefaultRequest()

    internal companion object {
        val LOG_TAG = AdsLoggerTag.custom("prebid_request_provider")
    }
}
