package com.drabenex.ads.unity

/**
 * The handle a Unity game holds for one ad space.
 */
interface UnitySpace {
    fun load(propertiesSupplier: UnityTrackingPropertiesSupplier?)
    fun show(propertiesSupplier: UnityTrackingPropertiesSupplier?)
    fun hide()
    fun isAvailable(): Boolean
    fun onEvent(callback: UnityEventsCallback)
}

/**
 * Implemented by the game to receive a space's events.
 */
interface UnityEventsCallback {
    fun onEvent(event: UnityAdEvent)
}

/**
 * Implemented by the game to add tracking properties to one load or show, as index-aligned keys
 * and values.
 */
interface UnityTrackingPropertiesSupplier {
    fun getKeys(): Array<String?>
    fun getValues(): Array<String?>
}
