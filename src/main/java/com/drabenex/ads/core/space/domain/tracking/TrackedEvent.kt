/*
 * A named tracking event with its properties held as a string-keyed map.
 */
package com.drabenex.ads.core.space.domain.tracking

data class TrackedEvent(val name: String, val properties: Map<String, Any>)
