/*
 * Lists the known ad servers; isEquals compares names case-sensitively, so "Admob" does not match
 * admob.
 */
package com.drabenex.ads.core.config.domain

enum class AdServer {

    aps_dfp,
    admob,
    mopub,
    ironsource,
    appodeal,
    dfp,
    test,

    disabled;

    fun isEquals(adServerName: String): Boolean =
        name.equals(adServerName, ignoreCase = false)
}
