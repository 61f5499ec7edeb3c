package com.drabenex.ads.core.space.infrastructure.adapter.mask

/**
 * The background shown behind a fullscreen ad.
 */
interface Mask {
    fun attach(onClickCallback: () -> Unit)
    fun detach()
}
