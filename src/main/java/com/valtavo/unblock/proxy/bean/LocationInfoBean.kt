package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

/**
 * Data class with no defaults: all eight fields must be supplied, and equality compares every
 * field.
 */
data class LocationInfoBean(

    @b("ip")
    var ip: String,
    @b("city_name")
    var cityName: String,
    @b("country_code")
    var countryCode: String,
    @b("country_name")
    var countryName: String,
    @b("lat")
    var latitude: Float,
    @b("lng")
    var longitude: Float,
    @b("region_name")
    var regionName: String,
    @b("zipcode")
    var postal: String
)
