/*
 * Records screen width and height in pixels, the density scale and the density DPI, all zero until
 * filled.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class DisplayBean {
    /**
     * 宽度像素
     */
    @SerializedName("WidthPixels")
    var widthPixels = 0
    /**
     * 高度像素
     */
    @SerializedName("HeightPixels")
    var heightPixels = 0
    /**
     * 密度
     */
    @SerializedName("Density")
    var density = 0f
    /**
     * DPI
     */
    @SerializedName("DensityDPI")
    var densityDPI = 0
}
