/*
 * Collects device facts for Gson serialization: SDK level, brand, model, Android ID, language and
 * country, plus nested network, CPU, memory and display objects. Each nested object starts as a
 * fresh default instance, so a newly constructed DeviceInfoBean has no null sub-objects and
 * callers can fill their fields in place.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class DeviceInfoBean {
    /**
     * API版本
     */
    @SerializedName("AndroidSDK")
    var androidSdk = 0
    /**
     * 品牌
     */
    @SerializedName("Brand")
    var brand = ""
    /**
     * 型号
     */
    @SerializedName("Model")
    var model = ""
    /**
     * ANDROID ID
     */
    @SerializedName("AndroidID")
    var androidID = ""
    /**
     * 语言
     */
    @SerializedName("Language")
    var language = ""
    /**
     * 国家
     */
    @SerializedName("Country")
    var country = ""
    /**
     * 网络信息
     */
    @SerializedName("Network")
    var netWork = NetworkBean()
    /**
     * CPU信息
     */
    @SerializedName("CPU")
    var cpu = CpuBean()
    /**
     * 内存信息
     */
    @SerializedName("Memory")
    var memory = MemoryBean()
    /**
     * 屏幕信息
     */
    @SerializedName("Display")
    var display = DisplayBean()
}
