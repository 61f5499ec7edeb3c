package com.drabenex.ads.core.config.domain

/**
 * The adapter-facing view of an ad space configuration.
 */
interface AdAdapterConfiguration {
    val id: String
    val server: String
    val type: String

    /**
     * Throws when the space has no such extra param.
     */
    fun getRequiredExtraParam(name: String): String

    fun containsExtraParam(name: String): Boolean
}
