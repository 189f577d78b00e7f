/*
 * Wraps server data with a status code from a Gson response.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class ServerDataResponseBean(
    @SerializedName("code")
    var code: Int = -1,
    @SerializedName("data")
    var result: ServerDataBean
) {

}
