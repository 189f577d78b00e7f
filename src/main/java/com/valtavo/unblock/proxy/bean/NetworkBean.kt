/*
 * Gson-mapped "InUse" network value, left at 0 when absent.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class NetworkBean {
    @SerializedName("InUse")
    var inUse: Int = 0

}
