/*
 * Groups Device, AS and Details sub-objects, each pre-built so none starts out null.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class PropertiesBean {

    @SerializedName("Device")
    var device: DeviceInfoBean = DeviceInfoBean()
    @SerializedName("AS")
    var asInfoBean: ASInfoBean = ASInfoBean()
    @SerializedName("Details")
    var details: DetailsBean = DetailsBean()

}
