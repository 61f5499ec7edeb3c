/*
 * Describes one ad space by name, server, id, type and optional string extras, and answers
 * adapters' extra-param lookups.
 */
package com.drabenex.ads.core.config.domain

data class AdSpaceConfiguration(
    val name: String,
    override val server: String,
    override val id: String,
    override val type: String,
    val extras: Map<String, String> = emptyMap()
) : AdAdapterConfiguration {

    /**
     * A missing key fails at once, naming both the param and the space.
     */
    override fun getRequiredExtraParam(name: String): String =
        extras[name] ?: throw IllegalArgumentException("Missing extra param [$name] for ad space [${this.name}]")

    override fun containsExtraParam(name: String): Boolean = extras.containsKey(name)
}
