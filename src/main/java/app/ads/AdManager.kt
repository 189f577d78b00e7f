package app.ads

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Process-wide ad state shared by loaders and listeners. The cache and callback persist until
 * overwritten.
 */
internal object AdManager {
    /** Resource ids */
    val styleIds = listOf(
        2130772003,
        2130772004,
        2130772005,
        2130772006,
        2130772007,
    )

    /** Stores loaded AdMob native ads */
    val loadedAds = hashMapOf<String, UnifiedNativeAd>()

    /** Global navigation callback for ads */
    var navCallback: AdNavigationListener? = null
}
