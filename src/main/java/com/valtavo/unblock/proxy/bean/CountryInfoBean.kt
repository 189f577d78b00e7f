/*
 * Holds a country value that Gson reads from the JSON key c.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

data class CountryInfoBean (
        @SerializedName("c")
        var country: String = ""
)
