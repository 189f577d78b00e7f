package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

/**
 * inUse is an Int starting at 0, not a Boolean.
 */
class NetworkBean {
    @b("InUse")
    var inUse: Int = 0

}
