package com.drabenex.ads.core.space.domain.adapter

/**
 * Decides from a cached adapter's counted shows whether it must be replaced.
 */
interface ExpirationPolicy {
    fun isExpired(adapter: CachedAdAdapter): Boolean
}

object ExpirationPolicies {
    fun never(): ExpirationPolicy = object : ExpirationPolicy {
        override fun isExpired(adapter: CachedAdAdapter): Boolean = false
    }
}
