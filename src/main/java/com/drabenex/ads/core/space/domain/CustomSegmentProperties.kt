package com.drabenex.ads.core.space.domain

/**
 * Custom targeting keys and values added to ad requests.
 */
abstract class CustomSegmentProperties {

    abstract fun get(): Map<String, String>

    companion object {
        val emptySegmentProperties: CustomSegmentProperties = object : CustomSegmentProperties() {
            override fun get(): Map<String, String> = emptyMap()
        }
    }
}
