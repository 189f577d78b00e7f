package com.valtavo.unblock.proxy.bean

import e.d.d.y.b
import java.util.ArrayList

/**
 * Every parameter has a default, so a no-argument constructor also exists.
 */
data class RegionBean(
    @b("c")
    val country: String = "",
    @b("rid")
    val region_id: String = "",
    @b("n")
    val region_name: String = "",
    @b("s")
    var servers: ArrayList<ServerBean> = arrayListOf(),
    @b("ca")
    var cat: String = "",
    @b("latency")
    var latency: String = "",
    @b("usage")
    var usage: Int = 0,

    @b("isSelected")
    var isSelected: Boolean = false,
    @b("isFastServer")
    var isFastServer: Boolean = false,
    @b("isVipRegion")
    var isVipRegion: Boolean = false,

    var ikev2Servers: ArrayList<ServerBean> = arrayListOf(),
    var openVpnServers: ArrayList<ServerBean> = arrayListOf()
) {
    /**
     * Declared in the body, so primaryKey and protocolType are left out of equals, hashCode, copy
     * and toString.
     */
    var primaryKey: Int = 0

    var protocolType: Int = 0
}
