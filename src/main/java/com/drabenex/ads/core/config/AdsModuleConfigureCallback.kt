/*
 * Accepts a server-support value and an enabled flag and ignores both.
 */
package com.drabenex.ads.core.config

object AdsModuleConfigureCallback : (ServerSupport, Boolean) -> Unit {
    override fun invoke(serverSupport: ServerSupport, enabled: Boolean) {}
}
