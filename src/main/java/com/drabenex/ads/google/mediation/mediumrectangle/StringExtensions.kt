/*
 * Reads the mediation server parameter as JSON: the "ids" array becomes a list, and "timeout"
 * defaults to 2.
 */
package com.drabenex.ads.google.mediation.mediumrectangle

import org.json.JSONException
import org.json.JSONObject

/**
 * Throws JSONException for non-JSON input or a missing "ids". An empty array gives an empty list
 * because 0..-1 is empty.
 */
fun String.adUnitIdsFromJson(): List<String> {
    val jsonArray = JSONObject(this).getJSONArray("ids")

    return mutableListOf<String>().apply {
        for (i in 0..jsonArray.length() - 1)
            add(jsonArray.getString(i))
    }
}

fun String.timeoutFromJson() =
    try {
        JSONObject(this).getLong("timeout")
    } catch (e: JSONException) {
        2L
    }
