/*
 * Hides a set of tracking properties behind an abstract get(), so the values can come from a fixed
 * map, from a block that is rerun on every read, or from a lazy merge of two property sets.
 * Equality, hash code and string form all come from the current result of get(), so instances of
 * different kinds compare equal when their maps match.
 */
package com.drabenex.ads.core.space.domain

abstract class CustomTrackingProperties {

    companion object {

        const val ERROR = "error"
        const val MEDIATOR = "mediator"

        const val EVENT_NAME_PREFIX = "eter_ad_"

        const val REASON = "reason"
        const val NONE = "none"
        const val BUFFER = "buffer"
        const val NOT_REQUESTED = "not_requested"
        const val NOT_AVAILABLE = "not_available"
        const val NOT_READY = "not_ready"
        const val NETWORK_NOT_READY = "network_not_ready"
        const val NETWORK_READY = "network_ready"

        const val AD_SPACE = "ad_space"
        const val AD_TYPE = "ad_type"
        const val AD_UNIT_ID = "ad_unit_id"
        const val AD_MEDIATOR = "ad_mediator"
        const val AD_NETWORK = "ad_network"
        const val SDK_VERSION = "sdk_version"
        const val IMPRESSION_NUMBER = "impression_number"
        const val LIFECYCLE_COUNTER = "lifecycle_counter"
        const val LIFECYCLE_ID = "lifecycle_id"
        const val ADAPTER_ID = "adapter_id"

        val emptyTrackingProperties: CustomTrackingProperties = MapProperties(emptyMap())

        /**
         * With duplicate keys, toMap keeps the last pair, so from("a" to 1, "a" to 2) yields
         * {a=2}.
         */
        fun from(vararg properties: Pair<String, Any>): CustomTrackingProperties =
            MapProperties(properties.toMap())

        fun from(properties: Map<String, Any>): CustomTrackingProperties =
            MapProperties(properties)

        // Properties are computed by the block on every read
        fun from(block: () -> Map<String, Any>): CustomTrackingProperties =
            object : CustomTrackingProperties() {
                override fun get(): Map<String, Any> = block()
            }

        private class MapProperties(private val properties: Map<String, Any>) :
            CustomTrackingProperties() {
            override fun get(): Map<String, Any> = properties
        }

    }

    /**
     * The merged object keeps both operands and reads them again on each get, so changes in a
     * block-based operand show through. On shared keys the right side wins, so {a=1} plus {a=2,
     * b=3} gives {a=2, b=3}.
     */
    private fun merge(extraProperties: CustomTrackingProperties) =
        object : CustomTrackingProperties() {
            override fun get() = this@CustomTrackingProperties.get() + extraProperties.get()
        }

    abstract fun get(): Map<String, Any>

    infix operator fun plus(extraProperties: CustomTrackingProperties): CustomTrackingProperties =
        merge(extraProperties)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomTrackingProperties) return false
        return get() == other.get()
    }

    /**
     * A block-based instance may return a different map on each read, so its hash code can change
     * between calls.
     */
    override fun hashCode(): Int {
        return get().hashCode()
    }

    override fun toString(): String {
        return get().toString()
    }
}
