/*
 * Load states of a linkable adapter, from initial to loaded or failed.
 */
package com.drabenex.ads.core.space.domain.adapter

internal enum class LinkableAdapterState {
    INITIAL,
    AD_LOADING,
    AD_LOADED,
    AD_LOAD_FAILED
}
