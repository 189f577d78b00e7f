package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

/**
 * No defaults, so all four values must be given when it is built.
 */
data class PoliciesBean(
    @b("CNLangEnable")
    var CNLangEnable: Boolean,
    @b("CNIPEnable")
    var CNIPEnable: Boolean,
    @b("autoProtocol")
    var autoProtocol: Int,
    @b("proxySelf")
    var proxySelf: Boolean
)
