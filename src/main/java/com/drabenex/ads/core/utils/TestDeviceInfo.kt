/*
 * Derives a device identifier from the ANDROID_ID setting. An empty or missing value gives "", and
 * otherwise the result is the value's MD5 digest as 32 uppercase hex characters.
 */
package com.drabenex.ads.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class TestDeviceInfo(private val context: Context) {
    val deviceId: String
        @SuppressLint("HardwareIds")
        get() {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return if (TextUtils.isEmpty(androidId)) {
                ""
            } else md5(androidId.toString()).toUpperCase()
        }

    private fun md5(text: String): String {
        var md5 = ""
        try {
            // If MD5 is unavailable, the exception is caught and the empty initial value is
            // returned.
            val digest = MessageDigest.getInstance("MD5")
            digest?.update(text.toByteArray())
            val messageDigest = digest?.digest()
            val hexString = StringBuilder()
            var i = 0
            val size = messageDigest?.size ?: return md5
            while (i < size) {
                // Masking with 0xFF stops negative bytes from sign-extending. For example, byte -1
                // gives 255, written "ff", while byte 10 gives "a", which is padded to "0a".
                var h = Integer.toHexString((0xFF
                        and messageDigest[i].toInt()))
                while (h.length < 2) {
                    h = "0$h"
                }
                hexString.append(h)
                i++
            }
            md5 = hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return md5
    }
}
