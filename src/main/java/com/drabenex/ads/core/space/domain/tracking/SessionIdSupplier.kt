package com.drabenex.ads.core.space.domain.tracking

import java.util.UUID

interface SessionIdSupplier : () -> String

/**
 * One random session id per instance.
 */
class DefaultSessionIdSupplier : SessionIdSupplier {
    private val sessionId = UUID.randomUUID().toString()

    override fun invoke(): String = sessionId
}
