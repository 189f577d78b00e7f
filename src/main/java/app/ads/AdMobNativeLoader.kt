package app.ads

import e.d.b.a.a.v.i_2
import e.d.b.a.g.a.ad2

internal class AdMobNativeLoader(private val requestId: Int, private val listener: AdLoadListener?) :
    i_2.a {

    /**
     * Caches the ad under the request id, replacing any earlier ad for that id, before telling the
     * listener.
     */
    override fun l(nativeAd: i_2) {
        ad2.E("AdMobLoader", "admob native load success: ")
        AdManager.loadedAds[requestId.toString()] = nativeAd
        listener?.onAdLoaded(nativeAd)
    }
}
