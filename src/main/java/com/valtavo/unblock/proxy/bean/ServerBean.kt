package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

data class ServerBean(
    @b("i")
    var ip: String = "",
    @b("p")
    var portString: String = "",
    @b("u")
    var userName: String = "",
    @b("pa")
    var password: String = "",
    @b("m")
    var method: String = "",
    @b("pr")
    var protocolType: Int = -1,
    var configure: String? = null,
    @b("ua")
    var usage: Int = 0,
    @b("serverLatency")
    var serverLatency: String = "",
    @b("isSelected")
    var isSelected:Boolean = false
) {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
     * ignore it.
     */
    var primaryKey = 0
}
