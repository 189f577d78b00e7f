/*
 * Gson model of ad timing and limits: wait and interval times, click and show caps, and a button
 * color string. The numeric fields default to 0.
 */
package app.ads.bean

import com.google.gson.annotations.SerializedName

data class AdConfigBean(
    @SerializedName("ConnWaitSec") var connWait: Int = 0,
    @SerializedName("SplashIntervalSec") var intervalTime: Int = 0,
    @SerializedName("ConfigIntervalMinutes") var configIntervalMin: Int = 0,
    @SerializedName("MaxAdClick") var adClickCount: Int = 0,
    @SerializedName("MaxAdShow") var adShowCount: Int = 0,
    @SerializedName("AdBtnColor") var adBtnColor :String? = null
)
