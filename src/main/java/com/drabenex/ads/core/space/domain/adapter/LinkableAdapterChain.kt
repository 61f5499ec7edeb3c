/*
 * Builds a circular list of LinkableAdapter nodes from an ordered adapter list and tracks which
 * node is current; moveCurrent advances it one step around the ring. For example, with adapters A,
 * B and C, current starts at A and returns to A after three moves.
 */
package com.drabenex.ads.core.space.domain.adapter

internal class LinkableAdapterChain(
    adapters: List<AdAdapter>,
    private val networkAdaptersThatSupportBuffering: Set<String>,
    private val requestedCallback: () -> Unit
) {

    private var first: LinkableAdapter

    init {
        // The adapter list must not be empty: an empty list yields null, and the !! throws.
        first = buildLinkedAdapters(adapters)!!.apply(::closeChain)
    }

    val currentAdapter: AdAdapter get() = getCurrent().adapter

    fun getCurrent() = first

    fun forEach(apply: (LinkableAdapter) -> Unit) {
        var current = getCurrent()
        apply(current)
        while (current.next != first) {
            current = current.next!!
            apply(current)
        }
    }

    fun moveCurrent() {
        first = first.next!!
    }

    private fun buildLinkedAdapters(adapters: List<AdAdapter>, level: Int = 0): LinkableAdapter? {
        if (adapters.isEmpty()) return null
        return LinkableAdapter(adapters.first(), level, networkAdaptersThatSupportBuffering, requestedCallback).apply {
            next = buildLinkedAdapters(adapters.subList(1, adapters.size), level + 1)
        }
    }

    // Links the last adapter back to the head, making the chain circular
    private fun closeChain(head: LinkableAdapter) {
        var element = head
        while (element.next != null) {
            element = element.next!!
        }
        element.next = head
    }
}
