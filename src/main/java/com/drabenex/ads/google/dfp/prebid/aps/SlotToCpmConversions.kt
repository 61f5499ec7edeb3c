/*
 * Maps a numeric ad slot to a CPM as a BigDecimal, using one tiered table for banners and one for
 * interstitials. Each tier adds a per-slot step to a lazily built dollar base, and slots outside
 * every tier give null.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.drabenex.ads.google.dfp.prebid.setCpmScale
import java.math.BigDecimal

private val HUNDRED = BigDecimal.valueOf(100L)

private val fiveCents = BigDecimal("0.05")
private val tenCents = BigDecimal("0.10")
private val twentyFiveCents = BigDecimal("0.25")
private val fiftyCents = BigDecimal("0.50")
private val oneDollar = BigDecimal("1.00")

private val threeDollarsLazy = lazy { BigDecimal.valueOf(3L).setCpmScale() }
private val fiveDollarsLazy = lazy { BigDecimal.valueOf(5L).setCpmScale() }
private val eightDollarsLazy = lazy { BigDecimal.valueOf(8L).setCpmScale() }
private val tenDollarsLazy = lazy { BigDecimal.valueOf(10L).setCpmScale() }
private val twentyDollarsLazy = lazy { BigDecimal.valueOf(20L).setCpmScale() }
private val thirtyFiveDollarsLazy = lazy { BigDecimal.valueOf(35L).setCpmScale() }

/**
 * Slots 1..300 are cents, so 250 gives 2.5 at the CPM scale. The tiers then join end to end: 400
 * gives 3 + 100 × 0.05 = 8, 424 gives 8 + 24 × 0.50 = 20, and 439 gives 20 + 15 = 35.
 */
fun Long.bannerSlotToCpm() = when (this) {
    in 1..300 -> toBigDecimal().setCpmScale().let { it.divide(HUNDRED, it.scale()) }
    in 301..400 -> threeDollars().add(buildIncrement(fiveCents, 300, this))
    in 401..424 -> eightDollars().add(buildIncrement(fiftyCents, 400, this))
    in 425..439 -> twentyDollars().add(buildIncrement(oneDollar, 424, this))
    else -> null
}

/**
 * Slot 1 gives 0.05 and slot 100 gives 5.00; the later tiers reach 10 at 150, 20 at 190, 35 at 220
 * and 60 at 245.
 */
fun Long.interstitialSlotToCpm() = when (this) {
    in 1..100 -> fiveCents.add(buildIncrement(fiveCents, 1, this))
    in 101..150 -> fiveDollars().add(buildIncrement(tenCents, 100, this))
    in 151..190 -> tenDollars().add(buildIncrement(twentyFiveCents, 150, this))
    in 191..220 -> twentyDollars().add(buildIncrement(fiftyCents, 190, this))
    in 221..245 -> thirtyFiveDollars().add(buildIncrement(oneDollar, 220, this))
    else -> null
}

private fun eightDollars(): BigDecimal = eightDollarsLazy.value
private fun fiveDollars(): BigDecimal = fiveDollarsLazy.value
private fun tenDollars(): BigDecimal = tenDollarsLazy.value
private fun thirtyFiveDollars(): BigDecimal = thirtyFiveDollarsLazy.value
private fun threeDollars(): BigDecimal = threeDollarsLazy.value
private fun twentyDollars(): BigDecimal = twentyDollarsLazy.value

/**
 * Multiplies the step by the slot's distance from the tier start, for example 0.25 × (160 − 150) =
 * 2.50.
 */
private fun buildIncrement(incrementPerSlot: BigDecimal, startSlotIntValue: Int, slotNumber: Long): BigDecimal =
        incrementPerSlot.multiply((slotNumber - startSlotIntValue).toBigDecimal())
