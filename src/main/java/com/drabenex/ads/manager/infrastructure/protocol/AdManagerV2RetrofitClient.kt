package com.drabenex.ads.manager.infrastructure.protocol

/**
 * The second version of the ad-manager protocol; nothing calls it yet.
 */
interface AdManagerV2RetrofitClient
