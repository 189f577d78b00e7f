/*
 * Callback contract for a native ad request that ends in a load or a timeout.
 */
package app.ads

import com.google.android.gms.ads.formats.UnifiedNativeAd

interface AdLoadListener {
    fun onAdTimeout()
    fun onAdLoaded(nativeAd: UnifiedNativeAd)
}
