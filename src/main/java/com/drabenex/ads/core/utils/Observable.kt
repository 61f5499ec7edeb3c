/*
 * An event publisher whose receivers can be added, removed or cleared.
 */
package com.drabenex.ads.core.utils

interface Observable<T> : EventPublisher<T> {
    fun addObserver(observer: Observer<T>)
    fun removeObserver(observer: Observer<T>)
    fun clearObservers()
}
