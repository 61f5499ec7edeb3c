package com.drabenex.ads.manager

/**
 * The current request tags, read live.
 */
interface TagSupplier {
    val tags: Set<String>
}
