/*
 * A receiver of the events of type T published to it.
 */
package com.drabenex.ads.core.utils

interface Observer<T> {
    fun notify(event: T)
}
