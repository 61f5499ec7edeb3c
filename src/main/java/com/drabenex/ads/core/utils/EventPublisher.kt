/*
 * Something that accepts events of type T and passes them on.
 */
package com.drabenex.ads.core.utils

interface EventPublisher<T> {
    fun notify(event: T)
}
