/*
 * One ad placement candidate with a priority, a platform code and a placement id.
 */
package app.ads.bean

import com.google.gson.annotations.SerializedName

data class AdIdBean(
    @SerializedName("pri") var priority: Int = 0,
    @SerializedName("platform") var platform: Int = 0,
    @SerializedName("id") var placementId: String? = null
)
