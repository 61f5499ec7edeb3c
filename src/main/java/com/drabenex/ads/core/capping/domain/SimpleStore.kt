/*
 * Declares a minimal string key-value store; getAll returns each entry as a key paired with a
 * possibly null value.
 */
package com.drabenex.ads.core.capping.domain

import kotlin.Pair

interface SimpleStore {
    fun get(key: String): String?
    fun set(key: String, value: String)
    fun remove(key: String)
    fun clear()
    fun getAll(): List<Pair<String, String?>>
}
