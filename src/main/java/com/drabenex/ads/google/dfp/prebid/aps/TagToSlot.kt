/*
 * Reads the slot number from a banner or interstitial tag as the digits that follow the pattern's
 * p.
 */
package com.drabenex.ads.google.dfp.prebid.aps

private val interstitialPattern = "mFSp(\\d+)".toRegex()
private val bannerPattern = "[m|o]320x50p(\\d+)".toRegex()

/**
 * Gives null when nothing matches; a run of digits too long for a Long makes toLong throw.
 */
private fun Regex.findSlotNumber(data: String) = find(data)
        ?.destructured
        ?.match
        ?.groupValues
        ?.get(1)
        ?.toLong()

fun String.bannerTagToSlot() = bannerPattern.findSlotNumber(this)

fun String.interstitialTagToSlot() = interstitialPattern.findSlotNumber(this)
