package app.ads

import e.d.b.a.a.v.i_2

/**
 * Callback for one native ad load: either a failure path or the loaded ad.
 */
interface AdLoadListener {
    fun onAdTimeout()
    fun onAdLoaded(nativeAd: i_2)
}
