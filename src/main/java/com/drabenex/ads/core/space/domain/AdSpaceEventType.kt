/*
 * Lists the request, load, show, click, close, impression and readiness events an ad space
 * reports.
 */
package com.drabenex.ads.core.space.domain

enum class AdSpaceEventType {
    REQUESTED,
    LOADED,
    FAILED_LOAD,
    SHOW,
    FAILED_SHOW,
    INTENTION_SHOW,
    CLOSED,
    CLICK,
    CANCELED,
    COMPLETED,
    RELOCATED,
    IMPRESSION,
    PREBID,
    STATUS_NOT_READY,
    STATUS_READY,
    BUFFERED
}
