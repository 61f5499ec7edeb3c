package com.drabenex.ads.unity

import com.drabenex.ads.core.config.UserIdSupplier
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.ads.manager.TagSupplier

/**
 * Implemented by the game: its current user id.
 */
interface UnityUserIdSupplier {
    fun getUserId(): String
}

/**
 * Implemented by the game: the base URL of the ad-manager server.
 */
interface UnityHostSupplier {
    fun getHost(): String
}

/**
 * Implemented by the game: its current tags.
 */
interface UnityTagsSupplier {
    fun getTags(): Array<String?>
}

class UnityWrapperUserIdSupplier(private val userIdSupplier: UnityUserIdSupplier) : UserIdSupplier {
    override val userId: String
        get() = userIdSupplier.getUserId()
}

class UnityWrapperHostSupplier(private val hostSupplier: UnityHostSupplier) : HostSupplier {
    override val host: String
        get() = hostSupplier.getHost()
}

class UnityWrapperTagsSupplier(private val tagsSupplier: UnityTagsSupplier) : TagSupplier {
    override val tags: Set<String>
        get() = tagsSupplier.getTags().filterNotNull().toSet()
}
