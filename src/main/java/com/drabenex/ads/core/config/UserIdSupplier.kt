/*
 * Exposes the current user's id as a read-only string.
 */
package com.drabenex.ads.core.config

interface UserIdSupplier {
    val userId: String
}
