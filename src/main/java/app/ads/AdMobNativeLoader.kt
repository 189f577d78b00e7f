/*
 * Stores each loaded native ad in the shared AdManager map, then notifies the optional listener.
 */
package app.ads

import app.store.AppUtils
import com.google.android.gms.ads.formats.UnifiedNativeAd

internal class AdMobNativeLoader(private val requestId: Int, private val listener: AdLoadListener?) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {
        AppUtils.logD("AdMobLoader", "admob native load success: ")
        // The request id becomes a string key, so request 0 is stored under "0" and replaces any
        // earlier ad with that id.
        AdManager.loadedAds[requestId.toString()] = nativeAd
        listener?.onAdLoaded(nativeAd)
    }
}
