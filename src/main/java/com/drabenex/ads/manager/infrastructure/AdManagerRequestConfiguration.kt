/*
 * Immutable value holding a game id, user id, tag set and tablet flag.
 */
package com.drabenex.ads.manager.infrastructure

data class AdManagerRequestConfiguration(
    val gameId: String,
    val userId: Long,
    val tags: Set<String>,
    val isTablet: Boolean
)
