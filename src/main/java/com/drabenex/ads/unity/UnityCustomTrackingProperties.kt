package com.drabenex.ads.unity

/**
 * The properties the game gave to the last load and the last show; on a shared key the show's
 * value wins, and a new load drops the previous show's.
 */
class UnityCustomTrackingProperties {

    private var loadProperties: Map<String, Any> = emptyMap()
    private var showProperties: Map<String, Any> = emptyMap()

    fun updateFromLoad(propertiesSupplier: UnityTrackingPropertiesSupplier?) {
        loadProperties = propertiesSupplier.toMap()
        showProperties = emptyMap()
    }

    fun updateFromShow(propertiesSupplier: UnityTrackingPropertiesSupplier?) {
        showProperties = propertiesSupplier.toMap()
    }

    fun get(): Map<String, Any> = loadProperties + showProperties

    private fun UnityTrackingPropertiesSupplier?.toMap(): Map<String, Any> {
        if (this == null) return emptyMap()
        val values = getValues()
        return getKeys().withIndex()
            .mapNotNull { (index, key) -> key?.let { it to (values.getOrNull(index) ?: "") } }
            .toMap()
    }
}
