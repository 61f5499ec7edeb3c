/*
 * Places an embedded ad in a strip pinned to the top or bottom of the current activity and exposes
 * it through the UnitySpace calls. Construction builds the views, then asks the AdProvider for a
 * space bound to the inner view. load and show record tracking properties before calling the
 * space, and show and hide toggle the view's visibility. The tracking properties handed to the
 * provider read unityCustomTrackingProperties inside a lambda, so they see the field each time
 * they run rather than a snapshot.
 */
package com.drabenex.ads.unity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.core.space.domain.AdSpaceEvent

class UnityEmbeddedSpace(private val adProvider: AdProvider, private val name: String, private val position: String) : UnitySpace {

    private var view: FrameLayout
    private var adSpace: AdSpace? = null
    private val customTrackingProperties: CustomTrackingProperties
    private var unityCustomTrackingProperties: UnityCustomTrackingProperties = UnityCustomTrackingProperties()

    /**
     * Order matters here: the view must exist before createSpace, because embeddedAdTargetConfig
     * passes it to the provider. Construction also reads UnityContext.currentActivity and adds
     * views to its content.
     */
    init {
        customTrackingProperties = CustomTrackingProperties.from {
            unityCustomTrackingProperties.get()
        }
        AdsLogger.debug(TAG, "**** initEmbedded")
        view = createView()
        this.adSpace = createSpace()
    }

    override fun load(propertiesSupplier: UnityTrackingPropertiesSupplier?) {
        unityCustomTrackingProperties.updateFromLoad(propertiesSupplier)
        adSpace?.preload()
    }

    /**
     * The visibility change is posted to the view's message queue. The space's show call runs
     * immediately on the caller's thread.
     */
    override fun show(propertiesSupplier: UnityTrackingPropertiesSupplier?) {
        unityCustomTrackingProperties.updateFromShow(propertiesSupplier)
        adSpace?.show()
        view.post {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Only the container is hidden; the ad space itself is not told.
     */
    override fun hide() {
        view.post {
            view.visibility = View.GONE
        }
    }

    /**
     * Returns false when the provider returned no space.
     */
    override fun isAvailable(): Boolean {
        return adSpace?.status() == AdStatus.AVAILABLE
    }

    /**
     * Each call registers another observer, so after repeated calls every event reaches each
     * callback. Nothing happens when there is no space.
     */
    override fun onEvent(callback: UnityEventsCallback) {
        adSpace?.addObserver(object : Observer<AdSpaceEvent> {
            override fun notify(data: AdSpaceEvent) {
                callback.onEvent(UnityAdEvent.fromAdSpaceEvent(data))
            }
        })
    }

    private fun createView(): FrameLayout {
        val maskView = configMaskView()
        val spaceView = FrameLayout(UnityContext.currentActivity)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Any position other than "top", in any letter case, pins the ad to the bottom, and that
        // includes unknown values.
        if (position.equals(POSITION_TOP, ignoreCase = true)) {
            params.gravity = Gravity.TOP
        } else {
            params.gravity = Gravity.BOTTOM
        }
        maskView.addView(spaceView, params)
        return spaceView
    }

    private fun createSpace(): AdSpace? {
        return adProvider.embedded(embeddedAdTargetConfig(), name)
    }

    private fun embeddedAdTargetConfig(): EmbeddedAdTargetConfig {
        return EmbeddedAdTargetConfig(UnityContext.applicationContext, view, customTrackingProperties = customTrackingProperties)
    }

    // Full-screen container added over the activity content to hold the ad view
    private fun configMaskView(): FrameLayout {
        val content = UnityContext.currentActivity.findViewById<ViewGroup>(android.R.id.content)
        val maskView = FrameLayout(UnityContext.currentActivity)
        content.addView(maskView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        return maskView
    }

    companion object {
        private val TAG = UnityEmbeddedSpace::class.java.canonicalName as String
        private const val POSITION_TOP = "top"
    }
}
