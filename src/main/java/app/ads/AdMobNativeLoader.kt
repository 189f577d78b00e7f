package app.ads

import com.google.android.gms.ads.formats.UnifiedNativeAd
import e.d.b.a.g.a.ad2

internal class AdMobNativeLoader(private val requestId: Int, private val listener: AdLoadListener?) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    /**
     * Caches the ad under the request id, replacing any earlier ad for that id, before telling the
     * listener.
     */
    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {
        ad2.E("AdMobLoader", "admob native load success: ")
        AdManager.loadedAds[requestId.toString()] = nativeAd
        listener?.onAdLoaded(nativeAd)
    }
}
