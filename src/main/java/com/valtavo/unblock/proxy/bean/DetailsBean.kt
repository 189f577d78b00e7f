/*
 * Carries one integer read from the Retention JSON key, defaulting to 0.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class DetailsBean {
    @SerializedName("Retention")
    var retention = 0

}
