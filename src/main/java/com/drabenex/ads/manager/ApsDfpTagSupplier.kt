package com.drabenex.ads.manager

import com.drabenex.ads.core.config.domain.AdServer

/**
 * Adds the aps_dfp server name to the wrapped supplier's tags.
 */
class ApsDfpTagSupplier(private val tagSupplier: TagSupplier) : TagSupplier {
    override val tags: Set<String>
        get() = tagSupplier.tags + AdServer.aps_dfp.name
}
