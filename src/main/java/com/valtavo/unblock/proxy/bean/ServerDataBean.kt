package com.valtavo.unblock.proxy.bean

import e.d.d.y.b
import java.util.ArrayList

/**
 * protocolType has no default, so there is no no-argument constructor; aliveTime takes the
 * creation time.
 */
data class ServerDataBean(
    var protocolType: Int,
    @b("age")
    var age: Long = 0,
    @b("info")
    var info: CountryInfoBean = CountryInfoBean(),
    @b("r")
    var normalRegionData: ArrayList<RegionBean> = arrayListOf(),
    @b("rv")
    var vipRegionData: ArrayList<RegionBean> = arrayListOf(),
    var aliveTime: Long = System.currentTimeMillis()
)
