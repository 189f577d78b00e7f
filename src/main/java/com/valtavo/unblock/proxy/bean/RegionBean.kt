/*
 * Holds a region's servers and display data parsed by Gson from short keys, plus local flags and
 * per-protocol server lists.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * All parameters have defaults, giving Gson a no-arg constructor, so absent keys keep these
 * defaults.
 */
data class RegionBean(
    @SerializedName("c")
    val country: String = "",
    @SerializedName("rid")
    val region_id: String = "",
    @SerializedName("n")
    val region_name: String = "",
    @SerializedName("s")
    var servers: ArrayList<ServerBean> = arrayListOf(),
    @SerializedName("ca")
    var cat: String = "",
    @SerializedName("latency")
    var latency: String = "",
    @SerializedName("usage")
    var usage: Int = 0,

    @SerializedName("isSelected")
    var isSelected: Boolean = false,
    @SerializedName("isFastServer")
    var isFastServer: Boolean = false,
    @SerializedName("isVipRegion")
    var isVipRegion: Boolean = false,

    var ikev2Servers: ArrayList<ServerBean> = arrayListOf(),
    var openVpnServers: ArrayList<ServerBean> = arrayListOf()
) {
    /**
     * Body properties are left out of equals, hashCode, copy and toString.
     */
    var primaryKey: Int = 0

    var protocolType: Int = 0
}
