/*
 * When debug is on and the Facebook ads SDK's settings class is on the classpath, registers this
 * device as a test device and enables debug builds through reflection. whenClassAvailable logs a
 * missing class or a failing reflective call, so construction never throws.
 */
package com.drabenex.ads.google

import android.content.Context

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.TestDeviceInfo

internal class FacebookNetworkInitializer(context: Context, debug: Boolean) {

    private val RELATED_NETWORK = "Facebook"
    private val CLASS_NAME = "com.facebook.ads.AdSettings"

    init {
        whenClassAvailable(RELATED_NETWORK, typeName = CLASS_NAME) {
            if (debug) {
                registerTestDevice(it, context)
                enableDebugBuild(it)
            }
        }
    }

    private fun registerTestDevice(clazz: Class<*>, context: Context) {
        val deviceId: String = TestDeviceInfo(context).deviceId
        AdsLogger.info("DEVICE ID", deviceId)
        // invoke with a null receiver calls the static method, so the SDK needs no compile-time
        // reference.
        clazz.getMethod("addTestDevice", String::class.java).invoke(null, deviceId)
    }

    private fun enableDebugBuild(clazz: Class<*>) {
        clazz.getMethod("setDebugBuild", Boolean::class.java).invoke(null, true)
    }

}
