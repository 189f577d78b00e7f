/*
 * Holds one proxy server entry that Gson maps from short JSON keys.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

/**
 * configure has no SerializedName, so Gson reads it under its own name.
 */
data class ServerBean(
    @SerializedName("i")
    var ip: String = "",
    @SerializedName("p")
    var portString: String = "",
    @SerializedName("u")
    var userName: String = "",
    @SerializedName("pa")
    var password: String = "",
    @SerializedName("m")
    var method: String = "",
    @SerializedName("pr")
    var protocolType: Int = -1,
    var configure: String? = null,
    @SerializedName("ua")
    var usage: Int = 0,
    @SerializedName("serverLatency")
    var serverLatency: String = "",
    @SerializedName("isSelected")
    var isSelected:Boolean = false
) {
    /**
     * primaryKey is declared outside the constructor, so equals, hashCode, copy and toString
     * ignore it.
     */
    var primaryKey = 0
}
