/*
 * Exposes the device manufacturer, model, hardware name and OS release string from Android's Build
 * constants.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo

import android.os.Build

class DeviceInformationRetriever {

    fun maker(): String = Build.MANUFACTURER

    fun model(): String = Build.MODEL

    fun hardwareVersion(): String = Build.HARDWARE

    fun operatingSystemVersion(): String = Build.VERSION.RELEASE
}
