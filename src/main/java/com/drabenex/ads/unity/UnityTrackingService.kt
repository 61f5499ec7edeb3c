/*
 * Declares a tracking call that takes a name with parallel key and value arrays.
 */
package com.drabenex.ads.unity

interface UnityTrackingService {
    fun track(name: String, keys: Array<String?>, values: Array<String?>)
}
