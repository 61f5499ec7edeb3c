/*
 * Holds a lazily loaded value that stays valid for ttl units of the injected clock; get() reloads
 * it through valueProvider once expired. If a reload fails, the old value is kept, and the error
 * is only thrown when nothing is cached. Example: with ttl 60 and lastUpdate 100, the value
 * expires at time 160.
 */
package com.drabenex.ads.manager.domain

class CachedValue<T>(
    initialTtl: Long,
    private val currentTimeProvider: () -> Long,
    private val valueProvider: suspend () -> T,
) {

    init {
        require(initialTtl > 0) { "TTL must be positive" }
    }

    var value: T? = null
    private var lastUpdate: Long = 0L
    var ttl: Long = initialTtl
        set(value) {
            if (value > 0) field = value
        }

    suspend fun get(): T {
        val currentTime = currentTimeProvider()
        if (value != null && !isExpired(currentTime)) return value!!

        try {
            value = valueProvider()
            lastUpdate = currentTime
        } catch (exception: Throwable) {
            // On a failed reload lastUpdate stays unchanged, so the next get() tries again.
            if (value == null) throw exception
        }

        return value!!
    }

    private fun isExpired(currentTime: Long): Boolean {
        return currentTime >= lastUpdate + ttl
    }

    fun invalidate() {
        // Clearing value forces a reload on the next get(), whatever the time.
        lastUpdate = currentTimeProvider()
        value = null
    }
}
