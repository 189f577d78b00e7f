/*
 * Groups the ad configuration, the ad IDs and the proxy routing policies, which Gson reads from
 * the AdConfig, AdId and ProxyConfig keys.
 */
package com.valtavo.unblock.proxy.bean

import app.ads.bean.AdBean
import app.ads.bean.AdConfigBean
import com.google.gson.annotations.SerializedName

data class CloudDataBean(

        //广告控制
        @SerializedName("AdConfig")
        var adConfigBean: AdConfigBean,

        //广告id
        @SerializedName("AdId")
        var adBean: AdBean,

        //分流策略
        @SerializedName("ProxyConfig")
        var policiesEntity: PoliciesBean
)
