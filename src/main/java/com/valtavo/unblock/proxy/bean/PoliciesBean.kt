/*
 * Gson-mapped policy settings: two CN-prefixed booleans, an integer autoProtocol and a proxySelf
 * flag.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

data class PoliciesBean(
    @SerializedName("CNLangEnable")
    var CNLangEnable: Boolean,
    @SerializedName("CNIPEnable")
    var CNIPEnable: Boolean,
    @SerializedName("autoProtocol")
    var autoProtocol: Int,
    @SerializedName("proxySelf")
    var proxySelf: Boolean
)
