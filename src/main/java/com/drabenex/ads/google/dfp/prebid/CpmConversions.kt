/*
 * Parses CPM strings into decimals truncated toward zero at two places: "1.239" gives 1.23, "abc"
 * gives null.
 */
package com.drabenex.ads.google.dfp.prebid

import java.math.BigDecimal
import java.math.RoundingMode

private val roundingMode = RoundingMode.DOWN

fun BigDecimal.setCpmScale(): BigDecimal =
    setScale(2, roundingMode)

fun String.toCpm(): BigDecimal? =
    toBigDecimalOrNull()?.setCpmScale()
