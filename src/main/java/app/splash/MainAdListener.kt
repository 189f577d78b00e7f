/*
 * On the main screen, a loaded native ad hides the placeholder with 0L and is shown by AdHelper in
 * nativeAdLayout with type 7; a timeout only hides the placeholder, passing 1000L.
 */
package app.splash

import android.view.View
import android.widget.FrameLayout
import app.ads.AdHelper
import app.ads.AdLoadListener
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.MainActivity
import com.google.android.gms.ads.formats.UnifiedNativeAd

// 主屏广告加载监听器
class MainAdListener(private val activity: MainActivity) : AdLoadListener {
    override fun onAdLoaded(ad: UnifiedNativeAd) {
        PlaceHolders.hideAdPlaceHolderView(activity.findViewById<View>(R.id.placeholder_view), 0L)
        AdHelper.showAd(activity.findViewById<FrameLayout>(R.id.nativeAdLayout), 7, null)
    }
    
    override fun onAdTimeout() {
        PlaceHolders.hideAdPlaceHolderView(activity.findViewById<View>(R.id.placeholder_view), 1000L)
    }
}
