/*
 * Gson-mapped storage and RAM sizes; each Int stays 0 when its key is absent.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class MemoryBean {

    @SerializedName("ExStorageSize")
    var exStorageSize: Int = 0
    @SerializedName("InStorageSize")
    var inStorageSize: Int = 0
    @SerializedName("RAM")
    var ram: Int = 0

}
