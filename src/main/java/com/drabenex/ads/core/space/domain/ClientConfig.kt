/*
 * Holds the user id; only this module can construct it.
 */
package com.drabenex.ads.core.space.domain

data class ClientConfig internal constructor(val userId: Long)
