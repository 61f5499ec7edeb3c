/*
 * Checks how BaseAdEvent.AppVersion orders versions, using an empty subclass. Versions compare
 * part by part as numbers, so "1.10" is above "1.9". Missing trailing parts count as zero, and a
 * null or malformed version compares equal to "0" as a whole.
 */
package com.drabenex.admob.custom

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseAdEventTest {

    private val event = object : BaseAdEvent() {}
    private fun v(version: String?) = event.AppVersion(version)

    @Test
    fun `versions compare part by part as numbers, missing parts as 0, malformed ones as 0`() {
        assertTrue(v("1.10") > v("1.9"))
        assertTrue(v("2") > v("1.99.99"))
        assertEquals(v("1.2"), v("1.2.0"))
        assertEquals(0, v("3.x").compareTo(v("0")))
        assertEquals(0, v(null).compareTo(v("0.0")))
    }
}
