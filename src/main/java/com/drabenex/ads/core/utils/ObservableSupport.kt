package com.drabenex.ads.core.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the observers in a copy-on-write list, so an observer may remove itself, or an event may
 * be published again, while a notify is running.
 */
class ObservableSupport<T> : Observable<T> {

    private val observers = CopyOnWriteArrayList<Observer<T>>()

    override fun addObserver(observer: Observer<T>) {
        observers.add(observer)
    }

    override fun removeObserver(observer: Observer<T>) {
        observers.remove(observer)
    }

    override fun clearObservers() {
        observers.clear()
    }

    override fun notify(event: T) {
        observers.forEach { it.notify(event) }
    }
}
