package app.ads

import app.R
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Process-wide ad state shared by loaders and listeners. The cache and callback persist until
 * overwritten.
 */
internal object AdManager {
    /** Resource ids */
    val styleIds = listOf(
        R.attr.ad_style_fade,
        R.attr.ad_style_left,
        R.attr.ad_style_right,
        R.attr.ad_style_top,
        R.attr.ad_style_bottom,
    )

    /** Stores loaded AdMob native ads */
    val loadedAds = hashMapOf<String, UnifiedNativeAd>()

    /** Global navigation callback for ads */
    var navCallback: AdNavigationListener? = null
}
