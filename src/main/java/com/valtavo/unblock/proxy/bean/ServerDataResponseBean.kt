package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

/**
 * Not a data class, so equality is by identity; result has no default.
 */
class ServerDataResponseBean(
    @b("code")
    var code: Int = -1,
    @b("data")
    var result: ServerDataBean
) {

}
