/*
 * Converts display metrics to a small JSON object with count and window start fields, and back, so
 * they can be stored as plain strings.
 */
package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.core.capping.domain.AdDisplayMetrics
import org.json.JSONException
import org.json.JSONObject

internal class AdDisplayMetricsJsonCodec {

    fun encode(metrics: AdDisplayMetrics): String =
        JSONObject().put(COUNT, metrics.count).put(WINDOW_START, metrics.windowStart).toString()

    /**
     * Null when the text is not a metrics entry.
     */
    fun decode(json: String): AdDisplayMetrics? = try {
        // getInt and getLong throw JSONException for missing or non-numeric fields, so a partial
        // entry also decodes to null.
        JSONObject(json).let { AdDisplayMetrics(it.getInt(COUNT), it.getLong(WINDOW_START)) }
    } catch (e: JSONException) {
        null
    }

    private companion object {
        const val COUNT = "count"
        const val WINDOW_START = "window_start"
    }
}
