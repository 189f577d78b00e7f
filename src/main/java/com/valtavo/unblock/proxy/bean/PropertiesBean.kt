package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

/**
 * Each object gets its own new nested beans; none are shared between instances.
 */
class PropertiesBean {

    @b("Device")
    var device: DeviceInfoBean = DeviceInfoBean()
    @b("AS")
    var asInfoBean: ASInfoBean = ASInfoBean()
    @b("Details")
    var details: DetailsBean = DetailsBean()

}
