/*
 * Holds an IP address and its geolocation, with snake_case JSON keys mapped to camelCase
 * properties.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and copy() cover all eight properties.
 */
data class LocationInfoBean(

    @SerializedName("ip")
    var ip: String,
    @SerializedName("city_name")
    var cityName: String,
    @SerializedName("country_code")
    var countryCode: String,
    @SerializedName("country_name")
    var countryName: String,
    @SerializedName("lat")
    var latitude: Float,
    @SerializedName("lng")
    var longitude: Float,
    @SerializedName("region_name")
    var regionName: String,
    @SerializedName("zipcode")
    var postal: String
)
