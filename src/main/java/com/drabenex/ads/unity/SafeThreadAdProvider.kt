/*
 * Wraps another provider so that the spaces it returns change thread for preload, show and
 * dispose. All other AdSpace members go straight to the wrapped space on the caller's thread, and
 * a null space stays null.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig

/**
 * The game calls its spaces from its own thread: their preload, show and dispose run on the UI
 * thread.
 */
class SafeThreadAdProvider(private val adProvider: AdProvider) : AdProvider {

    override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace? =
        adProvider.embedded(targetConfig, adSpaceName)?.onUiThread()

    override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace? =
        adProvider.fullscreen(targetConfig, adSpaceName)?.onUiThread()

    /**
     * The object delegates to this space, so only the three overridden calls are redirected.
     */
    private fun AdSpace.onUiThread(): AdSpace = object : AdSpace by this {
        override fun preload() = runOnUiThread { this@onUiThread.preload() }

        override fun show() = runOnUiThread { this@onUiThread.show() }

        override fun dispose() = runOnUiThread { this@onUiThread.dispose() }
    }

    private fun runOnUiThread(action: () -> Unit) {
        // Activity.runOnUiThread runs the action at once if already on the UI thread; otherwise it
        // posts it and returns before the action runs.
        UnityContext.currentActivity.runOnUiThread(action)
    }
}
