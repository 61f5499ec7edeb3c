/*
 * Small Android helpers: reading the app's version name, and converting dp to pixels.
 */
package com.drabenex.ads.core.utils

import android.content.Context
import kotlin.math.roundToInt

object AdsUtil {

    /**
     * The app's versionName, or "0" when it can't be read.
     */
    @JvmStatic
    fun getAppVersion(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull() ?: "0"

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp at 1.5 gives 4.5, which
     * rounds to 5.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
