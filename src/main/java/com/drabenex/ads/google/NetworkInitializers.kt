package com.drabenex.ads.google

import com.drabenex.ads.core.utils.AdsLogger

// Runs the initializer only when the given network SDK class is present on the classpath.
internal fun whenClassAvailable(relatedNetwork: String, typeName: String, initializer: (Class<*>) -> Unit) {
    try {
        initializer(Class.forName(typeName))
        AdsLogger.debug("init", "$relatedNetwork: $typeName successfully set up")
    } catch (ex: ClassNotFoundException) {
        AdsLogger.debug("init", "$relatedNetwork: $typeName not available")
    } catch (ex: Exception) {
        AdsLogger.debug("init", "$relatedNetwork: $typeName not set up due to ${ex.message}")
    }
}
