/*
 * Describes the device CPU by core count, model and architecture, under capitalized JSON keys.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class CpuBean {
    /**
     * 核心数
     */
    @SerializedName("Core")
    var core = 0
    /**
     * 型号
     */
    @SerializedName("Model")
    var model = ""
    /**
     * 架构
     */
    @SerializedName("Arch")
    var arch = ""
}
