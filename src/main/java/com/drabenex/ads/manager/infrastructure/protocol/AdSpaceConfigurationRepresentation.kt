/*
 * Gson form of one ad space in the server reply: name, server, id and type, all strings.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import com.google.gson.annotations.SerializedName

data class AdSpaceConfigurationRepresentation(
    @SerializedName("name") var name: String,
    @SerializedName("server") var server: String,
    @SerializedName("id") var id: String,
    @SerializedName("type") var type: String
)
