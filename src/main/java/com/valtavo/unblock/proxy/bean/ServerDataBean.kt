/*
 * Groups country info with normal and VIP region lists that Gson reads for one protocol type.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * aliveTime defaults to the construction time in milliseconds.
 */
data class ServerDataBean(
    var protocolType: Int,
    @SerializedName("age")
    var age: Long = 0,
    @SerializedName("info")
    var info: CountryInfoBean = CountryInfoBean(),
    @SerializedName("r")
    var normalRegionData: ArrayList<RegionBean> = arrayListOf(),
    @SerializedName("rv")
    var vipRegionData: ArrayList<RegionBean> = arrayListOf(),
    var aliveTime: Long = System.currentTimeMillis()
)
