package com.drabenex.ads.core.utils

import kotlin.reflect.KProperty

/**
 * A delegate that keeps the last computed value and computes it again once updateInterval ms have
 * passed.
 */
internal class CachedProperty<T>(private val updateInterval: Long, private val getValue: () -> T) {

    private var value: T? = null
    private var updatedAt: Long = 0
    private var computed = false

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val now = System.currentTimeMillis()
        if (!computed || now - updatedAt > updateInterval) {
            value = getValue()
            updatedAt = now
            computed = true
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }
}
