/*
 * Shows medium-rectangle embedded ads as a Google mediation custom interstitial.
 * requestInterstitialAd stores the listener in the companion and registers a vertical LinearLayout
 * under this instance's id in the process-wide ViewContainers map. It then starts an
 * AdSpacesLoader that adds one FrameLayout per space and reports loads, failures and clicks
 * through that listener. showInterstitial passes the container id to
 * DfpMediumInterstitialActivity, and onDestroy releases the loader and the container. Both
 * lateinit fields are set only by requestInterstitialAd, so showInterstitial or onDestroy before
 * it throws.
 */
package com.drabenex.ads.google.mediation.mediumrectangle

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.EmbeddedTargetViewSize
import com.drabenex.ads.core.space.domain.tracking.EmptyTrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.utils.AdsUtil
import com.drabenex.ads.core.utils.createUIDelayedTaskDispatcher
import com.drabenex.ads.google.dfp.DefaultDfpRequestProvider
import com.drabenex.ads.google.dfp.PrebidEmbeddedAdAdapterFactory
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException

class DfpMediumRectangleInterstitial : CustomEventInterstitial {

    companion object {
        /**
         * Shared by every instance, so a later request replaces the listener that earlier loaders
         * report to.
         */
        var listener: CustomEventInterstitialListener? = null
    }

    /**
     * Key under which the layout is stored in ViewContainers and handed to the activity; the class
     * does not override hashCode.
     */
    private val containerId = hashCode().toString()
    /**
     * Built on first access through DfpSpaceFactoryProvider, which happens in
     * requestInterstitialAd.
     */
    private val dfpEmbeddedAdSpaceFactory by lazy(DfpSpaceFactoryProvider)
    private lateinit var context: Context
    private lateinit var adSpacesLoader: AdSpacesLoader

    override fun onPause() {
        // Ignored
    }

    override fun onResume() {
        // Ignored
    }

    private fun createContainer(context: Context) {
        this.context = context
        ViewContainers.create(
            containerId,
            LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also { it.gravity = Gravity.CENTER }
                orientation = LinearLayout.VERTICAL
            }
        )
    }

    /**
     * Called by AdSpacesLoader through a function reference. Each call appends a new FrameLayout
     * with a 16dp top margin to the registered layout, so spaces stack vertically. If the id is
     * not registered, the frame is not attached, but a config is still returned.
     */
    private fun createTargetConfig(): EmbeddedAdTargetConfig {
        val targetViewGroup = FrameLayout(context).also {
            val margins = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            margins.topMargin = AdsUtil.dpToPx(it.context, 16)
            it.layoutParams = margins
            ViewContainers.addView(containerId, it)
        }
        return EmbeddedAdTargetConfig(
            context = context,
            targetViewSize = EmbeddedTargetViewSize.MEDIUM_RECTANGLE,
            customTrackingProperties = CustomTrackingProperties.emptyTrackingProperties,
            targetViewGroup = targetViewGroup
        )
    }

    override fun onDestroy() {
        adSpacesLoader.onDestroy()
        ViewContainers.destroy(containerId)
    }

    override fun requestInterstitialAd(
        context: Context,
        listener: CustomEventInterstitialListener,
        serverParameter: String,
        mediationAdRequest: MediationAdRequest?,
        customEventExtras: Bundle?
    ) {
        Companion.listener = listener
        createContainer(context)
        // Falls back to 2 seconds when the parameter is not JSON or has no "timeout".
        val timeoutSeconds = serverParameter.timeoutFromJson()
        // A parameter that isn't JSON or lacks "ids" loads no space, so the delayed check fails it.
        val adUnitIds = try { serverParameter.adUnitIdsFromJson() } catch (e: JSONException) { emptyList() }
        adSpacesLoader = AdSpacesLoader(
            adUnitIds = adUnitIds,
            createTargetConfig = ::createTargetConfig,
            dfpEmbeddedAdSpaceFactory = dfpEmbeddedAdSpaceFactory,
            listener = createAdSpacesLoaderListener(),
            dispatchDelayed = createUIDelayedTaskDispatcher(timeoutSeconds)
        ).also(AdSpacesLoader::loadSpaces)
    }

    override fun showInterstitial() {
        DfpMediumInterstitialActivity.newIntent(context, containerId)
            .also(context::startActivity)
    }

    private fun createAdSpacesLoaderListener() =
        object : AdSpacesLoader.Listener {
            override fun onAdClicked() {
                listener?.onAdClicked()
            }

            // Failure reports error code 0 and then clears the shared listener, so later callbacks
            // are dropped. Success keeps the listener so that clicks still arrive.
            override fun onFailedToLoadSpaces() {
                listener?.onAdFailedToLoad(0)
                clearListener()
            }

            override fun onLoadSpacesSuccess() {
                listener?.onAdLoaded()
            }

            private fun clearListener() {
                listener = null
            }
        }

    /**
     * Used as the lazy initializer. The factory pairs a Prebid adapter factory, with tracking
     * disabled, with a filter that accepts only server names matching AdServer.dfp.
     */
    private object DfpSpaceFactoryProvider : () -> EmbeddedAdSpaceFactory {
        override fun invoke() =
            EmbeddedAdSpaceFactory(
                PrebidEmbeddedAdAdapterFactory(EmptyTrackingService(), false, listOf(DefaultDfpRequestProvider())),
                IsDfpAdServer
            )

        private object IsDfpAdServer : (String) -> Boolean {
            override fun invoke(it: String) = AdServer.dfp.isEquals(it)
        }
    }

    /**
     * Process-wide map from container id to layout, which lets the activity reach the layout by id
     * alone. addView on an unknown id does nothing.
     */
    object ViewContainers {
        private val containers = ConcurrentHashMap<String, ViewGroup>()

        fun addView(containerId: String, targetViewGroup: View) {
            containers[containerId]?.addView(targetViewGroup)
        }

        fun create(containerId: String, viewGroup: ViewGroup) {
            containers[containerId] = viewGroup
        }

        fun destroy(containerId: String) {
            containers.remove(containerId)
        }

        fun get(containerId: String) =
            containers[containerId]
    }
}
