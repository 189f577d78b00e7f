package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

/**
 * All three sizes start at 0 until set.
 */
class MemoryBean {

    @b("ExStorageSize")
    var exStorageSize: Int = 0
    @b("InStorageSize")
    var inStorageSize: Int = 0
    @b("RAM")
    var ram: Int = 0

}
