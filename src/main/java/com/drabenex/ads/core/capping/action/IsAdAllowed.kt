/*
 * Capping check that says whether the given ad space may be shown now.
 */
package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

internal interface IsAdAllowed {
    operator fun invoke(adConfig: AdSpaceConfiguration): Boolean
}
