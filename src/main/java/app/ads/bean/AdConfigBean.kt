package app.ads.bean

import e.d.d.y.b

/**
 * Units follow the key names: seconds, minutes, and counts. Zero is the default for anything
 * missing.
 */
data class AdConfigBean(
    @b("ConnWaitSec") var connWait: Int = 0,
    @b("SplashIntervalSec") var intervalTime: Int = 0,
    @b("ConfigIntervalMinutes") var configIntervalMin: Int = 0,
    @b("MaxAdClick") var adClickCount: Int = 0,
    @b("MaxAdShow") var adShowCount: Int = 0,
    @b("AdBtnColor") var adBtnColor :String? = null
)
